/*
 * Shows search results as RecyclerView rows, built by article type as in the news feed, and
 * filters them by title. The public constructor copies the stored search results into allItems but
 * leaves items empty, so no rows appear until filter runs and rebuilds items from allItems. Normal
 * rows get an action button with a popup menu. It saves favorites in a '#'-joined preference
 * string, opens a mail to report the mod, or records a like once per article. Tapping a row opens
 * the detail screen for normal types or follows an ad's link.
 */
package com.belvarel.minecraftpe.modsinstaller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.DetailItemActivity;
import com.belvarel.minecraftpe.modsinstaller.R;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleUtil;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    /**
     * Hosting screen. It is the Glide and popup context, the source of the application context for
     * Prefs and toasts, and it starts every intent.
     */
    private Activity activity;

    /**
     * Rows currently on screen, read by position in bindHolder, getItemViewType and onClick.
     */
    private List<Article> items = new ArrayList<>();
    /**
     * Full result set that filter rebuilds items from. Only the public constructor fills it.
     */
    private List<Article> allItems = new ArrayList<>();

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Works like the news feed's holder, but with an action button in place of the order number.
     * Fields not looked up for a type stay null.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView title;
        ProgressBar loadingBar;
        TextView author;
        TextView compatible;
        ImageView actionButton;

        TextView downloadTime;
        TextView likeTime;
        TextView description;

        public SearchViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Type 2 looks up nothing and type 1 only the ad views, so actionButton and the counts
            // exist only for the types that bindHolder's final else branch handles: 3, 4 and any
            // other value.
            switch (viewType){
                case 1:{
                    thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_ads);
                    title = (TextView) itemView.findViewById(R.id.tv_title_ads);
                    description = (TextView) itemView.findViewById(R.id.tv_description_ads);
                    loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_ads);

                    break;
                }
                case 2:{
                    break;
                }
                case 3:{
                    thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    title = (TextView) itemView.findViewById(R.id.tv_title_news);
                    loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_news);

                    author = (TextView) itemView.findViewById(R.id.tv_author);
                    compatible = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTime = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTime = (TextView) itemView.findViewById(R.id.tv_like_time);

                    actionButton = (ImageView) itemView.findViewById(R.id.btn_list_action);

                    break;
                }
                case 4:{
                    thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    title = (TextView) itemView.findViewById(R.id.tv_title_news);
                    loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_news);

                    author = (TextView) itemView.findViewById(R.id.tv_author);
                    compatible = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTime = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTime = (TextView) itemView.findViewById(R.id.tv_like_time);

                    actionButton = (ImageView) itemView.findViewById(R.id.btn_list_action);

                    break;
                }
                default:{
                    thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    title = (TextView) itemView.findViewById(R.id.tv_title_news);
                    loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_news);

                    author = (TextView) itemView.findViewById(R.id.tv_author);
                    compatible = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTime = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTime = (TextView) itemView.findViewById(R.id.tv_like_time);

                    actionButton = (ImageView) itemView.findViewById(R.id.btn_list_action);

                    break;
                }
            }

        }

        @Override
        public void onClick(View item) {
            int position = getLayoutPosition();//position render in RecyclerView
            // Reads from the current filtered items, so the article opened is the one the filtered
            // row shows.
            Article news = items.get(position);

            // Same rule as the feed. Types 3 and 4 open details, 1 follows the ad link, and
            // anything else does nothing. Only the logged event name differs.
            if (news.getType() == 3 || news.getType() == 4){
                AppEventsLogger.newLogger(activity.getBaseContext()).logEvent("Click on detail search item");
                openDetail(news.getId());
            }
            else if (news.getType() == 1){
                //Open ads
                AppEventsLogger.newLogger(activity.getBaseContext()).logEvent("Click on custom ads");
                // Market links open in their own task with no history entry, and a failed start is
                // swallowed. Other links start with a plain VIEW intent.
                if (news.getAppLink().contains("market://")){
                    Uri market = Uri.parse(news.getAppLink());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, market);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        activity.startActivity(goToMarket);
                    } catch (Exception e) {
                        //Nothing will happen
                    }
                }
                else {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.getAppLink())));
                }
            }
        }
    }

    /**
     * allItems gets its own list holding the entries of ArticleStore.searchResults at this moment,
     * so later additions or removals there are not seen. items stays empty until filter is called;
     * for example, filter("") shows everything.
     */
    public SearchAdapter(Activity activity) {
        allItems.addAll(ArticleStore.searchResults);
        this.activity = activity;
    }

    /**
     * Shows the given list itself, not a copy, with no filtering.
     */
    SearchAdapter(List<Article> items, Activity activity) {
        // On this path allItems stays empty, and filter rebuilds items only from allItems.
        this.items = items;
        this.activity = activity;
    }

    /**
     * Favorites are one '#'-joined string: "" becomes "#A", then "#A#B". An id counts as saved
     * if it is one of its entries.
     */
    void onFavoritesSelected(Article article) {
        // The string read here is the one extended and saved back, so the saved value keeps every
        // earlier entry.
        String previous = Prefs.getFavorites(activity.getApplicationContext());
        if (Prefs.holds(previous, article.getId())){
            Toast.makeText(activity.getApplicationContext(), "This mod is already in Favorites.", Toast.LENGTH_SHORT).show();
        }
        else {
            previous += "#" + article.getId();
            Prefs.saveFavorites(previous, activity.getApplicationContext());
            Toast.makeText(activity.getApplicationContext(), "Add to Favorites Succesfull!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Chooses layouts as the feed does, except that normal rows and unknown types use
     * item_list_news. That layout must contain the btn_list_action view the holder looks up.
     */
    public SearchViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_list_news, null);
        switch (viewType){
            case 1:{
                //Custom ads type
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_ads, null);
                break;
            }
            case 2:{
                //Amazon ads type
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.ads_amazon, null);
                break;
            }
            case 3:{
                // normal type
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_news, null);
                break;
            }
            case 4:{
                // normal type
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_news, null);
                break;
            }
            default:{
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_news, null);
            }
        }

        return new SearchViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the article's getType value, matched by createHolder and the
        // holder constructor.
        if (items.size() > 0){
            return items.get(position).getType();
        }
        else {
            return super.getItemViewType(position);
        }

    }

    /**
     * Fills one row according to its type and leaves type 2 rows untouched. Each bind gives normal
     * rows a fresh action-button listener. A view keeps only one click listener, so this replaces
     * the listener left by the holder's previous article.
     */
    public void bindHolder(SearchViewHolder holder, int position) {
        Article news = new Article();

        if (items.size() > 0){
            news = items.get(position);
        }

        if (news.getType() == 1){
            //custom ads type
            if (!news.getContent().isEmpty()){
                holder.description.setText(news.getContent());
                holder.description.setVisibility(View.VISIBLE);
            }
            else {
                holder.description.setVisibility(View.GONE);
            }
            holder.title.setText(news.getTitle());
            Glide.with(activity)
                    .load(news.getThumbnail())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.thumb);
        }
        else if (news.getType() == 2) {
            //Banner ads adapter position
        }
        else{
            // Final copy for the anonymous listeners to capture, so each bind's popup acts on the
            // article bound at that time.
            final Article article = news;
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on each tap, anchored to the action button and filled
                    // from menu_action.
                    PopupMenu popup = new PopupMenu(activity, holder.actionButton);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_action, popup.getMenu());
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Ids not matched here do nothing but are still reported as handled.
                            switch (item.getItemId()){
                                case R.id.action_favories:{
                                    onFavoritesSelected(article);
                                    break;
                                }
                                case R.id.action_report_mod:{
                                    // ACTION_SENDTO with a mailto address is aimed at mail apps.
                                    // The subject names the mod by its title.
                                    Intent report = new Intent (Intent.ACTION_SENDTO);
                                    report.setType("text/plain");
                                    report.putExtra(Intent.EXTRA_SUBJECT, "[Mods Installer] Report Mods " + article.getTitle());
                                    report.putExtra(Intent.EXTRA_TEXT, "I want to report this mod because:...");
                                    report.setData(Uri.parse("mailto:reports@mods-site.example"));
                                    // NEW_TASK starts the mail app in a task of its own.
                                    report.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(report);
                                    break;
                                }
                                case R.id.action_like:{
                                    // Likes use the same '#'-joined format as favorites. The
                                    // counter is updated only on an id's first like, and the
                                    // stored string blocks later repeats.
                                    String previous = Prefs.getLikes(activity.getApplicationContext());
                                    if (Prefs.holds(previous, article.getId())){
                                        Toast.makeText(activity.getApplicationContext(), "You have liked it before.", Toast.LENGTH_SHORT).show();
                                    }
                                    else {
                                        previous += "#" + article.getId();
                                        // updateCounter runs before saveLikes, so if it throws,
                                        // the id is never stored and a later like is not blocked.
                                        ArticleUtil.updateCounter(activity.getApplicationContext(), 2, article.getId());
                                        Prefs.saveLikes(previous, activity.getApplicationContext());
                                        Toast.makeText(activity.getApplicationContext(), "Thanks for your like!", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                }
                            }
                            // Returning true marks the click as handled for every menu item.
                            return true;
                        }
                    });
                    popup.show();
                }
            });
            // Appending "" turns each count into text, as in the feed, so setText does not read a
            // number as a resource id.
            holder.downloadTime.setText(news.getDownloads() + "");
            holder.likeTime.setText(news.getLikes() + "");
            holder.author.setText(news.getAuthor());
            holder.compatible.setText(news.getCategory());
            holder.title.setText(news.getTitle());
            // Normal rows append the thumbnail path to the site's uploads folder. The ad branch
            // above loads its thumbnail address as given.
            Glide.with(activity)
                    .load("http://www.mods-site.example/wp-content/uploads/" + news.getThumbnail())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.thumb);
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so after filter the same id can name a different article.
        return i;
    }

    @Override
    public int getItemCount() {
        // Stays zero for an adapter built from the store until filter has run.
        return items.size();
    }

    /**
     * Rebuilds items from allItems. An empty query restores everything. Otherwise it keeps
     * articles whose getTitle, the text shown as the row title, contains the query ignoring case.
     * For example, "craft" keeps "MineCraft Mod". A null query throws on isEmpty.
     */
    public void filter(String query){
        // Cleared in place. When the package-private constructor supplied the list, this clears
        // the caller's list object too.
        items.clear();
        if (query.isEmpty()) {
            items.addAll(allItems);
        } else {
            // The query is lower-cased here and each title at comparison, so "CRAFT" and "craft"
            // keep the same rows.
            query = query.toLowerCase();
            for (Article item: allItems){
                if (item.getTitle().toLowerCase().contains(query.toLowerCase()) || item.getTitle().toLowerCase().contains(query.toLowerCase())){
                    items.add(item);
                }
            }
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Unlike the feed, this never finishes the search screen, so back returns to the results.
     */
    void openDetail(String uniqueSource){
        Intent openDetail = new Intent(activity, DetailItemActivity.class);
        openDetail.putExtra(Constants.articleIdExtra, uniqueSource);
        activity.startActivity(openDetail);
    }
}
