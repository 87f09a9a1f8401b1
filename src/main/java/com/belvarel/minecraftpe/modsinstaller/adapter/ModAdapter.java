/*
 * Shows the same rows as SearchAdapter over the list it is given, and changes two actions. Opening
 * a detail screen can also close the host activity. On the favorites screen, the favorites action
 * removes the article instead of adding it. items is the very list handed to super, so removing
 * from it and notifying changes what the rows show.
 */
package com.belvarel.minecraftpe.modsinstaller.adapter;

import android.app.Activity;
import android.widget.Toast;

import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;

import java.util.List;

/**
 * Rows of a tab list or of the Favorites screen: the search rows, over the given list as it is.
 */
public class ModAdapter extends SearchAdapter {
    private Activity activity;
    private List<Article> items;
    /**
     * When true, opening a detail screen also finishes the hosting activity.
     */
    private boolean finishOnOpen;
    /**
     * When true (the Favorites screen), the favorites action takes the article out.
     */
    private boolean onFavoritesScreen;

    public ModAdapter(List<Article> items, Activity activity, boolean finishOnOpen, boolean onFavoritesScreen) {
        super(items, activity);
        this.items = items;
        this.activity = activity;
        this.finishOnOpen = finishOnOpen;
        this.onFavoritesScreen = onFavoritesScreen;
    }

    @Override
    void openDetail(String uniqueSource) {
        // The detail screen is started first, while the host is still alive, and only then is the
        // host finished.
        super.openDetail(uniqueSource);
        if (finishOnOpen) {
            activity.finish();
        }
    }

    /**
     * On the Favorites screen the article leaves the saved favorites and the list.
     */
    @Override
    void onFavoritesSelected(Article article) {
        if (!onFavoritesScreen) {
            super.onFavoritesSelected(article);
            return;
        }
        // The string is rebuilt with each kept id prefixed by "#", so "#101#204" without 204
        // becomes "#101". The empty piece before the leading "#" is skipped. Removing the last
        // favorite saves "".
        StringBuilder kept = new StringBuilder();
        for (String id : Prefs.getFavorites(activity.getApplicationContext()).split("#")) {
            if (!id.isEmpty() && !id.equals(article.getId())) {
                kept.append("#").append(id);
            }
        }
        Prefs.saveFavorites(kept.toString(), activity.getApplicationContext());
        // Article does not override equals, so remove finds this exact object and drops its first
        // occurrence.
        items.remove(article);
        notifyDataSetChanged();
        Toast.makeText(activity.getApplicationContext(), "Removed from Favorites.", Toast.LENGTH_SHORT).show();
    }
}
