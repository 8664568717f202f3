/*
 * Lazily gets the single ThirdSdkInterface whose class name sits under the manifest meta-data key
 * TanThirdSdk, through ManifestParser.parseClass. getThirdSdk locks on the class so only one
 * caller runs init at a time; a null result makes the next call try again.
 */
package com.sylevo.third;

import com.sylevo.TlSdk;
import com.sylevo.module.ManifestParser;
import com.sylevo.third.iml.ThirdSdkInterface;

public class ThirdSdkManager {

    private static ThirdSdkInterface tanThirdSdk;


    public static ThirdSdkInterface getThirdSdk() {
        if (tanThirdSdk == null) {
            synchronized (ThirdSdkManager.class) {
                if (tanThirdSdk == null) {
                    init();
                }
            }
        }
        return tanThirdSdk;
    }

    public static void init() {
        ManifestParser parser = new ManifestParser(TlSdk.getInstance().getApplication());
        String className = parser.getMetaDataKey("TanThirdSdk");
        tanThirdSdk = (ThirdSdkInterface) parser.parseClass(className);

    }
}
