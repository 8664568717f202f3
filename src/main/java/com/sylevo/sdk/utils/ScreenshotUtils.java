package com.sylevo.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenshotUtils {

    /**
     * Saves a screenshot of the activity's window to the album; true when it was saved.
     */
    public static boolean copytocustompicturelib(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "sylevo_" + System.currentTimeMillis(), "");
        bitmap.recycle();
        return url != null;
    }
}
