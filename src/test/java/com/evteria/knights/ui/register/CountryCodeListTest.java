/*
 * Parses the bundled country_code.xml asset with a SAX parser driving CountryCodeXmlHandler, then
 * checks what the handler collected. The first entry is expected to be a type 1 header with letter
 * "#", the second a type 2 country with code 86, and the letter keys should include P. The Config
 * uses the plain Android Application class, so the parse runs without the project's own
 * application class.
 */
package com.evteria.knights.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evteria.knights.ui.register.model.CountryCode;
import com.evteria.knights.ui.register.phone.CountryCodeXmlHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** The country-code picker's list: the bundled asset read as CountryCodeLoadTask reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CountryCodeListTest {
    @Test
    public void headersAndCountriesComeInDocumentOrder() throws Exception {
        CountryCodeXmlHandler handler = new CountryCodeXmlHandler();
        // Try-with-resources closes the asset stream once the parse returns or throws.
        try (InputStream stream = RuntimeEnvironment.getApplication().getAssets().open("country_code.xml")) {
            SAXParserFactory.newInstance().newSAXParser().parse(stream, handler);
        }
        List<CountryCode> countries = handler.getCountries();
        // Entries in one list mix the two types: type 1 for letter headers, type 2 for countries.
        assertEquals(1, countries.get(0).getType());
        assertEquals("#", countries.get(0).getLetter());
        assertEquals(2, countries.get(1).getType());
        assertEquals("86", countries.get(1).getCode());
        assertTrue(handler.getKeys().contains("P"));
    }
}
