/*
 * Reply to BasicDataUpgradeCheckRequest: the app upgrade fields (appUpgrade through
 * lastVersionName), then one version number per data set, plus positionCityCode.
 */
package net.bradelia.api;

import net.bradelia.base.HttpResponse;

public class BasicDataUpgradeCheckResponse extends HttpResponse {
    public int appUpgrade;
    public String lastVersion;
    public int cycleDay;
    public String upgradeUrl;
    public String upgradeMessage;
    public String lastVersionName;
    public int basicDataVersion;
    public int breakSilenceVersion;
    public int skillWordsVersion;
    public int positionVersion;
    public int positionCityCode;
    public int businessDistrictVersion;
    public int subwayVersion;
    public int distanceFilterVersion;
}
