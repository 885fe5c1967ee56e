/*
 * Collects country data from SAX callbacks into two lists. Each non-blank key element adds its
 * text to both lists, and each string element containing a dash adds a country row. startElement
 * records the last opened tag name, and characters uses that name to route the text.
 */
package com.evteria.knights.ui.register.phone;

import android.text.TextUtils;

import com.evteria.knights.ui.register.model.CountryCode;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CountryCodeXmlHandler extends DefaultHandler {
    private ArrayList<CountryCode> countries = new ArrayList<>();
    private ArrayList<String> keys = new ArrayList<>();

    /**
     * Name of the most recent start tag; endElement does not clear it.
     */
    private String currentTag;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentTag = qName;
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        // type 1: index header, type 2: "name-code" country entry
        if (TextUtils.equals("key", currentTag)) {
            // Skips text that is empty or exactly a newline or a tab, so formatting whitespace is
            // not taken as a key.
            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "\n") && !TextUtils.equals(value, "\t")) {
                countries.add(new CountryCode(1, value, null));
                keys.add(value);
            }
        } else if (TextUtils.equals("string", currentTag)) {
            if (!TextUtils.isEmpty(value) && value.contains("-")) {
                // For "Name-86" this gives name "Name" and code "86"; any parts after a second
                // dash are ignored.
                String[] countryInfo = value.split("-");
                countries.add(new CountryCode(2, countryInfo[0], countryInfo[1]));
            }
        }
    }

    public ArrayList<CountryCode> getCountries() {
        return countries;
    }

    public ArrayList<String> getKeys() {
        return keys;
    }
}
