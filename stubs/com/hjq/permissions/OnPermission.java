// Stand-in for XXPermissions (com.hjq.permissions), whose called API is not served: a small working
// replacement over Android's own runtime permissions.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    void hasPermission(List<String> granted, boolean isAll);
    void noPermission(List<String> denied, boolean quick);
}
