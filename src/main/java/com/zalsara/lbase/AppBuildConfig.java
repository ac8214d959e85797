package com.zalsara.lbase;

/**
 * Build settings handed to LBase.init by the application.
 */
public class AppBuildConfig {
    public boolean DEBUG;

    public AppBuildConfig(boolean debug) {
        this.DEBUG = debug;
    }
}
