/*
 * Shows articles in a vertical list, with items from the shared ad list mixed in at fixed
 * intervals. newInstance stores the articles, and onCreateView merges them with ArticleStore.ads
 * at that moment before handing the merged list to the adapter. Ads added to the store later
 * appear only when the view is rebuilt.
 */
package com.belvarel.minecraftpe.modsinstaller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvarel.minecraftpe.modsinstaller.R;
import com.belvarel.minecraftpe.modsinstaller.adapter.ModAdapter;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;

import java.util.ArrayList;
import java.util.List;

public class ModListFragment extends Fragment {

    private List<Article> posts = new ArrayList<>();
    /**
     * Merged articles and ads as last built by onCreateView; the adapter shows this list, not
     * posts.
     */
    private List<Article> mixedPosts = new ArrayList<>();

    private RecyclerView listView;
    private ModAdapter adapter;

    public static ModListFragment newInstance(List<Article> posts) {
        ModListFragment fragment = new ModListFragment();
        fragment.posts = posts;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_item_fragment, container, false);

        listView = (RecyclerView) view.findViewById(R.id.lv_news);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mixedPosts = interleaveAds(posts, ArticleStore.ads);

        adapter = new ModAdapter(mixedPosts, getActivity(), false, false);
        listView.setAdapter(adapter);

        return view;
    }

    // Inserts one item of the second list before every fifth entry, starting at index 3.
    private List<Article> interleaveAds(List<Article> posts, List<Article> ads) {
        List<Article> combined = new ArrayList<>();

        List<Article> cAds = new ArrayList<>();
        cAds.addAll(ads);

        int adsPointer = 0;
        int pointer = 0;
        // Ad slots are chosen by the loop counter, not by the merged list's size, so after the
        // first ad each later ad lands six entries on: 10 posts and 2 ads give
        // p0,p1,p2,a0,p3..p7,a1,p8,p9.
        for (int i = 0; i < posts.size()+cAds.size(); i++) {
            if (i % 5 == 3 && adsPointer < cAds.size()) {
                combined.add(cAds.get(adsPointer));
                adsPointer++;
            }

            // Once posts run out, only counter values of 3 mod 5 still add an ad; with 2 posts and
            // 2 ads the loop ends at i=3, giving p0,p1,a0.
            if (pointer < posts.size()) {
                combined.add(posts.get(pointer));
                pointer++;
            }
        }

        return combined;
    }

}
