/*
 * Picks a SafeChannel for the current device: createChannel returns a MeizuSafeChannel only when
 * Build.MODEL contains one of two model codes, and a DefaultChannel otherwise.
 */
package com.lordera.b.meizu;

import android.content.Context;
import android.os.Build;

import com.lordera.permission.BaseFactory;
import com.lordera.permission.DefaultChannel;
import com.lordera.permission.SafeChannel;

public class MeizuChannelFactory extends BaseFactory {
    public MeizuChannelFactory(Context context) {
        super(context);
    }

    public SafeChannel createChannel() {
        String model = Build.MODEL;
        if (model.contains("M571C") || model.contains("M578C")) {
            return new MeizuSafeChannel(context);
        }
        return new DefaultChannel();
    }

    /**
     * True when the manufacturer is MEIZU in any letter case, or when the board string contains
     * Flyme.
     */
    public static boolean isMeizuDevice() {
        return "MEIZU".equalsIgnoreCase(Build.MANUFACTURER) || Build.BOARD.contains("Flyme");
    }

}
