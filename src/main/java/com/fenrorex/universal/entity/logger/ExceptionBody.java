/*
 * Holds one exception record: serial number, device type, module, detail text, occurrence time,
 * and optional system, app and device strings. The constructor fills sn, deviceType and befallTime
 * from the app-wide config holder as the object is created; the other fields are filled afterwards
 * through setters. isEqual matches two records by module, device type and detail only, so records
 * from different times or serials can still match. toString renders every field.
 */
package com.fenrorex.universal.entity.logger;

import com.fenrorex.universal.app.Config2;
import com.fenrorex.universal.app.ConfigHolder;
import com.fenrorex.universal.audio.DeviceInfo2;

public class ExceptionBody {

    //SN号 Serial Number
    private String sn;
    //设备类型 Device Type
    private Integer deviceType;
    //模块 Modules
    private Integer modules;
    //异常详情
    private String detail;
    //异常发生时间;
    private String befallTime;

    private String sysName;

    private String sysVer;

    private String appName;

    private String appVer;

    private String deviceInfo;

    public ExceptionBody() {
        // fall back to the device serial number when no config is available
        Config2 mBuildEntity = ConfigHolder.AppInfoHolder.getConfig();
        if (null != mBuildEntity) {
            // When a config is present, the device type comes from its getPriority() value and the
            // serial from its getLabel() value.
            this.deviceType = mBuildEntity.getPriority();
            this.sn = mBuildEntity.getLabel();
        } else {
            // The -1 device type is set only in this branch, so it appears on any body built while
            // getConfig() returned null.
            this.deviceType = -1;
            this.sn = DeviceInfo2.INSTANCE.getSerialNumber();
        }
        // The time is stored as a decimal string of epoch milliseconds taken at construction, e.g.
        // 1234 ms becomes "1234"; only setBefallTime can change it later.
        this.befallTime = "" + System.currentTimeMillis();
    }


    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public Integer getModules() {
        return modules;
    }

    public void setModules(Integer modules) {
        this.modules = modules;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getBefallTime() {
        return befallTime;
    }

    public void setBefallTime(String befallTime) {
        this.befallTime = befallTime;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysVer() {
        return sysVer;
    }

    public void setSysVer(String sysVer) {
        this.sysVer = sysVer;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Returns true only when bean is non-null and modules, deviceType and detail are each non-null
     * on this object and equal to the bean's values. sn, befallTime and the system, app and device
     * strings are ignored. A null in any of the three compared fields gives false, so a body with
     * null detail does not even match itself.
     */
    public boolean isEqual(ExceptionBody bean) {
        if (null != bean) {

            if (null != this.modules
                    && this.modules.equals(bean.getModules())) {
                if (null != this.deviceType
                        && this.deviceType.equals(bean.getDeviceType())) {
                    if (null != this.detail
                            && this.detail.equals(bean.getDetail())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * String fields are wrapped in single quotes and Integer fields are printed bare; null values
     * print as null.
     */
    @Override
    public String toString() {
        return "ExceptionBody{" +
                "sn='" + sn + '\'' +
                ", deviceType=" + deviceType +
                ", modules=" + modules +
                ", detail='" + detail + '\'' +
                ", befallTime='" + befallTime + '\'' +
                ", sysName='" + sysName + '\'' +
                ", sysVer='" + sysVer + '\'' +
                ", appName='" + appName + '\'' +
                ", appVer='" + appVer + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                '}';
    }
}
