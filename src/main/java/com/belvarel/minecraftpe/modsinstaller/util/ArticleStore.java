package com.belvarel.minecraftpe.modsinstaller.util;

import com.belvarel.minecraftpe.modsinstaller.model.Article;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The feed as the app holds it. PostRepository fills byCategory and searchResults, the start
 * fills all (the ads) and assigns the six tab lists.
 */
public class ArticleStore {
    /** Tag to articles, in the order the tags first appear. */
    public static Map<String, List<Article>> byCategory = new LinkedHashMap<>();
    public static List<Article> searchResults = new ArrayList<>();
    public static List<Article> all = new ArrayList<>();

    /** Add-ons newest first, by downloads, by likes. */
    public static List<Article> topRated = new ArrayList<>();
    public static List<Article> recent = new ArrayList<>();
    public static List<Article> featured = new ArrayList<>();

    /** Mods newest first, by downloads, by likes. */
    public static List<Article> latest = new ArrayList<>();
    public static List<Article> popular = new ArrayList<>();
    public static List<Article> trending = new ArrayList<>();
}
