package com.fenrorex.universal.entity.shortcut;

/**
 * A shortcut text in another language.
 */
public class Multi implements java.io.Serializable {
}
