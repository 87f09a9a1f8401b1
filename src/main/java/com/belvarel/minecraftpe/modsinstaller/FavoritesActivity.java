/*
 * Shows the user's saved favorites as a vertical list. onCreate reads the favorite ids from Prefs
 * and picks the matching articles out of the shared ArticleStore.searchResults into the favorites
 * list. It then hands that list to a ModAdapter and shows a warning text when nothing matched. The
 * list is built once per creation, so favorites changed elsewhere appear only when the activity is
 * created again.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.adapter.ModAdapter;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ModAdapter adapter;
    private ImageView backButton;
    private TextView logoText;
    /**
     * Filled once by loadFavorites before the adapter is built, and the adapter is given this same
     * list.
     */
    private List<Article> favorites = new ArrayList();
    private TextView warningText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        AppEventsLogger.newLogger(this).logEvent("FavoritesActivity");
        recyclerView = (RecyclerView) findViewById(R.id.lv_news);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // This must run before the adapter is built and before the empty check below, because both
        // read favorites.
        loadFavorites();

        adapter = new ModAdapter(favorites, FavoritesActivity.this, false, true);
        recyclerView.setAdapter(adapter);

        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        warningText = (TextView) findViewById(R.id.waring_favorites);
        // Zero favorites covers both an empty preference and ids that match nothing currently held
        // in ArticleStore.searchResults.
        if (favorites.size() == 0) {
            warningText.setVisibility(View.VISIBLE);
        } else {
            warningText.setVisibility(View.GONE);
        }

        logoText = (TextView) findViewById(R.id.tv_logo);
        // The font is loaded from the app's assets each time the screen is created, and only the
        // logo text uses it.
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/minecraft_0.ttf");
        logoText.setTypeface(myTypeface);
    }

    /**
     * The preference is a "#"-separated list of ids. Only articles currently held in
     * ArticleStore.searchResults can appear, and matching is on exact id.
     */
    private void loadFavorites() {
        String list = Prefs.getFavorites(this);
        String[] ids = list.split("#");
        for (int i = 0; i < ids.length; i++) {
            // Every matching article is added, so an id listed twice, or two articles sharing an
            // id, yields duplicate rows.
            for (int j = 0; j < ArticleStore.searchResults.size(); j++) {
                if (ids[i].equals(ArticleStore.searchResults.get(j).getId())) {
                    favorites.add(ArticleStore.searchResults.get(j));
                }
            }
        }
    }


}
