/*
 * Mutable bean for a named province and its cities; the city list is null until setCities is
 * called, and toString prints every nested city.
 */
package com.evteria.knights.widget.citypickerview.model;

import java.util.List;

public class ProvinceModel {
    private String name;
    private List<CityModel> cities;


    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public List<CityModel> getCities() {
	return cities;
    }

    public void setCities(List<CityModel> cities) {
	this.cities = cities;
    }

    @Override
    public String toString() {
	return "ProvinceModel [name=" + name + ", cityList=" + cities + "]";
    }

}
