/*
 * Shows a list of articles as one page. The first article is featured in a header card with its
 * thumbnail, counts and a tap target that opens its detail screen. The whole list, that first
 * article included, fills a two-column grid beneath it. The list is handed in through newInstance
 * before the view is built, and onCreateView reads it once; when the list is empty the header
 * views stay as the layout inflates them.
 */
package com.belvarel.minecraftpe.modsinstaller.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvarel.minecraftpe.modsinstaller.DetailItemActivity;
import com.belvarel.minecraftpe.modsinstaller.R;
import com.belvarel.minecraftpe.modsinstaller.adapter.NewsAdapter;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class LatestFragment extends Fragment {

    /**
     * Set only by newInstance; a fragment re-created by the system through the no-argument
     * constructor keeps this empty list and shows no header.
     */
    private List<Article> posts = new ArrayList<>();
    private TextView nameView;
    private TextView authorView;
    private ImageView iconView;
    private TextView versionView;
    private TextView downloadNumView;
    private TextView likeNumView;
    private LinearLayout topItemLayout;

    private RecyclerView newsList;
    private NewsAdapter adapter;

    /**
     * The first entry of the list, or null when the list is empty; this decides whether the header
     * views are bound at all.
     */
    private Article post;
    private ScrollView scrollView;

    public static LatestFragment newInstance(Context context, List<Article> posts) {
        LatestFragment fragment = new LatestFragment();
        fragment.posts = posts;
        if (posts.size() > 0) { fragment.post = posts.get(0); }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.list_page_lastest, container, false);

        if (post != null) {
            iconView = (ImageView) view.findViewById(R.id.iv_top_lastest);
            nameView = (TextView) view.findViewById(R.id.tv_name_lastest);
            authorView = (TextView) view.findViewById(R.id.tv_author_lastest);
            versionView = (TextView) view.findViewById(R.id.tv_version_lastest);
            downloadNumView = (TextView) view.findViewById(R.id.tv_download_num);
            likeNumView = (TextView) view.findViewById(R.id.tv_like_num);
            topItemLayout = (LinearLayout) view.findViewById(R.id.ll_top_item);
            scrollView = (ScrollView) view.findViewById(R.id.content);
            // Resets the scroll position to the top each time the view is built.
            scrollView.smoothScrollTo(0, 0);

            nameView.setText(post.getTitle());
            authorView.setText(post.getAuthor().trim());
            versionView.setText(post.getCategory());
            // Concatenation turns the count into text, so setText gets a string and never a number
            // it would read as a resource id.
            downloadNumView.setText(post.getDownloads() + "");
            likeNumView.setText(post.getLikes() + "");

            // The stored thumbnail is a path under the site's upload folder and is appended as is
            // to form the full image address.
            String imageUrl = "http://www.modsite.example/wp-content/uploads/" + post.getThumbnail();

            // Glide loads the image asynchronously, shows the launcher icon until it arrives, and
            // crops it to fill the view.
            Glide.with(getActivity()).load(imageUrl)
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(iconView);

            topItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the featured article's id, which the detail screen receives under the
                    // shared extra key.
                    openDetail(post.getId());
                }
            });
        }

        newsList = (RecyclerView) view.findViewById(R.id.lv_news);
        // Two columns; the adapter gets the full list, so the featured article appears in the grid
        // as well.
        newsList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new NewsAdapter(posts, getActivity(), false);
        newsList.setAdapter(adapter);
        // Keeps the grid from taking focus when it is laid out.
        newsList.setFocusable(false);

        return view;
    }

    /**
     * Needs the fragment to be attached, because getActivity is used both to build the intent and
     * to start it.
     */
    private void openDetail(String articleId) {
        Intent openDetail = new Intent(getActivity(), DetailItemActivity.class);
        openDetail.putExtra(Constants.articleIdExtra, articleId);
        openDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(openDetail);
    }

}
