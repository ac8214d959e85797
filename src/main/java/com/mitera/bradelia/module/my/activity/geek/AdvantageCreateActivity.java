package com.mitera.bradelia.module.my.activity.geek;

/**
 * The personal advantage, asked for while the first resume is made; saved as on the resume hub.
 */
public class AdvantageCreateActivity extends AdvantageEditActivity {
}
