/*
 * Loads the bundled province, city and district hierarchy off the main thread and hands it to a
 * listener. doInBackground parses an XML asset with ProvinceXmlHandler into the provinces field,
 * and onPostExecute passes that field to the listener on the UI thread. The context is held
 * weakly, so if it was null or has been collected nothing is parsed and the listener receives
 * null. Any parse error is printed and likewise leaves the list null.
 */
package com.evteria.knights.widget.citypickerview.parser;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import com.evteria.knights.widget.citypickerview.model.ProvinceModel;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class CityDataLoader extends AsyncTask<Void, Void, Void> {
    private List<ProvinceModel> provinces;
    private WeakReference<Context> contextRef;
    private ProvincesLoadedListener listener;


    public CityDataLoader(Context context) {
        if (context != null) {
            contextRef = new WeakReference<>(context);
        }
    }

    /**
     * Must be set before onPostExecute runs; a listener set later is never called.
     */
    public void setListener(ProvincesLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadProvinces(params);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyListener(aVoid);
    }

    protected Void loadProvinces(Void... params) {
        if (contextRef != null && contextRef.get() != null) {
            parseProvinces(contextRef.get());
        }
        return null;
    }

    protected void notifyListener(Void aVoid) {
        // Reached from the onPostExecute override, so this calls AsyncTask's own onPostExecute
        // rather than recursing.
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onProvincesLoaded(provinces);
        }
    }

    protected void parseProvinces(Context context) {
        InputStream inputStream = null;
        AssetManager assetManager = context.getAssets();
        try {
            inputStream = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler provinceXmlHandler = new ProvinceXmlHandler();
            parser.parse(inputStream, provinceXmlHandler);
            provinces = provinceXmlHandler.getProvinces();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Still null when opening the asset failed, so there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ProvincesLoadedListener {
        void onProvincesLoaded(List<ProvinceModel> provinces);
    }
}
