/*
 * Loads everything the app shows once at launch, then opens the main screen. LoadTask's background
 * step fetches the feed and the ads. It then splits ArticleStore.searchResults into mods (type 3)
 * and everything else, and assigns six tab lists. After that, onPostExecute runs on the UI thread,
 * starts MainActivity and finishes this activity, so Back never returns here. All six lists share
 * the same Article objects and differ only in order.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.network.PostRepository;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The launcher: loads the feed and the ads into ArticleStore, fills the six tab lists, then opens
 * the main screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doInBackground runs on a worker thread. The screen stays unchanged until onPostExecute,
        // which AsyncTask calls only after the background step has returned.
        new LoadTask().execute();
    }

    class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The return value is unused. Its results reach this class only through
            // ArticleStore.searchResults, so this call must come before the split loop below.
            PostRepository.fetchPosts(Constants.feedUrl);
            ArticleStore.ads = PostRepository.getPosts(getApplicationContext(), Constants.adsUrl);

            // The feed comes newest first.
            List<Article> addons = new ArrayList<>();
            List<Article> mods = new ArrayList<>();
            for (Article article : ArticleStore.searchResults) {
                // Only type 3 goes to mods. Every other value, including 0 for an article whose
                // type was never set, lands in addons.
                if (article.getType() == 3) {
                    mods.add(article);
                } else {
                    addons.add(article);
                }
            }
            // The latest lists are the lists built above, not copies, and they keep feed order.
            ArticleStore.latestAddons = addons;
            // sorted copies the list first, so sorting never reorders the latest lists.
            // Collections.sort is stable, so downloads 5, 9, 5 give 9, then the two 5s in their
            // newest-first order.
            ArticleStore.mostDownloadedAddons = sorted(addons, BY_DOWNLOADS);
            ArticleStore.mostLikedAddons = sorted(addons, BY_LIKES);
            ArticleStore.latestMods = mods;
            ArticleStore.mostDownloadedMods = sorted(mods, BY_DOWNLOADS);
            ArticleStore.mostLikedMods = sorted(mods, BY_LIKES);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    }

    private static final Comparator<Article> BY_DOWNLOADS = new Comparator<Article>() {
        @Override
        public int compare(Article a, Article b) {
            // Descending order: with a at 3 and b at 10 this returns 7, which is positive, so b
            // sorts ahead of a.
            return b.getDownloads() - a.getDownloads();
        }
    };

    private static final Comparator<Article> BY_LIKES = new Comparator<Article>() {
        @Override
        public int compare(Article a, Article b) {
            return b.getLikes() - a.getLikes();
        }
    };

    /**
     * The new ArrayList copies the list of references, not the articles, so sorting it leaves the
     * argument in its order.
     */
    private static List<Article> sorted(List<Article> articles, Comparator<Article> order) {
        List<Article> copy = new ArrayList<>(articles);
        Collections.sort(copy, order);
        return copy;
    }
}
