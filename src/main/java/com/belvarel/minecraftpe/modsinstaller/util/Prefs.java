/*
 * Stores two strings in one private preferences file. Callers build and split the "#"-joined
 * strings themselves, as ModAdapter does.
 */
package com.belvarel.minecraftpe.modsinstaller.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Favorites and likes, each one "#"-joined string of ids in the app's preferences.
 */
public class Prefs {
    private static final String FAVORITES = "favorites";
    private static final String LIKES = "likes";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("mods_installer", Context.MODE_PRIVATE);
    }

    public static String getFavorites(Context context) {
        return preferences(context).getString(FAVORITES, "");
    }

    public static void saveFavorites(String favorites, Context context) {
        // apply writes to disk later, but the in-memory value changes at once, so a get right
        // after this call sees the new string.
        preferences(context).edit().putString(FAVORITES, favorites).apply();
    }

    public static String getLikes(Context context) {
        return preferences(context).getString(LIKES, "");
    }

    public static void saveLikes(String likes, Context context) {
        preferences(context).edit().putString(LIKES, likes).apply();
    }

    /** Whether id is one whole entry of such a string: "#1010" holds "1010" but not "101". */
    public static boolean holds(String ids, String id) {
        // The appended "#" closes the last entry. With ids "#1010", "1010" is held because
        // "#1010#" contains "#1010#". "101" is not held, because "#101#" does not occur.
        return (ids + "#").contains("#" + id + "#");
    }
}
