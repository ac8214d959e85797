/*
 * Asks for fine location permission and reports the outcome to a PermissionListener as a grant or
 * a reject. requestPermission reports a grant at once when the permission is already held, and
 * otherwise starts a system request through PermissionRequester. The hosting Activity must forward
 * the system result to onRequestPermissionsResult, which routes it back through permissionCallback
 * to the listener.
 */
package com.mitera.bradelia.common;

import android.Manifest;
import android.app.Activity;

import com.mitera.bradelia.base.App;

/**
 * 单次单个权限请求(无需提示框)
 */
public class PermissionGate{
    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    PermissionRequester requester;
    PermissionRequester.PermissionCallback permissionCallback = new PermissionRequester.PermissionCallback() {
        @Override
        public void onPermissionCallback(int requestCode, boolean granted) {
            // Only results carrying this gate's own request code reach the listener.
            if (requestCode == PermissionGate.this.requestCode) {
                if (granted) {
                    listener.onPermissionGrant();
                } else {
                    listener.onPermissionReject();
                }
            }
        }
    };
    int requestCode;
    PermissionListener listener;
    public PermissionGate(Activity activity, int requestCode, PermissionListener listener) {
        this.requestCode = requestCode;
        // The callback is attached right away because PermissionRequester skips the request when
        // no callback is set.
        requester = new PermissionRequester(activity);
        requester.setCallback(permissionCallback);
        this.listener = listener;
    }

    public void requestPermission(){
        if (!PermissionRequester.hasPermissions(App.getAppContext(), permissions))
            requester.requestPermissions(requestCode, permissions);
        else
            listener.onPermissionGrant();
    }

    /**
     * Pass in the grant results the Activity received for this gate's request code.
     */
    public void onRequestPermissionsResult(int[] grantResults){
        requester.onRequestPermissionsResult(grantResults);
    }

    public interface PermissionListener {
        void onPermissionGrant();

        void onPermissionReject();
    }
}
