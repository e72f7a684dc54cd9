/*
 * A country's name, code and ISO code, set once through the constructor; with no setters, the
 * values cannot change after creation.
 */
package com.dorlavio.mmr.model;

public class CountryCodeModel {
    private String countryName;
    private String countryCode;
    private String countryIsoCode;

    public CountryCodeModel(String countryName, String countryCode, String countryIsoCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryIsoCode = countryIsoCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryIsoCode() {
        return countryIsoCode;
    }
}
