/*
 * Loads country codes on a background thread from the bundled country_code.xml asset and passes
 * them to a listener on completion. runInBackground parses the asset with a SAX handler and copies
 * its country and key lists into a CountryCodeList. deliverResult then calls the listener on the
 * main thread.
 */
package com.evteria.knights.ui.register.phone;

import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.evteria.knights.KnightsApp;
import com.evteria.knights.subscribe.ResultListener;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CountryCodeLoadTask extends AsyncTask<Void, Void, CountryCodeList> {
    /**
     * Held weakly so the task does not keep the listener alive; a collected listener simply gets
     * no result.
     */
    private WeakReference<ResultListener<CountryCodeList>> callback;

    public CountryCodeLoadTask(ResultListener<CountryCodeList> listener) {
        this.callback = new WeakReference<ResultListener<CountryCodeList>>(listener);
    }

    @Override
    protected CountryCodeList doInBackground(Void... params) {
        return runInBackground(params);
    }

    @Override
    protected void onPostExecute(CountryCodeList result) {
        deliverResult(result);
    }

    protected CountryCodeList runInBackground(Void... params) {
        return loadCountryCodes();
    }

    protected void deliverResult(CountryCodeList countryCodes) {
        super.onPostExecute(countryCodes);
        // A null result means loading failed, and the listener is not called at all in that case.
        if (countryCodes != null && callback.get() != null) {
            callback.get().onResult(countryCodes);
        }
    }

    private CountryCodeList loadCountryCodes() {
        AssetManager assets = KnightsApp.getAppContext().getAssets();
        InputStream stream = null;
        try {
            stream = assets.open("country_code.xml");
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            CountryCodeXmlHandler handler = new CountryCodeXmlHandler();
            saxParser.parse(stream, handler);
            CountryCodeList countryCodeList = new CountryCodeList();
            countryCodeList.setCountries(handler.getCountries());
            countryCodeList.setKeys(handler.getKeys());
            return countryCodeList;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on both the success and failure paths; it is null here only if
            // the open itself failed.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
