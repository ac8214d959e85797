/*
 * Lets the user pick a profile photo from the camera, from the gallery, or from a grid of built-in
 * avatars. Depending on selectMode, show either goes straight to the camera or gallery, or opens a
 * bottom sheet with those choices. The camera and gallery paths first request runtime permissions
 * under request codes 1 and 2. The host activity must pass its permission results to
 * onRequestPermissionsResult, which hands them to the matching requester and its
 * PermissionResultCallback. A built-in avatar choice goes to the AvatarPickListener instead.
 */
package com.mitera.bradelia.common.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.mitera.bradelia.R;
import com.mitera.bradelia.common.PermissionRequester;
import com.mitera.bradelia.common.PhotoHelper;
import com.mitera.bradelia.module.my.adapter.DefaultAvatarAdapter;
import com.mitera.bradelia.views.MTextView;
import com.mitera.bradelia.views.ViewDialog;
import com.zalsara.lbase.util.L;
import com.zalsara.lbase.widget.T;

/**
 * 照片选择对话框
 */
public class PhotoPickerDialog {
    /**
     * The sixteen built-in avatar images given to the grid adapter, in display order.
     */
    private static final int[] AVATARS = new int[]{
            R.mipmap.avatar_1, R.mipmap.avatar_2, R.mipmap.avatar_3, R.mipmap.avatar_4,
            R.mipmap.avatar_5, R.mipmap.avatar_6, R.mipmap.avatar_7, R.mipmap.avatar_8,
            R.mipmap.avatar_9, R.mipmap.avatar_10, R.mipmap.avatar_11, R.mipmap.avatar_12,
            R.mipmap.avatar_13, R.mipmap.avatar_14, R.mipmap.avatar_15, R.mipmap.avatar_16
    };

    //是否显示默认头像列表
    private boolean showDefault = false;
    //从相册选择图片时传递的参数
    private int avatarIndex = 1;
    //1: 仅支持拍摄照片，2: 仅支持从相册选择图片，其他: 显示选择框
    private int selectMode = 0;

    private Activity activity;
    /**
     * Each requester is created on first use and then reused. The camera's callback and captured
     * index stay bound for the life of this object; the gallery's callback is set anew per request.
     */
    private PermissionRequester cameraPermission;
    private PermissionRequester galleryPermission;
    private AvatarPickListener avatarListener;

    public void setAvatarListener(AvatarPickListener listener) {
        avatarListener = listener;
    }

    public PhotoPickerDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShowDefault(boolean showDefault) {
        this.showDefault = showDefault;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setAvatarIndex(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    /**
     * Inflates a fresh view on every call. In modes 1 and 2 the view is prepared but never shown,
     * since no dialog is created for it.
     */
    public void show() {
        View view = ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_select_photo, null);
        final LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_select_method);
        MTextView openCameraView = (MTextView) view.findViewById(R.id.tv_open_camera);
        MTextView openGalleryView = (MTextView) view.findViewById(R.id.tv_open_gallery);
        MTextView defaultView = (MTextView) view.findViewById(R.id.tv_open_default);
        MTextView cancelView = (MTextView) view.findViewById(R.id.tv_cancel);
        final GridView avatarGrid = (GridView) view.findViewById(R.id.gv_default_avatar);
        if (showDefault) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
        }

        // Mode 1 goes straight to the camera path, and mode 2 to the gallery path with the current
        // avatarIndex. Any other value, including the default 0, shows the sheet.
        if (selectMode == 1) {
            openGalleryView.setVisibility(View.GONE);
            openCamera();
        } else if (selectMode == 2) {
            openCameraView.setVisibility(View.GONE);
            openGallery(avatarIndex);
        } else {
            final ViewDialog dialog = new ViewDialog(activity, R.style.BottomViewTheme_Defalut, view);
            dialog.setAnimationRes(R.style.BottomToTopAnim);
            dialog.show(true);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            openCameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openCamera();
                }
            });
            openGalleryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openGallery(avatarIndex);
                }
            });
            // Swaps the method list for the avatar grid on the first tap. Once the list is hidden,
            // further taps do nothing, so the adapter is set only once per sheet.
            defaultView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (layout.getVisibility() == View.VISIBLE) {
                        layout.setVisibility(View.GONE);
                        avatarGrid.setVisibility(View.VISIBLE);
                        DefaultAvatarAdapter adapter = new DefaultAvatarAdapter(activity, AVATARS);
                        avatarGrid.setAdapter(adapter);
                    }
                }
            });
            avatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid item is read back from the adapter as an Integer and passed on as
                    // the resource id, together with its position.
                    final int avatar = (Integer) ((GridView) parent).getItemAtPosition(position);
                    // Without a listener the tap does nothing and the sheet stays open.
                    if (avatarListener != null) {
                        dialog.dismiss();
                        avatarListener.onAvatarPicked(position, avatar);
                    }
                }
            });
        }
    }

    private void openCamera() {
        if (cameraPermission == null) {
            cameraPermission = new PermissionRequester(activity);
            cameraPermission.setCallback(new PermissionResultCallback(activity, avatarIndex));
        }
        // Camera and storage write are requested together under code 1, which
        // onRequestPermissionsResult and the callback both match on.
        cameraPermission.requestPermissions(1, new String[] {
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void openGallery(int index) {
        // API 16 及以上先申请存储读取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The requester is made only once; its callback is set on each request, so a grant
            // uses the index of the latest request.
            if (galleryPermission == null) {
                galleryPermission = new PermissionRequester(activity);
            }
            galleryPermission.setCallback(new PermissionResultCallback(activity, index));
            galleryPermission.requestPermissions(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
        } else {
            // Below API 16 there is no permission step, and the picker starts straight away with
            // the given index.
            PhotoHelper.startPhotoSelectWithExtra(activity, index);
        }
    }

    /**
     * Routes results by request code to the requester that asked. Results for other codes, or for
     * a requester not yet created, are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == 1 && cameraPermission != null) {
            cameraPermission.onRequestPermissionsResult(grantResults);
        } else if (requestCode == 2 && galleryPermission != null) {
            galleryPermission.onRequestPermissionsResult(grantResults);
        }
    }

    /**
     * Lets the host tell this object's codes 1 and 2 apart from its own before forwarding, so the
     * host must not use those codes for other requests.
     */
    public boolean isPermissionRequest(int requestCode) {
        return requestCode == 1 || requestCode == 2;
    }

    public interface AvatarPickListener {
        void onAvatarPicked(int position, int resId);
    }

    /**
     * Static, so it holds only the activity and index it is given. The request code it receives
     * decides whether a grant opens the camera or the gallery picker, and a denial shows a toast
     * naming the refused permissions.
     */
    private static class PermissionResultCallback implements PermissionRequester.PermissionCallback {
        private Activity activity;
        private int requestIndex;

        PermissionResultCallback(Activity activity, int index) {
            this.activity = activity;
            requestIndex = index;
        }

        @Override
        public void onPermissionCallback(int requestCode, boolean grant) {
            // Logs each result with its code and grant flag before acting on it.
            L.i("ImageUploadDialog", "获取" + requestCode + "权限为" + grant);
            if (requestCode == 1) {
                if (!grant) {
                    T.ss("您已拒绝拍照相关权限(相机/存储)，此功能将无法使用");
                } else {
                    PhotoHelper.startCamera(activity);
                }
            } else if (requestCode == 2) {
                if (!grant) {
                    T.ss("您已拒绝相册相关权限(存储)，此功能将无法使用");
                } else {
                    PhotoHelper.startPhotoSelectWithExtra(activity, requestIndex);
                }
            }
        }
    }
}
