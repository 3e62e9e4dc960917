package com.fenrorex.universal.entity.location;

/**
 * Where the server places the device's address.
 */
public class Location {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
