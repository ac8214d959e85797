package net.bradelia.api;

import net.bradelia.base.HttpResponse;
import com.mitera.bradelia.module.group.bean.SelectableMember;
import java.util.List;

public class GetUsersByCompanyResponse extends HttpResponse {
    public List<SelectableMember> users;
}
