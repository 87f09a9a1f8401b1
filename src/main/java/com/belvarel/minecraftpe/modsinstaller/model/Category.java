/*
 * One version entry of a mod, held in Article's files list. It is a plain holder: strings default
 * to "" and jsLinks to an empty list, so a version with no fields set still answers every getter
 * without null.
 */
package com.belvarel.minecraftpe.modsinstaller.model;

import java.util.ArrayList;
import java.util.List;

/** One version of a mod. */
public class Category {
    private String mcpeVersion = "";
    private String modVersion = "";
    private String modPackage = "";
    private String resourcePack = "";
    private String texturePackUrl = "";
    /**
     * setJsLinks stores the given list itself and getJsLinks returns it, so both sides share one
     * list.
     */
    private List<String> jsLinks = new ArrayList<>();

    public void setMcpeVersion(String mcpeVersion) { this.mcpeVersion = mcpeVersion; }

    public void setModVersion(String modVersion) { this.modVersion = modVersion; }

    public void setModPackage(String modPackage) { this.modPackage = modPackage; }

    public void setResourcePack(String resourcePack) { this.resourcePack = resourcePack; }

    public void setTexturePackUrl(String texturePackUrl) { this.texturePackUrl = texturePackUrl; }

    public void setJsLinks(List<String> jsLinks) { this.jsLinks = jsLinks; }

    /** The mod version. */
    public String getModVersion() { return modVersion; }

    /** The game version. */
    public String getMcpeVersion() { return mcpeVersion; }

    /** The script package path. */
    public String getModPackage() { return modPackage; }

    /** The resource pack address. */
    public String getResourcePack() { return resourcePack; }

    /** The texture pack path. */
    public String getTexturePackUrl() { return texturePackUrl; }

    /** The script links. */
    public List<String> getJsLinks() { return jsLinks; }
}
