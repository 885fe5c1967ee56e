/*
 * Mutable bean holding one district name, created empty or with its name; toString prints that
 * name.
 */
package com.evteria.knights.widget.citypickerview.model;

public class DistrictModel {
    private String name;

    public DistrictModel() {
	super();
    }

    public DistrictModel(String name) {
	super();
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    @Override
    public String toString() {
	return "DistrictModel [name=" + name + "]";
    }

}
