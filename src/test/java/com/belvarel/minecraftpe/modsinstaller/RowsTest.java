/*
 * Robolectric tests of the list rows on the search, main and favorites screens, each run on an app
 * freshly started by Host.launch. The helpers do three jobs. One finds a screen's lv_news list and
 * idles the main looper before it is read. One drives a row's popup menu without drawing it. One
 * builds SearchActivity from the intent that the search menu item started. Favorites are checked
 * through Prefs, and likes through siteCount, which rereads the feed from the site.
 */
package com.belvarel.minecraftpe.modsinstaller;

import static com.belvarel.minecraftpe.modsinstaller.MainScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SearchView;

import com.belvarel.minecraftpe.modsinstaller.network.HttpRequester;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import modsite.Host;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Host.launch();
    }

    /** The count the site's feed gives now: "dl" downloads, "li" likes. */
    static int siteCount(String id, String key) throws Exception {
        // The site sends "dl" and "li" as strings such as "7", and org.json's getInt parses them
        // to 7. ModSite keeps its counts for the whole JVM, so callers compare before and after
        // rather than against fixed numbers.
        JSONArray posts = new JSONObject(new HttpRequester().fetch(Constants.feedUrl, HttpRequester.GET)).getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("id").equals(id)) {
                return posts.getJSONObject(i).getInt(key);
            }
        }
        // Reached only when no post has the id, so a missing article fails the test instead of
        // yielding some count.
        throw new AssertionError("no article " + id);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.lv_news);
        // Idling runs the work already posted to the main thread, so the adapter holds its latest
        // rows before the caller reads them.
        shadowOf(activity.getMainLooper()).idle();
        return list;
    }

    /**
     * The button click must show the row's PopupMenu. Its listener is then called directly with
     * the chosen item, so no menu is drawn or tapped.
     */
    private static void chooseAction(View row, int action) {
        row.findViewById(R.id.btn_list_action).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(action));
    }

    private SearchActivity openSearch() {
        shadowOf(main).clickMenuItem(R.id.action_search);
        // Robolectric records the activity the menu item asked for without starting it, so
        // SearchActivity is built from that intent here.
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void searchFiltersByShownTitleFromTwoCharacters() {
        SearchActivity search = openSearch();
        SearchView field = search.findViewById(R.id.searchview);
        // False sets the text without submitting it. Matching ignores case, so "ADD-on" still
        // finds three rows.
        field.setQuery("ADD-on", false);
        assertEquals(3, list(search).getAdapter().getItemCount());
        field.setQuery("drag", false);
        assertEquals(1, list(search).getAdapter().getItemCount());
        assertEquals("Dragon Add-on", text(list(search).getChildAt(0), R.id.tv_title_news));
        // A single character does not refilter. The one row from "drag" stays, though "g" is also
        // in other titles such as "Guns Mod".
        field.setQuery("g", false);
        assertEquals(1, list(search).getAdapter().getItemCount());
    }

    @Test
    public void rowActionsAddToFavoritesReportAndLikeOnce() throws Exception {
        SearchActivity search = openSearch();
        ((SearchView) search.findViewById(R.id.searchview)).setQuery("guns", false);
        View row = list(search).getChildAt(0);

        chooseAction(row, R.id.action_favories);
        // Favorites are one string with "#" before each id, as in "#101#205". Adding the same
        // article again only shows a toast.
        assertEquals("#205", Prefs.getFavorites(search));
        chooseAction(row, R.id.action_favories);
        assertEquals("This mod is already in Favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals("#205", Prefs.getFavorites(search));

        chooseAction(row, R.id.action_report_mod);
        Intent report = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, report.getAction());
        assertEquals("mailto:reports@mods-site.example", report.getDataString());
        assertEquals("[Mods Installer] Report Mods Guns Mod", report.getStringExtra(Intent.EXTRA_SUBJECT));

        // Read before liking, because only the rise matters: two likes must add just one, and the
        // second is answered with a toast.
        int likes = siteCount("205", "li");
        chooseAction(row, R.id.action_like);
        chooseAction(row, R.id.action_like);
        assertEquals("You have liked it before.", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, siteCount("205", "li"));
    }

    @Test
    public void aModRowOpensItsDetailAndAnAdRowItsLink() {
        ViewPager pager = main.findViewById(R.id.pager);
        // On page 4's list, child 1 must be article 205. Child 2 must be the ad with the Block
        // Builder market link that StartTest asserts.
        pager.setCurrentItem(4);
        RecyclerView tab = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.lv_news);
        // Idle after switching pages, so the tab's list is filled before its children are read.
        shadowOf(main.getMainLooper()).idle();
        tab.getChildAt(1).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailItemActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("205", detail.getStringExtra(Constants.articleIdExtra));
        tab.getChildAt(2).performClick();
        assertEquals("market://details?id=com.example.blockbuilder", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void favoritesListsTheSavedArticlesAndTakesOneOut() {
        // Saved before the screen is built. The rows follow the stored order, 101 then 205.
        Prefs.saveFavorites("#101#205", main);
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = list(favorites);
        assertEquals(View.GONE, favorites.findViewById(R.id.waring_favorites).getVisibility());
        assertEquals("Castle Add-on", text(list.getChildAt(0), R.id.tv_title_news));
        assertEquals("Guns Mod", text(list.getChildAt(1), R.id.tv_title_news));

        // On this screen the same action removes the article, whereas search adds it. "#101#205"
        // becomes "#205" and the list drops to one row.
        chooseAction(list.getChildAt(0), R.id.action_favories);
        assertEquals("#205", Prefs.getFavorites(favorites));
        assertEquals(1, list(favorites).getAdapter().getItemCount());
        assertEquals("Guns Mod", text(list(favorites).getChildAt(0), R.id.tv_title_news));

        favorites.findViewById(R.id.iv_btn_back).performClick();
        assertTrue(favorites.isFinishing());
    }

    @Test
    public void favoritesWarnsWhenNoneAreSaved() {
        // Robolectric gives each test fresh preferences, so no favorites are saved here and the
        // warning shows.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.waring_favorites).getVisibility());
        assertEquals(0, list(favorites).getAdapter().getItemCount());
    }
}
