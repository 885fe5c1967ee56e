/*
 * Mutable bean for a named city and its districts, filled during XML parsing; the district list
 * stays null until set, and toString prints both.
 */
package com.evteria.knights.widget.citypickerview.model;

import java.util.List;

public class CityModel {
    private String name;
    private List<DistrictModel> districts;

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public List<DistrictModel> getDistricts() {
	return districts;
    }

    public void setDistricts(List<DistrictModel> districts) {
	this.districts = districts;
    }

    @Override
    public String toString() {
	return "CityModel [name=" + name + ", districtList=" + districts + "]";
    }

}
