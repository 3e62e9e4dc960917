package com.fenrorex.universal.push.report;

import com.fenrorex.universal.entity.push.ReportReply;

/**
 * Told of the server's answer to a device report: its code (8000 when stored) and reply body.
 */
public interface IReportCallback {
    void onReport(int code, ReportReply reportReply);
}
