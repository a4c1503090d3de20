// Stand-in for XXPermissions (com.hjq.permissions), whose called API is not served: a small working
// replacement over Android's own runtime permissions.
// request() answers at once when all are granted; else it asks Android for the missing ones through
// a headless fragment, which receives the result.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Activity mActivity;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        mActivity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public static boolean isHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public XXPermissions permission(String... permissions) {
        mPermissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(OnPermission callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isHasPermission(mActivity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.hasPermission(mPermissions, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mPermissions = mPermissions;
        fragment.mCallback = callback;
        mActivity.getFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), PermissionFragment.REQUEST_CODE);
    }

    public static final class PermissionFragment extends Fragment {

        static final String TAG = "XXPermissions";
        static final int REQUEST_CODE = 1024;
        List<String> mPermissions;
        OnPermission mCallback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean quick = false;
            for (String permission : mPermissions) {
                if (isHasPermission(activity, permission)) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // denied for good: Android would no longer show the request
                    quick |= !activity.shouldShowRequestPermissionRationale(permission);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) {
                mCallback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                mCallback.noPermission(denied, quick);
            }
        }
    }
}
