package com.sylevo.sdk.utils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

public class ScreenshotUtils {

    /**
     * Saves a screenshot to the album: the register dialog's window (the new account and password)
     * when it is shown over the activity, else the activity's window; true when it was saved.
     */
    public static boolean copytocustompicturelib(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Fragment dialog = activity.getFragmentManager().findFragmentByTag("registerQuickDialog");
        if (dialog instanceof DialogFragment && ((DialogFragment) dialog).getDialog() != null) {
            decor = ((DialogFragment) dialog).getDialog().getWindow().getDecorView();
        }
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
