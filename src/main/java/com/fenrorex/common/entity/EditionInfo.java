package com.fenrorex.common.entity;

/**
 * Holds a device id and an edition string, with plain getters and setters and no other logic.
 */
public class EditionInfo {

  private String deviceId;
  private String edition;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getEdition() {
    return edition;
  }

  public void setEdition(String edition) {
    this.edition = edition;
  }
}
