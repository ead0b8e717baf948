package com.hjq.permissions;

import java.util.List;

/**
 * Replacement for the XXPermissions library (not served): the answer to a permission request.
 */
public interface OnPermission {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);
}
