/*
 * Process-wide static lists with no locking. SplashActivity assigns the tab lists in its
 * background task, and only afterwards starts the main screen from onPostExecute. Readers on the
 * main screen therefore run after those writes. Every field is reassignable, so a reader should
 * fetch the current list each time rather than keep an old reference.
 */
package com.belvarel.minecraftpe.modsinstaller.util;

import com.belvarel.minecraftpe.modsinstaller.model.Article;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed as the app holds it. PostRepository fills byCategory and searchResults, the start
 * fills ads and assigns the six tab lists.
 */
public class ArticleStore {
    /** Tag to articles, in the order the tags first appear. */
    public static Map<String, List<Article>> byCategory = new LinkedHashMap<>();
    /**
     * searchResults is the source that SplashActivity splits into the six tab lists.
     */
    public static List<Article> searchResults = new ArrayList<>();
    public static List<Article> ads = new ArrayList<>();

    public static List<Article> latestAddons = new ArrayList<>();
    public static List<Article> mostDownloadedAddons = new ArrayList<>();
    public static List<Article> mostLikedAddons = new ArrayList<>();

    public static List<Article> latestMods = new ArrayList<>();
    public static List<Article> mostDownloadedMods = new ArrayList<>();
    public static List<Article> mostLikedMods = new ArrayList<>();
}
