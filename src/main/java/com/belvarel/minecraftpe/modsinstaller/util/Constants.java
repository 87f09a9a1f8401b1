/*
 * Values shared across the app. enabled is a mutable static that tests switch off and restore
 * afterwards.
 */
package com.belvarel.minecraftpe.modsinstaller.util;

public class Constants {
    /** True for the Play store build, false for the Amazon build. */
    public static boolean enabled = true;

    /**
     * The Intent extra key under which the detail screen receives an article id.
     */
    public static final String articleIdExtra = "article_id";

    public static final String feedUrl = "http://www.modsite.example/api/posts";
    public static final String adsUrl = "http://www.modsite.example/api/ads";
    public static final String counterUrl = "http://www.modsite.example/api/counter";
}
