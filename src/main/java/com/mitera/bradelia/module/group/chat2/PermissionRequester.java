/*
 * Asks for runtime permissions through three lazily created common requesters. Each requester is
 * tied to one request code and a PermissionResultHandler. Code 1 asks for audio recording and
 * storage writes, code 2 passes an empty permission list, and code 3 asks for storage reads. The
 * activity must forward results to onRequestPermissionsResult, which routes them by code to the
 * right requester. The handler then shows a refusal toast, or opens the camera (code 2) or the
 * photo picker (code 3).
 */
package com.mitera.bradelia.module.group.chat2;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import com.mitera.bradelia.common.PhotoHelper;
import com.zalsara.lbase.widget.T;

public final class PermissionRequester {

    /**
     * Each requester is bound to the activity passed on its first use; later calls reuse it even
     * if they pass a different activity.
     */
    private com.mitera.bradelia.common.PermissionRequester cameraRequester;
    private com.mitera.bradelia.common.PermissionRequester albumRequester;
    private com.mitera.bradelia.common.PermissionRequester audioRequester;

    public void requestCameraPermission(Activity activity) {
        if (audioRequester == null) {
            audioRequester = new com.mitera.bradelia.common.PermissionRequester(activity);
            audioRequester.setCallback(new PermissionResultHandler(activity));
        }
        String[] perms = new String[]{Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Issued under request code 1, so results arrive at the handler's first branch.
        audioRequester.requestPermissions(1, perms);
    }

    public void requestAlbumPermission(Activity activity) {
        if (cameraRequester == null) {
            cameraRequester = new com.mitera.bradelia.common.PermissionRequester(activity);
            cameraRequester.setCallback(new PermissionResultHandler(activity));
        }
        String[] permsCameraAndStorage = new String[]{};
        // An empty permission array is issued under code 2; when the handler reports it granted,
        // the camera is started.
        cameraRequester.requestPermissions(2, permsCameraAndStorage);
    }

    public void requestAudioPermission(Activity activity) {
        // READ_EXTERNAL_STORAGE exists from API 16. On older versions the photo picker opens
        // without asking.
        if (Build.VERSION.SDK_INT >= 16) {
            if (albumRequester == null) {
                albumRequester = new com.mitera.bradelia.common.PermissionRequester(activity);
                albumRequester.setCallback(new PermissionResultHandler(activity));
            }
            String[] permsAlbum = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            albumRequester.requestPermissions(3, permsAlbum);
        } else {
            PhotoHelper.startPhotoSelect(activity);
        }
    }

    /** The answer to a request made here, handed back by the activity (request code 1 voice, 2 camera, 3 album). */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Any code other than 1 or 2 goes to albumRequester. If the chosen requester has not been
        // created yet, the result is dropped.
        com.mitera.bradelia.common.PermissionRequester requester = requestCode == 1 ? audioRequester
            : requestCode == 2 ? cameraRequester : albumRequester;
        if (requester != null) requester.onRequestPermissionsResult(grantResults);
    }

    private static class PermissionResultHandler implements
        com.mitera.bradelia.common.PermissionRequester.PermissionCallback {

        private Activity activity;

        public PermissionResultHandler(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPermissionCallback(int requestCode, boolean granted) {
            // Code 1 only shows a toast on refusal; nothing is started when it is granted.
            if (requestCode == 1) {
                if (!granted) {
                    T.ss("您已拒绝语音相关权限(麦克风/存储)，此功能将无法使用");
                }
            } else if (requestCode == 2) {
                if (!granted) {
                    T.ss("您已拒绝拍照相关权限(相机/存储)，此功能将无法使用");
                } else {
                    PhotoHelper.startCamera(activity);
                }
            } else if (requestCode == 3) {
                if (!granted) {
                    T.ss("您已拒绝相册相关权限(存储)，此功能将无法使用");
                } else {
                    PhotoHelper.startPhotoSelect(activity);
                }
            }
        }
    }
}
