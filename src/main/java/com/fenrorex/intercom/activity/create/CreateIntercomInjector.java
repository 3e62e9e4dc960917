/*
 * Injects a CreateIntercomActivity's members.
 */
package com.fenrorex.intercom.activity.create;

public interface CreateIntercomInjector {
    void inject(CreateIntercomActivity activity);
}
