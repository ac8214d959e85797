/*
 * Carries the BossProfilePage entity from the boss module as bossProfilePage.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.boss.entity.server.BossProfilePage;

import net.bradelia.base.HttpResponse;

public class GetBossProfileResponse extends HttpResponse {
    public BossProfilePage bossProfilePage;
}
