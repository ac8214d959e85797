/*
 * Reply carrying a test group number and a server dialog.
 */
package net.bradelia.api;

import net.bradelia.api.bean.ServerDialogBean;
import net.bradelia.base.HttpResponse;

public class GeekCallPreUseResponse extends HttpResponse {
    /**
     * Groups are numbered 1 to 3; a testType of 0 matches none of them.
     */
    public static final int GROUP_A = 1;
    public static final int GROUP_B = 2;
    public static final int GROUP_C = 3;

    /**  {@link #GROUP_A} A组: 不弹红包， B组：弹选中， C组，弹未选中 */
    public int testType;
    public ServerDialogBean dialog;
}
