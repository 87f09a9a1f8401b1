/*
 * Lets the user search articles. A SearchView, expanded at once, passes each text change to
 * SearchAdapter.filter, and the RecyclerView shows whatever that adapter holds.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.adapter.SearchAdapter;

public class SearchActivity extends AppCompatActivity {

    private SearchView searchView;
    private RecyclerView resultsList;
    private SearchAdapter adapter;
    private ImageView backButton;
    private TextView logoText;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        AppEventsLogger.newLogger(this).logEvent("SearchActivity");
        resultsList = (RecyclerView) findViewById(R.id.lv_news);
        resultsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(SearchActivity.this);
        resultsList.setAdapter(adapter);
        searchView = (SearchView)findViewById(R.id.searchview);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Returning false leaves submit to the SearchView's default handling, since the
                // results already follow the typed text.
                return false;
            }

            @Override public boolean onQueryTextChange(String query) {
                // Filters only when the trimmed query has at least two characters: "ab" filters, "
                // a " does not. Shrinking the text back to one character keeps the previous
                // results on screen.
                if(query.trim().length() > 1) {
                    adapter.filter(query);
                }
                return true;
            }
        });

        // Expands the search view as soon as the screen opens, so the field is ready for typing.
        searchView.onActionViewExpanded();

        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        logoText = (TextView) findViewById(R.id.tv_logo);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/minecraft_0.ttf");
        logoText.setTypeface(myTypeface);
    }
}
