package net.bradelia.api;

import com.mitera.bradelia.module.my.activity.boss.brand.bean.DialogInfo;

import net.bradelia.base.HttpResponse;
import com.mitera.bradelia.module.my.activity.boss.brand.base.BaseBrandActivity.VariableBrandInfo;

public class BrandComGetDetailResponse extends HttpResponse {
    public String helpUrl;
    public VariableBrandInfo brandCom;
    public DialogInfo dialog;
}
