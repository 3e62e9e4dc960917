/*
 * Component contract with one entry point that injects the text-translation activity's
 * dependencies.
 */
package com.fenrorex.translate.activity.text;

public interface TextTransComponent {
    void inject(TextTransActivityPhoto view);
}
