/*
 * Requests runtime permissions through a headless fragment that is found or added under a fixed
 * tag in the caller's FragmentManager. ensureEach sorts each permission into granted, revoked or
 * to-be-requested, reporting the first two immediately through onNext. When nothing needs
 * requesting, the observer gets onGranted or onDenied plus onComplete synchronously. Otherwise the
 * remaining permissions go to the fragment, which holds the observer and reports the results
 * later. The fragment is created lazily on first use and reused by later calls.
 */
package com.sylevo.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import com.sylevo.sdk.utils.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class Permissions {
    private static final String TAG = "tanwan";
    /**
     * Resolves the fragment only on the first get(), so building a Permissions object does not
     * touch the FragmentManager.
     */
    Lazy<PermissionsFragment> mPermissionsFragment;


    public Permissions(Activity activity) {
        mPermissionsFragment = getLazySingleton(activity.getFragmentManager());
    }

    /**
     * Uses the child FragmentManager so that the helper fragment lives under the given fragment;
     * isJellyBeanMR1 always returns true, so the field is always set.
     */
    public Permissions(Fragment fragment) {
        if (isJellyBeanMR1()) {
            mPermissionsFragment = getLazySingleton(fragment.getChildFragmentManager());
        }
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        requestImplementation(observer, permissions);
    }

    private void requestImplementation(PermissionsObserver observer, String... permissions) {
        // Below SDK 23 there are no runtime permissions to request; below 23, or with no
        // permissions given, everything asked for counts as granted.
        if (!isMarshMallow() || permissions == null || permissions.length == 0) {
            observer.onGranted();
            observer.onComplete("");
            return;
        }
        // The observer is installed on the fragment before the loop, so any request started below
        // reports back to it.
        mPermissionsFragment.get().setOnPermissionCallback(observer);

        boolean isAllGranted = true;
        // Collect permissions need be requested
        final List<String> unrequestedPermissions = new ArrayList<>();
        // Collect permissions not granted yet
        StringBuilder denieds = new StringBuilder();
        // Loop over permissions
        for (String permission : permissions) {
            mPermissionsFragment.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                // sendToState Permission granted
                observer.onNext(new Permission(permission, true, false));
                continue;
            } else {
                // Builds a comma-separated list of every permission not yet granted; for "A" and
                // "B" both missing it gives "A,B".
                if (denieds.length() == 0) {
                    denieds.append(permission);
                } else {
                    denieds.append(",");
                    denieds.append(permission);
                }
            }
            isAllGranted = false;
            // Revoked permissions are reported as denied and are not requested.
            if (isRevoked(permission)) {
                // sendToState Permission denied.
                mPermissionsFragment.get().log("Requesting permission isRevoked" + permission);
                observer.onNext(new Permission(permission, false, false));
                continue;
            }

            // Permissions the fragment does not report as already contained are added to it and
            // queued, so each is requested only once.
            if (!mPermissionsFragment.get().containsPermission(permission)) {
                // If permission not requested yet.sendToState a request later
                unrequestedPermissions.add(permission);
                mPermissionsFragment.get().addPermission(permission);
            }
        }
        // Example: one permission, revoked, gives no queued request and isAllGranted false, so the
        // observer gets onDenied and then onComplete with that permission's name.
        if (unrequestedPermissions.isEmpty()) {
            if (isAllGranted) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
            observer.onComplete(denieds.toString());
        } else {
            String[] unrequestedPermissionsArray = unrequestedPermissions.toArray(new String[0]);
            requestPermissionsFromFragment(unrequestedPermissionsArray);
        }
    }

    private void requestPermissionsFromFragment(String[] permissions) {
        // mPermissionsFragment is null only if the Fragment constructor skipped its assignment.
        if (isMarshMallow() && mPermissionsFragment != null) {
            mPermissionsFragment.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", permissions));
            mPermissionsFragment.get().requestPermissions(permissions);
        }
    }


    /**
     * get() is synchronized, so concurrent first calls create or look up the fragment only once;
     * logging is switched on when it is first obtained.
     */
    private Lazy<PermissionsFragment> getLazySingleton(final FragmentManager fragmentManager) {
        return new Lazy<PermissionsFragment>() {
            private PermissionsFragment permissionsFragment;

            @Override
            public synchronized PermissionsFragment get() {
                if (permissionsFragment == null) {
                    permissionsFragment = getPermissionsFragment(fragmentManager);
                    permissionsFragment.setLogging(true);
                }
                return permissionsFragment;
            }
        };
    }

    /**
     * Reusing a fragment found by tag lets every Permissions instance on the same manager share
     * one fragment. The commit runs immediately (commitNow on N and above, otherwise commit plus
     * executePendingTransactions), so the fragment is attached before it is used.
     */
    private PermissionsFragment getPermissionsFragment(FragmentManager fragmentManager) {
        PermissionsFragment permissionsFragment = (PermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        boolean isNewInstance = permissionsFragment == null;
        if (isNewInstance) {
            permissionsFragment = new PermissionsFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction().add(permissionsFragment, TAG);
            if (isNougat()) {
                transaction.commitNowAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return permissionsFragment;
    }

    private boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * Below M every permission counts as granted.
     */
    public boolean isGranted(String permission) {
        return !isMarshMallow() || mPermissionsFragment.get().isGranted(permission);
    }

    /**
     * Below M no permission counts as revoked.
     */
    public boolean isRevoked(String permission) {
        return isMarshMallow() && mPermissionsFragment.get().isRevoked(permission);
    }

    boolean isMarshMallow() {
        return EnvironmentUtils.isSdkVersion(Build.VERSION_CODES.M);
    }

    private boolean isJellyBeanMR1() {
        return true;
    }

    /**
     * Supplier of a value that is computed on first access.
     */
    @FunctionalInterface
    public interface Lazy<V> {
        V get();
    }
}
