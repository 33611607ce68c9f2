/*
 * Handles runtime permission requests through one lazily created shared instance.
 * requestPermissionsIfNecessaryForResult checks each permission, asks the system only for the
 * missing ones and parks the action with that missing set in mPendingActions.
 * notifyPermissionsChange later strikes answered permissions off each parked set, then fires and
 * removes the action once it is decided. Both methods are synchronized because they share that
 * map.
 */
package com.welsalix.xikai.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*运行时权限管理*/

public class PermissionsManager {

    /**
     * Every request uses the same code; results are matched to waiting actions by permission name,
     * not by request.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager mInstance;
    /**
     * Each waiting action with the permissions it still waits for.
     */
    private final Map<PermissionsResultAction, Set<String>> mPendingActions = new HashMap<>();

    private PermissionsManager() {
    }

    public static PermissionsManager getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionsManager();
        }
        return mInstance;
    }

    /**
     * 只请求尚未授予的权限。When all are granted already, onGranted runs at once; otherwise the
     * action waits for notifyPermissionsChange, which the activity calls from
     * onRequestPermissionsResult.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        // A Set, so a permission listed twice is requested once.
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // An action that is already waiting has its old missing set replaced.
        mPendingActions.put(action, missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 分发权限请求结果。A denied permission calls onDenied of each action waiting for it; an action
     * whose permissions are all granted gets onGranted. Both end the wait.
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        Iterator<Map.Entry<PermissionsResultAction, Set<String>>> iterator = mPendingActions.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PermissionsResultAction, Set<String>> entry = iterator.next();
            for (int i = 0; i < permissions.length; i++) {
                // remove() both tests whether this action waits for permissions[i] and marks it
                // answered; permissions it never asked for are skipped. For example, an action
                // missing {CAMERA, RECORD_AUDIO}, with CAMERA granted and RECORD_AUDIO denied,
                // first drops CAMERA and then gets onDenied(RECORD_AUDIO).
                if (!entry.getValue().remove(permissions[i])) {
                    continue;
                }
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Removing through the iterator is the only way to drop the entry mid-loop
                    // without ConcurrentModificationException. break stops reading results for an
                    // action that is finished.
                    iterator.remove();
                    entry.getKey().onDenied(permissions[i]);
                    break;
                }
                // An action still missing permissions that are not in this result stays pending.
                if (entry.getValue().isEmpty()) {
                    iterator.remove();
                    entry.getKey().onGranted();
                    break;
                }
            }
        }
    }
}
