/*
 * Callback pair for a city picker: one reports the chosen city, industry, distance and a flag, the
 * other a tab type.
 */
package com.mitera.bradelia.module.main;

import com.mitera.bradelia.module.main.entity.DistanceLocationBean;
import com.mitera.bradelia.module.my.entity.LevelBean;

public interface CityPickListener {
    void onCitySelected(LevelBean selectedCity, LevelBean companyIndustry, DistanceLocationBean selectedDistance, boolean isPickedDistance);

    void onTabSelected(int type);
}
