/*
 * Brand company detail: a helpUrl, the brand as a TempBrandInfo from the brand module, and a
 * DialogInfo dialog.
 */
package net.bradelia.api;

import com.mitera.bradelia.module.my.activity.boss.brand.bean.DialogInfo;
import com.mitera.bradelia.module.my.activity.boss.brand.bean.TempBrandInfo;

import net.bradelia.base.HttpResponse;

public class BrandComGetDetailResponse extends HttpResponse {
    public String helpUrl;
    public TempBrandInfo brandCom;
    public DialogInfo dialog;
}
