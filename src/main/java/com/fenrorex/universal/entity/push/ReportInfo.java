/*
 * Mutable holder of device identity values: a name, an int unique identification, a serial number,
 * wired and wireless MAC strings, two IMEI strings, bluetooth, product model, a uuid, and a
 * language string with an int language sign. Each field has a plain getter and setter with no
 * checks or conversion. Int fields default to 0 and string fields to null until set.
 */
package com.fenrorex.universal.entity.push;

public class ReportInfo {

    private String deviceName;
    /**
     * Unlike the string identifiers around it, uniqueIdentification is a primitive int, so an
     * unset value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int uniqueIdentification;
    private String serialNumber;
    private String wiredMac;
    private String wirelessMac;
    private String IMEI;
    private String IMEI2;
    private String bluetooth;
    private String productModel;
    private String uuid;

    private String language;
    /**
     * languageSign is also a primitive int, so an object whose language sign was never set reports
     * 0.
     */
    private int    languageSign ;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getLanguageSign() {
        return languageSign;
    }

    public void setLanguageSign(int languageSign) {
        this.languageSign = languageSign;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getUniqueIdentification() {
        return uniqueIdentification;
    }

    public void setUniqueIdentification(int uniqueIdentification) {
        this.uniqueIdentification = uniqueIdentification;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getWiredMac() {
        return wiredMac;
    }

    public void setWiredMac(String wiredMac) {
        this.wiredMac = wiredMac;
    }

    public String getWirelessMac() {
        return wirelessMac;
    }

    public void setWirelessMac(String wirelessMac) {
        this.wirelessMac = wirelessMac;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getIMEI2() {
        return IMEI2;
    }

    public void setIMEI2(String IMEI2) {
        this.IMEI2 = IMEI2;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * IMEI2, language and languageSign are left out of this output, so two instances that differ
     * only in those fields print identically.
     */
    @Override
    public String toString() {
        return "ReportInfo{" +
                "deviceName='" + deviceName + '\'' +
                ", uniqueIdentification=" + uniqueIdentification +
                ", serialNumber='" + serialNumber + '\'' +
                ", wiredMac='" + wiredMac + '\'' +
                ", wirelessMac='" + wirelessMac + '\'' +
                ", IMEI='" + IMEI + '\'' +
                ", bluetooth='" + bluetooth + '\'' +
                ", productModel='" + productModel + '\'' +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
