/*
 * onCreate builds a column of a hint and two buttons, each starting an outside picture source for
 * a result under its own request code. onActivityResult turns what comes back into a Bitmap (a
 * camera thumbnail, or a gallery picture through load, which scales it down), decode reads the
 * code from it, and onScanned hands the id on and closes this screen. A missing picture and an
 * unreadable code end in the same toast.
 */
package com.mitera.bradelia.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.mitera.bradelia.R;
import com.mitera.bradelia.base.BaseActivity;
import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.config.AppConstants;
import com.mitera.bradelia.module.my.activity.QrSuccessActivity;
import com.zalsara.lbase.util.Scale;
import com.zalsara.lbase.widget.T;

import java.io.InputStream;

/**
 * Reads the QR code shown on a PC page, from a photo taken by the camera app or a picture chosen
 * from the gallery, with ZXing. The code's id goes on to QrSuccessActivity, which confirms the
 * scan with the server; editType (what the PC page edits) and actionId are passed through.
 */
public class ScanZxingActivity extends BaseActivity {
    /**
     * The request code decides how the result is read: the camera returns the picture itself in
     * the "data" extra, the gallery returns a content URI.
     */
    private static final int REQ_CAMERA = 1;
    private static final int REQ_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int pad = Scale.dip2px(this, 24);
        root.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(this);
        hint.setText(R.string.scan_hint);
        root.addView(hint);
        root.addView(button(R.string.scan_take_photo, new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQ_CAMERA));
        root.addView(button(R.string.scan_choose_picture,
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_ALBUM));
        setContentView(root);
    }

    private Button button(int text, final Intent intent, final int requestCode) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera and the gallery are reached by action, which ActivityNavigator refuses.
                startActivityForResult(intent, requestCode);
            }
        });
        return button;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result returns quietly, with no toast.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Bitmap picture = null;
        if (requestCode == REQ_CAMERA) {
            // ACTION_IMAGE_CAPTURE with no output URI returns only a small thumbnail Bitmap in
            // this extra.
            picture = (Bitmap) data.getParcelableExtra("data");
        } else if (requestCode == REQ_ALBUM && data.getData() != null) {
            picture = load(data.getData());
        }
        String text = picture == null ? null : decode(picture);
        if (text == null) {
            T.ss(getString(R.string.scan_no_code));
            return;
        }
        onScanned(text);
    }

    private Bitmap load(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels. That stream is used up, so
        // the second pass opens the URI again.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
        int max = Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits the longer screen side. For example,
        // a 4000x3000 image on a 1080x2340 screen gives 4000 > 2340, so 2, then 2000 ≤ 2340, so it
        // stops at 2. When the size could not be read, outWidth is -1 and the loop does not run.
        while (max > 0 && Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the QR code in the picture, or null when it holds none. */
    static String decode(Bitmap picture) {
        int width = picture.getWidth();
        int height = picture.getHeight();
        // getPixels fills ARGB ints row by row with stride width, the layout RGBLuminanceSource
        // expects.
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /** The code is the PC page's link, whose "qrId" names the session; a bare id is taken as it is. */
    private void onScanned(String text) {
        Uri uri = Uri.parse(text);
        String qrId = uri.isHierarchical() ? uri.getQueryParameter("qrId") : null;
        Intent intent = new Intent(this, QrSuccessActivity.class);
        intent.putExtra(AppConstants.qrCodeId, qrId != null ? qrId : text);
        // Both extras are copied from the launching intent as they are, null when it lacks them.
        intent.putExtra(AppConstants.editType, getIntent().getStringExtra(AppConstants.editType));
        intent.putExtra(AppConstants.actionId, getIntent().getStringExtra(AppConstants.actionId));
        ActivityNavigator.startActivity(this, intent);
        // Finishing here keeps Back from returning to the scanner.
        ActivityNavigator.finishActivity(this);
    }
}
