package com.fenrorex.device;

/** Application strings Resource index */
public final class R$string {

	public static final int app_name = 0x7f100049;

	private R$string() {}

}
