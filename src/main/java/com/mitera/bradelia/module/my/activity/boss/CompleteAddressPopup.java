/*
 * Shows a small popup with an address text whose bottom edge sits 10dp above a given point. The
 * static method inflates the layout, fills the text, measures the view to learn its height, then
 * shows it at the point shifted up by that height plus the gap. The close icon dismisses it, and
 * the focusable, outside-touchable setup lets touches outside close it too.
 */
package com.mitera.bradelia.module.my.activity.boss;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitera.bradelia.R;
import com.mitera.bradelia.views.MTextView;
import com.zalsara.lbase.util.Scale;

public class CompleteAddressPopup {
    public static void showCompleteAddress(Context context, View anchor, int x, int y, String address) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_show_complete_address, null);
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(popupView);
        popupView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ((MTextView) popupView.findViewById(R.id.tv_content)).setText(address);
        // UNSPECIFIED specs let the view report its natural size before it is shown. Without this,
        // getMeasuredHeight would still be zero. With gravity 0 the offsets count from the
        // top-left, so y = 500 with height 120px and 10dp = 30px places the popup at 350.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 弹窗显示在给定坐标上方，留出 10dp 间距
        popupWindow.showAtLocation(anchor, 0, x, y - (popupView.getMeasuredHeight() + Scale.dip2px(context, 10)));
    }
}
