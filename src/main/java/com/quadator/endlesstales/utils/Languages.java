/*
 * Picks a string dictionary by language name, ignoring case and falling back to English for
 * unknown names; each call builds a new, empty map.
 */
package com.quadator.endlesstales.utils;

import android.util.ArrayMap;

public final class Languages
{
    public static ArrayMap<String,String> GetDict(String language)
    {
        // A null name throws NullPointerException here.
        language = language.toLowerCase();

        if (language.equals("english"))
            return English();
        else if (language.equals("portuguese"))
            return Portuguese();
        else
            return English();
    }

    private static ArrayMap<String,String> English()
    {
        return new ArrayMap<String,String>();
    }

    private static ArrayMap<String,String> Portuguese()
    {
        return new ArrayMap<String,String>();
    }
}
