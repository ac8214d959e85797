package com.mitera.bradelia.config;

/**
 * Intent extras, actions and preference keys shared by the list and contact views.
 */
public class Constants {
    public static final String DATA_CONTACT_BEAN = AppConstants.appPrefix + ".DATA_CONTACT_BEAN";
    /** The job and its index that BFindFragment hands each BListFragment page. */
    public static final String DATA_JOB_BEAN = AppConstants.dataEntity;
    public static final String DATA_INDEX = AppConstants.dataInt;
    /** The main screen's tab switch (its action and the tab index extra). */
    public static final String DATA_TAB_INDEX = AppConstants.dataInt;
    public static final String ACTION_CONTACT_REVERSED = AppConstants.appPrefix + ".ACTION_CONTACT_REVERSED";
    public static final String ACTION_MAIN_TAB_SWITCH = AppConstants.receiverChangeMainSelectIndexAction;
    public static final String SP_OPTION_SELECTION_GUIDE = AppConstants.appPrefix + ".SP_OPTION_SELECTION_GUIDE";
}
