/*
 * Carries a single int date index, which reads 0 until setDateIndex is called.
 */
package com.fenrorex.universal.entity.logger;

public class QueryLoggerBody {
    //日志日期索引
    private int dateIndex;

    public int getDateIndex() {
        return dateIndex;
    }

    public void setDateIndex(int dateIndex) {
        this.dateIndex = dateIndex;
    }
}
