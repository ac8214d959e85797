package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import java.util.List;
import com.mitera.bradelia.module.my.entity.LevelBean;

public class GetTouristHotPositionListResponse extends HttpResponse {
    public List<LevelBean> result;
}
