/*
 * Describes data about the company from one other source: its name, logo, a link to more, and a
 * list of title and content entries held in SourceItem.
 */
package com.mitera.bradelia.module.company.entity;

import net.bradelia.api.bean.BaseServerBean;

import java.util.List;

/**
 * Data about the company from another source.
 */
public class RelateBean extends BaseServerBean {
    private static final long serialVersionUID = 1L;

    public String sourceName;
    public String sourceLogo;
    public String moreUrl;
    public List<SourceItem> itemList;

    public static class SourceItem extends BaseServerBean {
        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
    }
}
