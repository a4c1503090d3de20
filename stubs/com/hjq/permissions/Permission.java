// Stand-in for XXPermissions (com.hjq.permissions), whose called API is not served: a small working
// replacement over Android's own runtime permissions.
package com.hjq.permissions;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
