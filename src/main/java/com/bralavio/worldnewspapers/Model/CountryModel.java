package com.bralavio.worldnewspapers.Model;

/**
 * A country row: the name shown and its flag drawable.
 */
public class CountryModel {

    private String countryName;
    private Integer flag;

    public CountryModel(String countryName, Integer flag) {
        this.countryName = countryName;
        this.flag = flag;
    }

    public String getCountryName() {
        return countryName;
    }

    public Integer getFlag() {
        return flag;
    }
}
