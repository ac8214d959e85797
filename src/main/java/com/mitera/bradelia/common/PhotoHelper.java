package com.mitera.bradelia.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.mitera.bradelia.R;
import com.mitera.bradelia.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picking a picture: from the gallery (request 111) or the camera (112); an avatar then goes
 * through the system's crop (113). getPickedFile gives the picture of any of these as a file.
 */
public class PhotoHelper {
    public static final int REQUEST_GALLERY = 111;
    public static final int REQUEST_CAMERA = 112;
    public static final int REQUEST_CROP = 113;
    /** The manifest's FileProvider, which hands files to the crop app (a file uri throws from Android 7). */
    private static final String FILE_AUTHORITY = "com.mitera.bradelia.fileprovider";

    private static final int[] AVATARS = {
            R.mipmap.avatar_1, R.mipmap.avatar_2, R.mipmap.avatar_3, R.mipmap.avatar_4,
            R.mipmap.avatar_5, R.mipmap.avatar_6, R.mipmap.avatar_7, R.mipmap.avatar_8,
            R.mipmap.avatar_9, R.mipmap.avatar_10, R.mipmap.avatar_11, R.mipmap.avatar_12,
            R.mipmap.avatar_13, R.mipmap.avatar_14, R.mipmap.avatar_15, R.mipmap.avatar_16};

    /** The built-in avatar of index 1 to 16 (the first one for any other index). */
    public static int getAvatarResId(int index) {
        return index >= 1 && index <= AVATARS.length ? AVATARS[index - 1] : AVATARS[0];
    }

    public static void startPhotoSelect(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** As startPhotoSelect; the index of the built-in avatar shown beside it plays no part here. */
    public static void startPhotoSelectWithExtra(Activity activity, int index) {
        startPhotoSelect(activity);
    }

    public static void startCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    /** A picked avatar goes on to the system's crop, which answers with REQUEST_CROP. */
    public static void handlePickResult(Activity activity, int requestCode, Intent data) {
        File picked = getPickedFile(activity, requestCode, data);
        if (picked == null) return;
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(FileProvider.getUriForFile(activity, FILE_AUTHORITY, picked), "image/*");
        crop.putExtra("aspectX", 1);
        crop.putExtra("aspectY", 1);
        Uri output = FileProvider.getUriForFile(activity, FILE_AUTHORITY, cropFile());
        crop.putExtra(MediaStore.EXTRA_OUTPUT, output);
        crop.setClipData(ClipData.newRawUri(null, output));
        crop.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(crop, REQUEST_CROP);
    }

    private static File cropFile() {
        return new File(App.get().getAppCacheDir(), "crop_avatar.jpg");
    }

    /** The picture of a gallery pick, a camera shot or a crop, as a file; null without one. */
    public static File getPickedFile(Activity activity, int requestCode, Intent data) {
        try {
            if (requestCode == REQUEST_CROP) {
                File file = cropFile();
                return file.exists() ? file : null;
            }
            File out = new File(App.get().getAppCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            if (requestCode == REQUEST_CAMERA && data != null && data.getExtras() != null
                    && data.getExtras().get("data") instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                OutputStream stream = new FileOutputStream(out);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                } finally {
                    stream.close();
                }
                return out;
            }
            if (data != null && data.getData() != null) {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                if (in == null) return null;
                OutputStream stream = null;
                try {
                    stream = new FileOutputStream(out);
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        stream.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    if (stream != null) stream.close();
                }
                return out;
            }
        } catch (Exception e) {
            // No readable picture came back.
        }
        return null;
    }
}
