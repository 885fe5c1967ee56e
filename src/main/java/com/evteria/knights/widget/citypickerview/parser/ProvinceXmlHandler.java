/*
 * SAX handler that rebuilds a three-level province, city and district tree from element events.
 * startElement creates a fresh model for each province, city or country element, named by its
 * first attribute. endElement appends the finished model to its current parent, so each child must
 * close inside its parent to land in the right list. The current* fields are the shared cursor
 * between the two callbacks.
 */
package com.evteria.knights.widget.citypickerview.parser;

import com.evteria.knights.widget.citypickerview.model.CityModel;
import com.evteria.knights.widget.citypickerview.model.DistrictModel;
import com.evteria.knights.widget.citypickerview.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProvinceXmlHandler extends DefaultHandler {

    private List<ProvinceModel> provinces = new ArrayList<>();

    /**
     * Replaced by startElement on each matching start tag and read by endElement on the matching
     * end tag.
     */
    ProvinceModel currentProvince = new ProvinceModel();
    CityModel currentCity = new CityModel();
    DistrictModel currentDistrict = new DistrictModel();

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    @Override
    public void characters(char[] ch, int start, int length) {

    }

    @Override
    public void startDocument() {

    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) {
        if (qName.equals("province")) {
            currentProvince = new ProvinceModel();
            // Takes the first attribute by position, whatever its name; per SAX, an element with
            // no attributes yields a null name.
            currentProvince.setName(attributes.getValue(0));
            currentProvince.setCities(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            currentCity = new CityModel();
            currentCity.setName(attributes.getValue(0));
            currentCity.setDistricts(new ArrayList<DistrictModel>());
        } else if (qName.equals("country")) {
            currentDistrict = new DistrictModel();
            currentDistrict.setName(attributes.getValue(0));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("country")) {
            currentCity.getDistricts().add(currentDistrict);
        } else if (qName.equals("city")) {
            currentProvince.getCities().add(currentCity);
        } else if (qName.equals("province")) {
            // A province is added only on its closing tag, after all its cities have been
            // appended.
            provinces.add(currentProvince);
        }
    }

}
