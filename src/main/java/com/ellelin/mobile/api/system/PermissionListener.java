/*
 * Callback answering a permission request: granted, or denied with a reason.
 */
package com.ellelin.mobile.api.system;

public interface PermissionListener {
    void onPermissionGranted(Permission permission);

    void onPermissionDenied(Permission permission, String error);
}
