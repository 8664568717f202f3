/*
 * Stand-in for android.support.v4.app.ActivityCompat (Android Support Library), which is not in the build.
 * Only the two members PermissionDataManager calls; both forward to the Activity's own API 23 methods.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public static int checkSelfPermission(Activity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
