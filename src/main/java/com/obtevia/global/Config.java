/*
 * Holds global constants: a server base URL read from a system property, a download folder, two
 * page URLs built on that base, and a cipher key string.
 */
package com.obtevia.global;

/**
 * App-wide settings. Every server URL comes from one setting, the system property
 * "obtevia.server" (runs and tests point it at the backend stand-in on this machine).
 */
public class Config {

    /**
     * Base URL of the app's server; each gateway is a path under it (see WebHttp).
     */
    public static String server() {
        // Read anew on each call. The URL constants below call it only once, during class
        // initialization, so the property must be set before Config is first loaded.
        return System.getProperty("obtevia.server", "https://gateway.example");
    }

    /**
     * Download folder. On Android the runtime points java.io.tmpdir at the app's cache folder.
     */
    public static final String CACHE = System.getProperty("java.io.tmpdir") + "/download/";

    /**
     * 案件通 introduction page.
     */
    public static final String AJT_INTRODUCE = server() + "/web/ajt_introduce.html";

    /**
     * GEO page of the Mine tab.
     */
    public static final String GEO = server() + "/web/geo.html";

    /**
     * AES-128 key for passwords sent to the server (16 bytes).
     */
    public static final String AESKEY = "ObteviaLawyerKey";
}
