package com.fenrorex.intercom.activity.create;

/**
 * What the create/join screen asks of its presenter; the inject method lives in
 * CreateIntercomInjector.
 */
public interface ICreateComponent {
    /** Enters the chat of the created, joined or passed-in channel, once there is one. */
    void enterChannel();

    /** Joins with the 4-digit invitation code (join mode only). */
    void submitPassword(String password);
}
