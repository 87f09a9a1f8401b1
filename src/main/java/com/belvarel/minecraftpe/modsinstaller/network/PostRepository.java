/*
 * Downloads article feeds as JSON and turns each entry of the top-level posts array into an
 * Article. fetchPosts returns nothing: it files each parsed post into the shared ArticleStore map
 * and search list, and parses the nested file list through parseMods. getPosts checks connectivity
 * first and returns a fresh list instead. Both fetch through HttpRequester on the calling thread.
 * A JSONException stops parsing of the remaining entries but keeps whatever was already stored or
 * collected.
 */
package com.belvarel.minecraftpe.modsinstaller.network;

import android.content.Context;
import android.util.Log;

import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.model.Category;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.ConnectivityChecker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRepository {

    public static void fetchPosts(String url) {
        HttpRequester sh = new HttpRequester();
        String response = sh.fetch(url, HttpRequester.GET);

        if (response != null) {
            try {
                JSONObject jsonObj = new JSONObject(response);
                JSONArray postArray = jsonObj.getJSONArray("posts");
                for (int i = 0; i < postArray.length(); i++) {
                    JSONObject c = postArray.getJSONObject(i);
                    Article post = new Article();

                    // Entries without an id still get a thumbnail below and can still be filed
                    // under their tags, with every other field left unset.
                    if (!c.isNull("id")) {
                        String id = c.getString("id");
                        post.setId(id);
                        // Keys read with getString must be present; a missing one throws a
                        // JSONException that ends the whole loop through the outer catch.
                        post.setTitle(c.getString("tt"));

                        String downloads = c.getString("dl");
                        if (!downloads.isEmpty()) {
                            post.setDownloads(Integer.valueOf(downloads));
                        } else {
                            post.setDownloads(0);
                        }

                        String likes = c.getString("li");
                        if (!likes.isEmpty()) {
                            // Empty likes leave the Article's own default in place, unlike
                            // downloads, which are set to 0.
                            post.setLikes(Integer.valueOf(likes));
                        }

                        String category = c.getString("cp");
                        if (!category.isEmpty()) {
                            // Keeps only the first comma-separated part, so "a,b" becomes "a"; a
                            // value made only of commas splits to an empty array and is stored
                            // unchanged.
                            String[] cats = category.split(",");
                            if (cats.length > 0) {
                                category = cats[0];
                                post.setCategory(category);
                            } else {
                                post.setCategory(category);
                            }
                        } else {
                            post.setCategory("");
                        }

                        // be and re are read as a pair: once be is present, re must be present
                        // too.
                        if (!c.isNull("be")) {
                            post.setBehaviorPack(c.getString("be"));
                            post.setResourcePack(c.getString("re"));
                        }

                        post.setAuthor(c.getString("au"));

                        String fileDownloads = c.getString("fm");
                        if (!fileDownloads.isEmpty()) {
                            List<Category> m = parseMods(fileDownloads);
                            post.setFiles(m);
                            // Type 3 marks an article with a file list and type 4 one without;
                            // getPosts uses 1 and 2 for its own entries.
                            post.setType(3);
                        } else {
                            post.setType(4);
                        }
                    }

                    String thumbnail = c.getString("tn");
                    post.setThumbnail(thumbnail);

                    if (!c.isNull("ta")) {
                        JSONArray dateArray = c.getJSONArray("ta");
                        for (int j = 0; j < dateArray.length(); j++) {
                            // The thumbnail variable is reused for each tag's tt name after the
                            // thumbnail has already been stored, so the post itself is unaffected.
                            thumbnail = dateArray.getJSONObject(j).getString("tt");
                            // Creates a tag's bucket the first time the tag is seen; a post that
                            // lists the same tag twice is added to that bucket twice.
                            if (ArticleStore.byCategory.get(thumbnail) == null) {
                                ArticleStore.byCategory.put(thumbnail, new ArrayList<Article>());
                            }

                            try {
                                ArticleStore.byCategory.get(thumbnail).add(post);
                            } catch (Exception ignored) { }
                        }

                        // Only posts that carry a ta array reach the search list, and each is
                        // added once however many tags it has.
                        ArticleStore.searchResults.add(post);
                    }

                }

            } catch (final JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    /**
     * Parses the fm value, a JSON array held as a string, into file entries; on any failure it
     * logs and returns the entries parsed so far, possibly none.
     */
    private static List<Category> parseMods(String fileDownloads) {
        List<Category> files = new ArrayList<>();

        // Removes escape sequences written out as text (a backslash followed by r, n or t) and any
        // other backslash, so [{\"a\":1}] becomes [{"a":1}] before parsing.
        fileDownloads = fileDownloads.replaceAll("\\\\r\\\\n|\\\\r|\\\\n|\\\\t|\\\\", "");

        try {
            JSONArray jsonObject = new JSONArray(fileDownloads);

            for (int i = 0; i < jsonObject.length(); i++) {
                Category file = new Category();
                JSONObject fileObject = jsonObject.getJSONObject(i);

                String mcpe = fileObject.getString("mcpe_version");
                String version = fileObject.getString("mod_version");
                String textureLink = fileObject.getString("url_texture_pack");
                String modLink = fileObject.getString("resource_pack");

                // modpkg is optional; the other keys are required, and a missing one ends parsing
                // of the rest of the array.
                if (!fileObject.isNull("modpkg")) {
                    file.setModPackage(fileObject.getString("modpkg"));
                }
                file.setMcpeVersion(mcpe);
                file.setModVersion(version);
                file.setTexturePackUrl(textureLink);
                file.setResourcePack(modLink);

                List<String> screenshots = new ArrayList<>();

                // Collects the js_link of each entry in list_url_js, in order.
                JSONArray screenshotsArray = fileObject.getJSONArray("list_url_js");
                for (int j = 0; j < screenshotsArray.length(); j++) {
                    JSONObject screenshotObject = screenshotsArray.getJSONObject(j);
                    screenshots.add(screenshotObject.getString("js_link"));
                }

                file.setJsLinks(screenshots);

                files.add(file);
            }
        } catch (Exception e) {
            Log.e("parseFileDownload", e.toString());
        }


        return files;
    }

    /**
     * Returns an empty list without any request when no network is reported, and also when the
     * fetch or the top-level parse fails.
     */
    public static List<Article> getPosts(Context context, String url) {
        List<Article> posts = new ArrayList<>();

        ConnectivityChecker networkChecker = new ConnectivityChecker(context);
        if (networkChecker.isNetworkAvailable()) {
            HttpRequester sh = new HttpRequester();
            String response = sh.fetch(url, HttpRequester.GET);

            if (response != null) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray postArray = jsonObj.getJSONArray("posts");

                    for (int i = 0; i < postArray.length(); i++) {
                        JSONObject c = postArray.getJSONObject(i);
                        Article post = new Article();
                        String title = "";
                        if (!c.isNull("app_link")) {
                            try {
                                // Encodes the title back to Latin-1 bytes and decodes them as
                                // UTF-8, which recovers UTF-8 text that was read as Latin-1; on
                                // failure the title stays empty.
                                title = new String(c.getString("title").getBytes("ISO-8859-1"), "UTF-8");
                            } catch (Exception e) { e.printStackTrace(); }
                            String download = c.getString("app_link");

                            post.setContent(c.getString("content"));
                            post.setAppLink(download);

                            // A title of exactly "0" gives type 2; any other title gives type 1.
                            if (title.equals("0")) {
                                post.setType(2);
                            } else {
                                post.setType(1);
                            }
                        }
                        // Entries without app_link are still added, with only the thumbnail and an
                        // empty title.
                        String description = c.getString("thumbnail");
                        post.setTitle(title);
                        post.setThumbnail(description);
                        posts.add(post);
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }
        }

        return posts;
    }

}
