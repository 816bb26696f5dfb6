// Stand-in for the norvino permission library's PermissionHelper: if every permission is already granted it runs the
// listener's @PermissionSuccess(requestCode) method, otherwise it asks the system for the missing ones
// (the answer arrives in the activity's onRequestPermissionsResult).
package com.norvino.permissionlib.core;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norvino.permissionlib.annotation.PermissionSuccess;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;
    private String[] permissions;
    private int requestCode;
    private Object listener;

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    public PermissionHelper permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper lisener(Object listener) {
        this.listener = listener;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
            return;
        }
        for (Method method : listener.getClass().getDeclaredMethods()) {
            PermissionSuccess success = method.getAnnotation(PermissionSuccess.class);
            if (success != null && success.requestCode() == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(listener);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
