package com.solnolor.analytics.android.sdk.example;

import android.app.Application;

import com.solnolor.analytics.android.sdk.SolnoLorAPI;

import org.json.JSONException;
import org.json.JSONObject;

/** The example app: it starts the SDK as every app does, from onCreate. */
public class ExampleApplication extends Application {
    /** The port of stubs/Collector.java, the stand-in collection server. */
    static final int COLLECTOR_PORT = 8808;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // anrtime "5" means frame gaps of 5 s or more are reported.
            JSONObject config = new JSONObject()
                    .put("website", "example")
                    .put("appurl", "http://127.0.0.1:" + COLLECTOR_PORT + "/collect")
                    .put("channel", "demo")
                    .put("logflag", "true")
                    .put("autoclick", "true")
                    .put("anrtime", "5");
            // JSONException is checked. It is rethrown unchecked so that a bad configuration stops
            // start-up instead of running without the SDK.
            SolnoLorAPI.init(this, config);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
