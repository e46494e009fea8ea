// Stand-in data source for the AMap stand-ins (location fix and POI places): the JSON file named by the system property amap.data.
package com.amap.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The file named by the system property {@code amap.data} holds what the device and AMap's
 * server would give:
 * <pre>
 * {"location": {"latitude": 31.23, "longitude": 121.47, "address": "...", "aoiName": "...", "city": "..."},
 *  "places": [{"title": "...", "snippet": "...", "cityName": "...", "direction": "...",
 *              "latitude": 31.23, "longitude": 121.47}]}
 * </pre>
 * It is read on each use, so a runner may change it between fixes or searches.
 */
public final class AMapStubData {
    public static final String PROPERTY = "amap.data";

    private AMapStubData() {
    }

    /** The file's contents; IOException when the property is unset or the file is unreadable or not JSON. */
    public static JSONObject read() throws IOException {
        String path = System.getProperty(PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("system property " + PROPERTY + " is not set");
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(path + ": " + e.getMessage(), e);
        }
    }
}
