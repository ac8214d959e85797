/*
 * Plays a short alpha fade-in on any view.
 */
package com.mitera.bradelia.module.photoselect.loader;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ImageFader {

    public static void fadeIn(View view) {
        // Starts at half opacity, not zero, so the view never fully vanishes during the 200 ms
        // fade.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration(200);
        view.startAnimation(alphaAnimation);
    }
}
