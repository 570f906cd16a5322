/*
 * Collects request parameters in a HashMap through chained put calls; a repeated key keeps only
 * its last value.
 */
package com.tellelix.misdk.http;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    Map params;
    public ParamsBuilder() {
        params = new HashMap();
    }

    public ParamsBuilder put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public Map getParams() {
        return params;
    }
}
