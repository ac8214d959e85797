package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import com.mitera.bradelia.module.boss.entity.server.BossProfilePage;

public class GetBossProfileResponse extends HttpResponse {
    public BossProfilePage bossProfilePage;
}
