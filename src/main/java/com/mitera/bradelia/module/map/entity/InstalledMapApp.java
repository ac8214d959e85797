package com.mitera.bradelia.module.map.entity;

import android.content.pm.ApplicationInfo;

/** A map app installed on the device that can show a job's location. */
public class InstalledMapApp {
    public ApplicationInfo appInfo;
}
