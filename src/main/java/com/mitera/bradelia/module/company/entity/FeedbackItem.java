package com.mitera.bradelia.module.company.entity;

import com.mitera.bradelia.common.adapter.RenderableItem;

/**
 * Company page row: asks whether the page was useful. Always the last row.
 */
public class FeedbackItem implements RenderableItem {
}
