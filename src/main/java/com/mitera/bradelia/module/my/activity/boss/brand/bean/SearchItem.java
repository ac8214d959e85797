package com.mitera.bradelia.module.my.activity.boss.brand.bean;

import com.mitera.bradelia.base.BaseEntity;
import net.bradelia.api.bean.ServerHighlightListBean;

import java.util.List;

/**
 * A text with the ranges of it that are shown highlighted.
 */
public class SearchItem extends BaseEntity {
    private static final long serialVersionUID = 1L;

    public String name;
    public List<ServerHighlightListBean> highlightList;
}
