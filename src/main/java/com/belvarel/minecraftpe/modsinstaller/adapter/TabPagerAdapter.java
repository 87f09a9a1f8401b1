/*
 * Builds the pager's tabs: six fixed addon and mod lists, then one tab per entry of
 * ArticleStore.byCategory. getItem, getPageTitle and getCount agree on that layout, so any
 * position n from 6 up maps to category index n - 6 for both the content and the title.
 */
package com.belvarel.minecraftpe.modsinstaller.adapter;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.R;
import com.belvarel.minecraftpe.modsinstaller.fragment.LatestFragment;
import com.belvarel.minecraftpe.modsinstaller.fragment.ModListFragment;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleUtil;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Used for tab titles, the event logger and the latest-list fragments.
     */
    private Context context;
    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions 0 to 2 are addon lists and 3 to 5 are mod lists, each in the order latest,
        // most downloaded, most liked. Only the latest tabs use LatestFragment.
        switch (position){
            case 0:{
                fragment = LatestFragment.newInstance(context, ArticleStore.latestAddons);
                break;
            }
            case 1:{
                fragment = ModListFragment.newInstance(ArticleStore.mostDownloadedAddons);
                break;
            }
            case 2:{
                fragment = ModListFragment.newInstance(ArticleStore.mostLikedAddons);
                break;
            }
            case 3:{
                fragment = LatestFragment.newInstance(context, ArticleStore.latestMods);
                break;
            }
            case 4:{
                fragment = ModListFragment.newInstance(ArticleStore.mostDownloadedMods);
                break;
            }
            case 5:{
                fragment = ModListFragment.newInstance(ArticleStore.mostLikedMods);
                break;
            }
            // Position 7 asks for byCategory's entry at index 1, the same index getPageTitle uses
            // for that tab's title.
            default:{
                // category tabs follow the six fixed ones
                fragment = ModListFragment.newInstance(ArticleUtil.valueAt(ArticleStore.byCategory, position - 6));
            }
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String tabName = null;
        switch (position){
            case 0:{
                tabName = context.getString(R.string.addon_lastest);
                break;
            }
            case 1:{
                tabName = context.getString(R.string.top_addon_download);
                break;
            }
            case 2:{
                tabName = context.getString(R.string.top_addon_like);
                break;
            }
            case 3:{
                tabName = context.getString(R.string.mod_lastest);
                break;
            }
            case 4:{
                tabName = context.getString(R.string.top_mod_download);
                break;
            }
            case 5:{
                tabName = context.getString(R.string.top_mod_like);
                break;
            }
            // Category titles come from keyAt with the same offset of 6 that getItem uses.
            default:{
                tabName = ArticleUtil.keyAt(ArticleStore.byCategory, position - 6);
            }
        }

        // Each call logs an event with the tab's name, whatever caused the title to be requested.
        AppEventsLogger.newLogger(context).logEvent("On tab "+ tabName);
        return tabName;
    }

    @Override
    public int getCount() {
        // Six fixed tabs plus one per category, read fresh on each call. With 3 categories there
        // are 9 tabs, and positions 6 to 8 map to indexes 0 to 2.
        int total = 6 + ArticleStore.byCategory.size();
        return total;
    }

    /**
     * The base class is not called, so pages leaving the pager are neither removed nor have their
     * state saved by it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {}

}
