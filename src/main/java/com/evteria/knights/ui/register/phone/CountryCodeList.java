/*
 * Holds the parsed country rows together with the list of index keys. The loader fills it after
 * parsing, and the listener reads it.
 */
package com.evteria.knights.ui.register.phone;

import com.evteria.knights.ui.register.model.CountryCode;

import java.util.ArrayList;

public class CountryCodeList {
    //国家列表
    private ArrayList<CountryCode> countries;
    //首字母列表
    private ArrayList<String> keys;

    public ArrayList<CountryCode> getCountries() {
        return countries;
    }

    public void setCountries(ArrayList<CountryCode> countries) {
        this.countries = countries;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    public void setKeys(ArrayList<String> keys) {
        this.keys = keys;
    }
}
