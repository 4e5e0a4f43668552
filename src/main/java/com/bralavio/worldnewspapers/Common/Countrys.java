/*
 * Entries at the same index describe one country, so all three arrays must keep the same length
 * and order. An index such as Common.COUNTRY_POSITION picks the matching entry from each.
 */
package com.bralavio.worldnewspapers.Common;

import com.bralavio.worldnewspapers.R;

/**
 * Three parallel arrays: the name shown, the key under CountryNews in Firebase and the flag.
 */
public class Countrys {

    public static final String[] ALL_COUNTRYS = {"Bangladesh", "India", "United States", "United Kingdom",
            "Canada", "Australia", "Germany", "France", "Japan", "Pakistan"};

    /**
     * Differs from the shown name where the key is shorter. For example, index 2 shows United
     * States but uses the USA key.
     */
    public static final String[] ALL_COUNTRYS_REFERENCE = {"Bangladesh", "India", "USA", "UK",
            "Canada", "Australia", "Germany", "France", "Japan", "Pakistan"};

    public static final Integer[] ALL_COUNTRY_FLAG_IMAGE = {R.drawable.flag_bangladesh, R.drawable.flag_india,
            R.drawable.flag_usa, R.drawable.flag_uk, R.drawable.flag_canada, R.drawable.flag_australia,
            R.drawable.flag_germany, R.drawable.flag_france, R.drawable.flag_japan, R.drawable.flag_pakistan};
}
