/*
 * Declares the injection entry point that fills an IntercomActivity's fields.
 */
package com.fenrorex.intercom.activity.home;

public interface IntercomComponent {
    void inject(IntercomActivity intercomActivity);

}
