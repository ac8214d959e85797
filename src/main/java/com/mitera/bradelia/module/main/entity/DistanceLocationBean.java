package com.mitera.bradelia.module.main.entity;

import com.mitera.bradelia.module.my.entity.LevelBean;
import com.mitera.bradelia.service.LocationService;

import java.io.Serializable;

/** A distance filter choice and the location it is measured from. */
public class DistanceLocationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public LevelBean distance;
    public LocationService.LocationBean location;
}
