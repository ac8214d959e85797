/*
 * Stand-in for Facebook's Stetho debug bridge com.facebook.stetho.Stetho (not served by the
 * registries this build uses): a debug tool that is not rebuilt; setting it up does nothing.
 */
package com.facebook.stetho;

import android.content.Context;

public class Stetho {

    public static InitializerBuilder newInitializerBuilder(Context context) {
        return new InitializerBuilder();
    }

    public static Object defaultDumperPluginsProvider(Context context) {
        return null;
    }

    public static Object defaultInspectorModulesProvider(Context context) {
        return null;
    }

    public static void initialize(Initializer initializer) {
    }

    public static class Initializer {
    }

    public static class InitializerBuilder {
        public InitializerBuilder enableDumpapp(Object plugins) {
            return this;
        }

        public InitializerBuilder enableWebKitInspector(Object modules) {
            return this;
        }

        public Initializer build() {
            return new Initializer();
        }
    }
}
