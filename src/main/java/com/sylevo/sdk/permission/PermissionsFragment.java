/*
 * Retained fragment with no UI through which permission requests go and results come back. Callers
 * mark names pending with addPermission, can ask containsPermission whether a name still awaits
 * its result, then call requestPermissions; onRequestPermissionsResult clears those names and
 * feeds the observer. isGranted and isRevoked query the attached Activity and throw when it is not
 * attached.
 */
package com.sylevo.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sylevo.sdk.log.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * Headless fragment that asks the system for permissions and reports each result to the observer
 * (onNext per permission, then onGranted or onDenied, then onComplete with the denied names
 * joined by commas).
 */
public class PermissionsFragment extends Fragment {
    /**
     * onRequestPermissionsResult ignores results with any other request code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;

    /**
     * Names requested and not yet answered; a set, so adding a name twice keeps one entry.
     */
    private final Set<String> mPendingPermissions = new HashSet<>();
    private PermissionsObserver mObserver;
    private boolean mLogging;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the pending set and observer across configuration changes such as
        // rotation, so a result arriving after recreation still reaches them.
        setRetainInstance(true);
    }

    public void setLogging(boolean logging) {
        mLogging = logging;
    }

    public void log(String message) {
        if (mLogging) {
            Logger.i("Permissions", message);
        }
    }

    public void setOnPermissionCallback(PermissionsObserver observer) {
        mObserver = observer;
    }

    public boolean containsPermission(String permission) {
        return mPendingPermissions.contains(permission);
    }

    public void addPermission(String permission) {
        mPendingPermissions.add(permission);
    }

    public void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        StringBuilder denied = new StringBuilder();
        // An empty permissions array, which the system can deliver when a request is interrupted,
        // gives no onNext, then onGranted and onComplete with "".
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            mPendingPermissions.remove(permission);
            // A missing result entry counts as denied, so a shorter grantResults array cannot
            // throw.
            boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            log("onRequestPermissionsResult " + permission + " granted=" + granted);
            if (!granted) {
                if (denied.length() > 0) {
                    denied.append(",");
                }
                // e.g. two denials give
                // "android.permission.CAMERA,android.permission.READ_CONTACTS".
                denied.append(permission);
            }
            if (mObserver != null) {
                // The rationale flag is read after the dialog, so false on a denial can mean the
                // user chose not to be asked again.
                mObserver.onNext(new Permission(permission, granted, shouldShowRequestPermissionRationale(permission)));
            }
        }
        // Without an observer the pending set is still cleared; only the callbacks are skipped.
        if (mObserver == null) {
            return;
        }
        // onGranted only when every permission in this result was granted.
        if (denied.length() == 0) {
            mObserver.onGranted();
        } else {
            mObserver.onDenied();
        }
        mObserver.onComplete(denied.toString());
    }

    public boolean isGranted(String permission) {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        // Context.checkSelfPermission exists from API 23 on.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Revoked by device policy.
     */
    public boolean isRevoked(String permission) {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("This fragment must be attached to an activity.");
        }
        // isPermissionRevokedByPolicy also exists from API 23 on.
        return activity.getPackageManager().isPermissionRevokedByPolicy(permission, activity.getPackageName());
    }
}
