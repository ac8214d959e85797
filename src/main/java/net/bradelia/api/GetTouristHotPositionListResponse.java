/*
 * Hot positions for tourists, as LevelBean entries from the my module.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.my.entity.LevelBean;

import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetTouristHotPositionListResponse extends HttpResponse {
    public List<LevelBean> result;
}
