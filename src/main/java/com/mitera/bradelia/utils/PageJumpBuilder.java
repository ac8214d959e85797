/*
 * The builder collects a context, target class, intent and request code, and build copies them
 * into a fixed jump that start or jump hands to ActivityNavigator. Setter calls made on the
 * builder after build don't change a jump already built.
 */
package com.mitera.bradelia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.mitera.bradelia.common.activity.ActivityNavigator;

/**
 * Opens a screen: the intent given, pointed at the target class, for a result when a request
 * code is set and the context is an activity.
 */
public class PageJumpBuilder {
    private final Context context;
    private final Intent intent;
    private final int requestCode;

    private PageJumpBuilder(Builder builder) {
        context = builder.context;
        // A given intent is used itself, not copied, so the setClass below changes the caller's
        // intent too.
        intent = builder.intent != null ? builder.intent : new Intent();
        if (builder.target != null) {
            intent.setClass(context, builder.target);
        }
        requestCode = builder.requestCode;
    }

    public void start() {
        // A request code of zero or more from a non-activity context still falls back to a plain
        // start, with no result.
        if (requestCode >= 0 && context instanceof Activity) {
            ActivityNavigator.startActivityForResult(context, intent, requestCode);
        } else {
            ActivityNavigator.startActivity(context, intent);
        }
    }

    public void jump() {
        start();
    }

    public static class Builder {
        private final Context context;
        private Class<?> target;
        private Intent intent;
        /**
         * -1 means no result is wanted; any value below zero has the same effect in start.
         */
        private int requestCode = -1;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetClass(Class<?> target) {
            this.target = target;
            return this;
        }

        public Builder setTarget(Class<?> target) {
            return setTargetClass(target);
        }

        public Builder setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PageJumpBuilder build() {
            return new PageJumpBuilder(this);
        }
    }
}
