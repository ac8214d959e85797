/*
 * Holds a single global on/off flag that starts false and can be reassigned.
 */
package com.mitera.bradelia.config;

/**
 * Switch开关.
 */

public class AppSwitch {
    public static boolean enabled = false;
}
