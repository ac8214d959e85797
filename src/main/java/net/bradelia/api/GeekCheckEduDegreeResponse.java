/*
 * Degree-check reply: a dialog bean plus a status flag.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerEduBean;
import net.bradelia.base.HttpResponse;

public class GeekCheckEduDegreeResponse extends HttpResponse {
    public ServerEduBean dialog;
    public int status; // 0 没有, 1有
}
