/*
 * Marker interface with no members, implemented by the presenter.
 */
package com.fenrorex.translate.activity.text;

public interface TextTransMarker {
}
