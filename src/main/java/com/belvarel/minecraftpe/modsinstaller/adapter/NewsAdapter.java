/*
 * Binds a list of articles to a RecyclerView, inflating a layout and looking up views for each row
 * type, filling them in bindHolder and turning a tap into either a detail screen or an outside
 * link. The constructor drops the list's first entry, if there is one, before any row is drawn.
 * After that, every method reads the same items list by adapter position. onCreateViewHolder and
 * onBindViewHolder only forward to createHolder and bindHolder, where the type branches live. For
 * each type, the holder's constructor must look up every view that bindHolder later writes.
 */
package com.belvarel.minecraftpe.modsinstaller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.DetailItemActivity;
import com.belvarel.minecraftpe.modsinstaller.R;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed of articles and ad rows. Each Article's getType value is the row type. It picks the
 * layout, the views looked up and the click action, so all of them must agree on the same numbers.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    /**
     * Hosting screen. It is the Glide context, the source of the event logger's context, and it
     * starts the detail and link activities.
     */
    private Activity activity;
    /**
     * When true, openDetail closes the hosting screen right after starting the detail screen, so
     * going back does not return to this list.
     */
    private boolean finishOnOpen;

    /**
     * The constructor replaces this empty list with the caller's own list object, not a copy.
     */
    private List<Article> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Holds the views one row needs. Which fields are looked up depends on viewType, and the rest
     * stay null. The holder is its own click listener, so a tap anywhere on the row reaches
     * onClick.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumb;
        TextView title;
        ProgressBar loadingBar;
        TextView author;
        TextView compatible;
        TextView downloadTime;
        TextView likeTime;
        TextView description;
        TextView orderNumber;

        public NewsViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);

            // Type 2 looks up nothing, so bindHolder must not touch any field for it. Type 1
            // leaves author, compatible, downloadTime, likeTime and orderNumber null.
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
                // Types 3, 4 and every other value look up the same normal-row views, which is
                // exactly the set that bindHolder's final else branch writes.
                case 3:{
                    thumb = (ImageView) itemView.findViewById(R.id.iv_thumb_news);
                    title = (TextView) itemView.findViewById(R.id.tv_title_news);
                    loadingBar = (ProgressBar) itemView.findViewById(R.id.loading_news);

                    author = (TextView) itemView.findViewById(R.id.tv_author);
                    compatible = (TextView) itemView.findViewById(R.id.tv_compatible);
                    downloadTime = (TextView) itemView.findViewById(R.id.tv_download_time);
                    likeTime = (TextView) itemView.findViewById(R.id.tv_like_time);

                    orderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);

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

                    orderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);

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

                    orderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);

                    break;
                }
            }

        }

        @Override
        public void onClick(View item) {
            // The drawn position indexes items directly, so the article opened is the one at that
            // index at the moment of the tap.
            int position = getLayoutPosition();//position render in RecyclerView
            Article news = items.get(position);

            // Types 3 and 4 open details by id, and type 1 opens the link held in getAppLink.
            // Type 2 and any other value ignore the click.
            if (news.getType() == 3 || news.getType() == 4){
                AppEventsLogger.newLogger(activity.getBaseContext()).logEvent("Click on item on lastest screen");
                openDetail(news.getId());
            }
            else if (news.getType() == 1){
                //Open ads
                AppEventsLogger.newLogger(activity.getBaseContext()).logEvent("Click on custom ads");
                if (news.getAppLink().contains("market://")){
                    Uri market = Uri.parse(news.getAppLink());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, market);
                    // NO_HISTORY keeps the opened screen out of the back stack, and NEW_DOCUMENT
                    // with MULTIPLE_TASK starts it in a task of its own instead of on top of this
                    // one.
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    // A failure to start the market link is caught and dropped, so the tap simply
                    // does nothing.
                    try {
                        activity.startActivity(goToMarket);
                    } catch (Exception e) {
                        //Nothing will happen
                    }
                }
                else {
                    // Any other link opens with a plain VIEW intent and no extra flags.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(news.getAppLink())));
                }
            }
        }
    }

    /**
     * Stores the caller's list itself, so removing index 0 also removes it from the caller's list.
     * With entries A, B, C, the adapter shows B and C. An empty list is left as it is.
     */
    public NewsAdapter(List<Article> items, Activity activity, boolean finishOnOpen) {
        this.items = items;
        this.activity = activity;
        if (this.items.size() > 0){
            this.items.remove(0);
        }
        this.finishOnOpen = finishOnOpen;
    }

    /**
     * Chooses the row layout from viewType and passes it to the holder, whose constructor finds
     * views by the ids in that layout. Types 3, 4 and unknown values share item_list_lastest, type
     * 1 uses the ad layout, and type 2 uses its own ad layout.
     */
    public NewsViewHolder createHolder(ViewGroup parent, int viewType) {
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
                        inflate(R.layout.item_list_lastest, null);
                break;
            }
            case 4:{
                // normal type
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_lastest, null);
                break;
            }
            default:{
                itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_list_lastest, null);
            }
        }

        return new NewsViewHolder(itemView, viewType);
    }

    /**
     * Types come straight from getType. Values other than 1 to 4 get the normal layout in
     * createHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.size() > 0){
            return items.get(position).getType();
        }
        else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Writes one article into the views that its type's holder looked up. Type 2 rows are left as
     * inflated. The blank Article built first is replaced only when items has entries.
     */
    public void bindHolder(NewsViewHolder holder, int position) {
        Article news = new Article();
        if (items.size() > 0){
            news = items.get(position);
        }

        // Ad rows read getContent as description text, getTitle as title and getThumbnail as a
        // complete image address.
        if (news.getType() == 1){
            //custom ads type
            if (!news.getContent().isEmpty()){
                holder.description.setText(news.getContent());
                holder.description.setVisibility(View.VISIBLE);
            }
            else {
                // GONE rather than INVISIBLE, so an ad with empty content takes no space for the
                // description.
                holder.description.setVisibility(View.GONE);
            }
            holder.title.setText(news.getTitle());
            // Glide shows the launcher icon until the image arrives, crops the image to fill the
            // thumbnail and fades it in.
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
            // Appending "" turns each count into text. A bare number would go to setText(int),
            // which treats it as a string resource id.
            holder.downloadTime.setText(news.getDownloads() + "");
            holder.likeTime.setText(news.getLikes() + "");
            holder.author.setText(news.getAuthor());
            holder.compatible.setText(news.getCategory());
            holder.title.setText(news.getTitle());

            // The constructor dropped the caller's first entry, so position 0 holds what was index
            // 1 and shows "2". The number is therefore the 1-based place in the caller's original
            // list.
            holder.orderNumber.setText((position + 2) +"");
            // Normal rows keep only a file path in getThumbnail, appended to the site's uploads
            // folder.
            Glide.with(activity)
                    .load("http://www.mods-site.example/wp-content/uploads/" + news.getThumbnail())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(holder.thumb);
        }
    }

    /**
     * The id is just the position, so it stays with the row slot rather than following an article.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        // Counts rows after the constructor's removal, so a caller list of 5 gives 4.
        return items.size();
    }

    /**
     * Starts the detail screen for one id and, when finishOnOpen is set, closes this screen so
     * that back skips it.
     */
    private void openDetail(String uniqueSource){

        Intent openDetail = new Intent(activity, DetailItemActivity.class);
        // The article's id is what the detail screen receives.
        openDetail.putExtra(Constants.articleIdExtra, uniqueSource);
        activity.startActivity(openDetail);
        if (finishOnOpen){
            activity.finish();
        }
    }
}
