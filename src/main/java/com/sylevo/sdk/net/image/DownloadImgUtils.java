/*
 * Fetches an image over HTTP and decodes it into a Bitmap on the calling thread, so callers run it
 * off the main thread, as ImageLoader does.
 */
package com.sylevo.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImgUtils {

    /**
     * Blocking download; null on any failure.
     */
    public static Bitmap downloadImgByUrl(String urlStr) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(urlStr).openConnection();
            // Ten seconds to connect and fifteen per read; a timeout throws and ends in the null
            // return.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            is = conn.getInputStream();
            // decodeStream gives null for data that is not an image, so null covers that case too.
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Close errors are ignored so they cannot replace the return value; the connection is
            // released afterwards.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
