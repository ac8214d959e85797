package com.mitera.bradelia.module.my.activity;

/**
 * The geeks who viewed (tag 2) or contacted (tag 5) the boss's job, by the tag in
 * AppConstants.dataInt: the contacted-geeks list for another tag.
 */
public class ViewingGeekActivity extends ContactingGeekActivity {
}
