/*
 * Plain holder filled through setters and read through getters. Every string starts as "" and
 * files starts as an empty list, so unset fields are never null unless a setter is given null. The
 * counts and type default to 0. An article whose type is never set is therefore type 0, which
 * SplashActivity files with the add-ons.
 */
package com.belvarel.minecraftpe.modsinstaller.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One feed entry: a mod (type 3), an add-on (type 4) or an ad (type 1, or 2 for a banner row).
 */
public class Article {
    /**
     * The id is matched as a whole "#"-separated entry by Prefs.holds, so an id that contains "#"
     * could never match there.
     */
    private String id = "";
    private String title = "";
    private String author = "";
    private String category = "";
    private String thumbnail = "";
    private String behaviorPack = "";
    private String resourcePack = "";
    private String content = "";
    private String appLink = "";
    /**
     * downloads and likes are the keys of SplashActivity's largest-first tab orders.
     */
    private int downloads;
    private int likes;
    private int type;
    /**
     * setFiles keeps the list it is given and getFiles hands back that same list, so a caller who
     * changes it changes the article.
     */
    private List<Category> files = new ArrayList<>();

    public void setId(String id) { this.id = id; }

    public void setTitle(String title) { this.title = title; }

    public void setAuthor(String author) { this.author = author; }

    public void setCategory(String category) { this.category = category; }

    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }

    public void setBehaviorPack(String behaviorPack) { this.behaviorPack = behaviorPack; }

    public void setResourcePack(String resourcePack) { this.resourcePack = resourcePack; }

    public void setContent(String content) { this.content = content; }

    public void setAppLink(String appLink) { this.appLink = appLink; }

    public void setDownloads(int downloads) { this.downloads = downloads; }

    public void setLikes(int likes) { this.likes = likes; }

    public void setType(int type) { this.type = type; }

    public void setFiles(List<Category> files) { this.files = files; }

    /** The id: the key for details, favorites, likes and the page address. */
    public String getId() { return id; }

    /** The shown title. */
    public String getTitle() { return title; }

    /** The author. */
    public String getAuthor() { return author; }

    /** The compatible game version. */
    public String getCategory() { return category; }

    /** The image path, or an ad's full image address. */
    public String getThumbnail() { return thumbnail; }

    /** The download count. */
    public int getDownloads() { return downloads; }

    /** The like count. */
    public int getLikes() { return likes; }

    /** The row type: 1 custom ad, 2 banner ad, 3 mod, 4 add-on. */
    public int getType() { return type; }

    /** The mod's versions. */
    public List<Category> getFiles() { return files; }

    /** The behavior pack. */
    public String getBehaviorPack() { return behaviorPack; }

    /** The resource pack. */
    public String getResourcePack() { return resourcePack; }

    /** An ad's text. */
    public String getContent() { return content; }

    /** An ad's link. */
    public String getAppLink() { return appLink; }
}
