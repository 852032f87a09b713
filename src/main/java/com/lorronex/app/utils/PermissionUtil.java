/*
 * Checks the results array from a permission request and returns true only when it is non-empty
 * and every entry equals PERMISSION_GRANTED; an empty array, as Android gives for an interrupted
 * request, counts as denied.
 */
package com.lorronex.app.utils;

import android.content.pm.PackageManager;

public abstract class PermissionUtil {

    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

}
