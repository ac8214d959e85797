package com.mitera.bradelia.common.bean;

import com.mitera.bradelia.common.activity.ActivityNavigator;
import com.mitera.bradelia.module.my.entity.LevelBean;

/**
 * A copy of a level with its sub-levels, so that changing the copy leaves the original alone.
 */
public class LevelBeanCopier {

    public static LevelBean deepCopy(LevelBean level) {
        return level == null ? null : ActivityNavigator.deepCopy(level);
    }
}
