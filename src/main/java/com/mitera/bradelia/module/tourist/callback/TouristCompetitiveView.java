/*
 * Callbacks that a tourist competitive-info screen implements: one shows the data and five handle
 * tab selection.
 */
package com.mitera.bradelia.module.tourist.callback;

import net.bradelia.api.bean.job.ServerCompetitiveInfoBean;

public interface TouristCompetitiveView {
    void showCompetitiveInfo(ServerCompetitiveInfoBean infoBean);

    void onFirstTab();

    void onSecondTab();

    void onThirdTab();

    void onFourthTab();

    void onFifthTab();
}
