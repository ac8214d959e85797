package com.mitera.bradelia.views.cycle.viewpager;

import java.io.Serializable;

/**
 * One page of a banner carousel: its image, the link it opens and a tag: the bean it was made from, handed back when it shows.
 */
public class CycleBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String photoUrl;
    public String url;
    public Object tag;
}
