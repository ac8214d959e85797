package com.mitera.bradelia.module.block.fragment;

import android.os.Bundle;

/**
 * The VIP offer of a paywall and of the account-rights screen: the rights page in VIP mode
 * (ARG_FLAG, read back as KEY_VIP_MODE).
 */
public class BlockVipFragment extends BlockVipAccountFragment {
    public static final String KEY_VIP_MODE = "com.mitera.bradelia.KEY_VIP_MODE";
    public static final String ARG_FLAG = KEY_VIP_MODE;

    public static BlockVipFragment newInstance(Bundle arguments) {
        BlockVipFragment fragment = new BlockVipFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
