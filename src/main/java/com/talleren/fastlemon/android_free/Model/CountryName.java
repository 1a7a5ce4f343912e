/*
 * A fixed list of locations, each with a display name, a lookup code and a drawable id, and the
 * constants carry mutable state. SetCountryName overwrites both strings of one constant, and
 * because enum constants are single shared instances, the change is seen by every user in the
 * process. GetByName and GetByCode scan values() in declaration order and fall back to Other when
 * no string matches, so they never return null for an unmatched string.
 */
package com.talleren.fastlemon.android_free.Model;

import com.talleren.fastlemon.android_free.R;

import weldaNor.IosUiProcessFrameworkEntryPoint.UiProcessApi;

public enum CountryName
{
    Australia("Australia", "Australia", R.drawable.country_australia),
    Belgium("Belgium", "Belgium", R.drawable.country_belgium),
    Brazil("Brazil", "Brazil", R.drawable.country_brazil),
    Bulgaria("Bulgaria", "Bulgaria", R.drawable.country_other),
    Canada("Canada", "Canada", R.drawable.country_canada),
    China("China", "China", R.drawable.country_china),
    Finland("Finland", "Finland",R.drawable.country_other),
    France("France", "France",R.drawable.country_france),
    Germany("Germany", "Germany", R.drawable.country_german),
    HongKong("HongKong", "HongKong",R.drawable.country_hk),
    India("India", "India",R.drawable.country_india),
    Ireland("Ireland", "Ireland",R.drawable.country_ireland),
    Israel("Israel", "Israel",R.drawable.country_israel),
    Japan("Japan", "Japan",R.drawable.country_japan),
    Latvia("Latvia", "Latvia",R.drawable.country_latvia),
    Moldova("Moldova", "Moldova",R.drawable.country_moldova),
    Netherlands("Netherlands", "Netherlands", R.drawable.country_netherlands),
    Norway("Norway", "Norway",R.drawable.country_other),
    Singapore("Singapore", "Singapore",R.drawable.country_singapore),
    UK("the UK", "the UK", R.drawable.country_england),
    USA("the USA", "the USA", R.drawable.country_usa),
    Other("Other", "Other Location", R.drawable.country_global),
    Fastest("the Fastest", "Optimal Location", R.drawable.country_global);


    /**
     * These fields are not final, so SetCountryName can rewrite them at run time and every later
     * toString, CountryCode, GetByName and GetByCode sees the new text.
     */
    private String countryName = "";
    private String countryCode = "";
    private int countryIcon;

    /**
     * countryName is the display text and countryCode the code matched by GetByCode; they start
     * out different only for Other and Fastest.
     */
    CountryName(String countryName, String countryCode, int countryIcon)
    {
        this.countryName = countryName;
        this.countryCode = countryCode;
        this.countryIcon = countryIcon;
    }

    /**
     * Both fields get the same translated text, so after this call the constant's name and code
     * are equal. For Other and Fastest this drops the difference between their two strings, and a
     * later GetByCode must pass the translated text.
     */
    public void SetCountryName(String Name)
    {
        countryName = UiProcessApi.KmgTranslate(Name);
        countryCode = UiProcessApi.KmgTranslate(Name);
    }

    @Override
    public String toString()
    {
        return countryName;
    }

    public String CountryCode()
    {
        return countryCode;
    }

    public int countryIcon()
    {
        return countryIcon;
    }

    /**
     * Compares against toString, which is the current display name, and the first match wins.
     * GetByName("the UK") returns UK, while GetByName("Optimal Location") falls back to Other,
     * because that text is Fastest's code, not its name.
     */
    public static CountryName GetByName(String s)
    {
        for (CountryName item : CountryName.values())
            if (item.toString().equals(s))
                return item;
        return Other;
    }

    /**
     * Compares against the code instead, so GetByCode("Optimal Location") gives Fastest, while
     * GetByCode("the Fastest") matches no code and returns Other.
     */
    public static CountryName GetByCode(String s)
    {
        for (CountryName item : CountryName.values())
            if (item.CountryCode().equals(s))
                return item;
        return Other;
    }
}
