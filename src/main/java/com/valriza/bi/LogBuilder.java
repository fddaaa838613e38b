/*
 * Assembles one JSON body from the section objects that subclasses supply, in the fixed order
 * global, device, app, sim and then, if requested, log.
 */
package com.valriza.bi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class LogBuilder {

    abstract JSONObject globalSection();

    abstract JSONObject deviceSection();

    abstract JSONObject appSection();

    abstract JSONObject simSection();

    abstract JSONObject logSection();

    abstract IBiInfo getProxy();

    /**
     * Each put has its own try so a JSONException in one section leaves the others in place;
     * putOpt skips a null section. For example, buildBody(false) yields the keys global, device,
     * app and sim, while buildBody(true) also adds "log" as a one-element array holding
     * logSection().
     */
    final JSONObject buildBody(boolean uploadInfo) {
        JSONObject body = new JSONObject();
        try {
            body.putOpt("global", globalSection());
        } catch (JSONException e) {
        }
        try {
            body.putOpt("device", deviceSection());
        } catch (JSONException e) {
        }
        try {
            body.putOpt("app", appSection());
        } catch (JSONException e) {
        }
        try {
            body.putOpt("sim", simSection());
        } catch (JSONException e) {
        }
        if (uploadInfo) {
            try {
                JSONArray logs = new JSONArray();
                logs.put(logSection());
                body.putOpt("log", logs);
            } catch (JSONException e) {
            }
        }
        return body;
    }
}
