/*
 * Wraps a map so it can travel as a single Serializable extra; serialization works only if the map
 * and every value in it are serializable.
 */
package com.valriza.sdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a payment's parameter map to SubActivity inside an Intent's extras.
 */
public class SerializableMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
