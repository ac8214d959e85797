/*
 * Company users as SelectableMember items, the group module's selection type.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.group.bean.SelectableMember;

import net.bradelia.base.HttpResponse;

import java.util.List;

public class GetUsersByCompanyResponse extends HttpResponse {
    public List<SelectableMember> users;
}
