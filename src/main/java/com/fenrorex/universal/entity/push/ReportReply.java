package com.fenrorex.universal.entity.push;

/**
 * The server's answer to a device report.
 */
public class ReportReply {
}
