package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import com.mitera.bradelia.module.my.entity.Mask;
import java.util.List;

public class MaskCompanyListResponse extends HttpResponse {
    public int maskCount;
    public List<Mask> maskList;
}
