package com.fenrorex.universal.entity.logger;

/**
 * Description sent with an uploaded log file.
 */
public class LoggerDescBody {

    private String deviceid;
    private String userId;
    private String versionname;
    private String logtime;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getLogtime() {
        return logtime;
    }

    public void setLogtime(String logtime) {
        this.logtime = logtime;
    }

    @Override
    public String toString() {
        return "LoggerDescBody{" + "deviceid=" + deviceid + ", " + "userId=" + userId + ", " + "versionname=" + versionname + ", " + "logtime=" + logtime + "}";
    }
}
