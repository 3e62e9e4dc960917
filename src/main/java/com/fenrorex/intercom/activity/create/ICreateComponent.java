package com.fenrorex.intercom.activity.create;

/**
 * Declares no members; the inject method lives in CreateIntercomInjector.
 */
public interface ICreateComponent {
}
