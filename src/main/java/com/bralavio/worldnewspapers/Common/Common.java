/*
 * Gives every screen the same string keys for Paper entries. It also holds static fields that last
 * only while the process runs: the chosen country index, a custom-selection flag and the user set
 * after login.
 */
package com.bralavio.worldnewspapers.Common;

import com.bralavio.worldnewspapers.Model.UserModel;

/**
 * Paper keys shared by the screens, and the state kept for the running session only.
 */
public class Common {

    public static final String USE_EXTERNAL_BROWSER = "use_external_browser";
    public static final String SELECTED_FONT = "selected_font";
    public static final String SELECTED_FONT_POSITION = "selected_font_position";
    public static final String SELECTED_COUNTRY_POSITION = "selected_country_position";
    public static final String PREVENT_SLEEP = "prevent_sleep";
    public static final String USE_JAVASCRIPT = "use_javascript";
    public static final String LIST_GRID_VIEW = "list_grid_view";
    public static final String FIRST_TIME = "first_time";

    /**
     * Indexes the parallel arrays in Countrys; 0 is their first entry.
     */
    public static int COUNTRY_POSITION = 0;
    public static boolean CUSTOM_SELECT_COUNTRY = false;
    public static UserModel currentUser;
}
