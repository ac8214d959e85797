package com.mitera.bradelia.views.cycle.viewpager;

import java.io.Serializable;

/**
 * One page of a banner carousel: its image, the link it opens and a tag for statistics.
 */
public class CycleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String photoUrl;
    public String url;
    public String tag;
}
