/*
 * Supplies one label string to tourist code that needs it.
 */
package com.mitera.bradelia.module.tourist.callback;

public interface TouristLabelSource {
    String getLabel();
}
