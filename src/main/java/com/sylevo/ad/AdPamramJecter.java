/*
 * Provides one lazily created shared instance, built while holding the class lock so that
 * concurrent first calls all receive the same object.
 */
package com.sylevo.ad;

import java.util.Map;

public class AdPamramJecter {
    private static AdPamramJecter instance;

    public static AdPamramJecter getInstance() {
        synchronized (AdPamramJecter.class) {
            if (instance == null)
                instance = new AdPamramJecter();

            return instance;
        }
    }

    public void injectToMarcroGlobalParams(String key, String value) {

    }

    public void injectToMarcroGlobalParams(Map<String, String> paramsMap) {

    }
}
