package com.mitera.bradelia.module.my.activity.geek;

import com.mitera.bradelia.module.my.activity.geek.jobintent.F3JobIntentCreateActivity;

/**
 * The first job intention of a new geek, asked for after the job data screen; the same form as
 * adding one from the intention manager.
 */
public class JobIntentCreateActivity extends F3JobIntentCreateActivity {
}
