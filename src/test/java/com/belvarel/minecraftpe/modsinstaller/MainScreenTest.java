/*
 * Checks MainActivity's pager tabs, drawer navigation and back handling. Before each test,
 * Host.launch returns the running main screen with ArticleStore already filled. The helpers fetch
 * a tab's view, advance the drawer's slide by hand, and answer the exit dialog. text is shared
 * with DetailTest. Tests that clear enabled rely on restore to set it back.
 */
package com.belvarel.minecraftpe.modsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;

import modsite.Host;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;
    private ViewPager pager;

    @Before
    public void start() throws Exception {
        main = Host.launch();
        pager = main.findViewById(R.id.pager);
    }

    @After
    public void restore() {
        Constants.enabled = true;
    }

    private View page(int position) {
        // Asks the pager's adapter for the fragment at position and returns its view. The far tab
        // is selected and the looper idled first, so its page has been built.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Robolectric draws nothing, so the drawer's slide is settled here as a draw pass would. */
    private void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms advance the clock one second in all. After each step computeScroll
        // moves the drawer, as a drawn frame would.
        for (int i = 0; i < 50; i++) {
            shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    private void pressBackKeyAndClick(int button) {
        // The latest dialog must be the support AlertDialog that the back key opens, otherwise the
        // cast fails. Idling afterwards lets the click's started activity or finish take effect.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Static so that DetailTest can import it.
     */
    static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }

    @Test
    public void tab0ShowsTheNewestAddonOnTopAndAListTabMixesInAds() {
        assertEquals("Latest Add-ons", pager.getAdapter().getPageTitle(0));
        // The header shows the newest add-on, and the grid's first row is Dragon Add-on, numbered
        // "2".
        assertEquals("Pets Add-on", text(page(0), R.id.tv_name_lastest));
        RecyclerView grid = page(0).findViewById(R.id.lv_news);
        assertEquals("Dragon Add-on", text(grid.getChildAt(0), R.id.tv_title_news));
        assertEquals("2", text(grid.getChildAt(0), R.id.tv_order_number));

        pager.setCurrentItem(4);
        shadowOf(main.getMainLooper()).idle();
        RecyclerView list = page(4).findViewById(R.id.lv_news);
        assertEquals("Top Mod Downloads", pager.getAdapter().getPageTitle(4));
        assertEquals("Furniture Mod", text(list.getChildAt(0), R.id.tv_title_news));
        assertEquals("Guns Mod", text(list.getChildAt(1), R.id.tv_title_news));
        // The third row is read through tv_title_ads, so this tab's list mixes ad rows in among
        // the mods.
        assertEquals("Block Builder", text(list.getChildAt(2), R.id.tv_title_ads));
    }

    @Test
    public void drawerEntriesSwitchTabsOpenScreensAndCloseTheDrawer() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView navigation = main.findViewById(R.id.nav_view);
        drawer.openDrawer(Gravity.START, false);
        // Each drawer entry moves the pager to its position. The drawer is seen closed only after
        // settle has run its slide.
        navigation.getMenu().performIdentifierAction(R.id.nav_top_mod_like, 0);
        assertEquals(5, pager.getCurrentItem());
        navigation.getMenu().performIdentifierAction(1, 0);
        assertEquals(7, pager.getCurrentItem());
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Favorites and the mod guide open their own activities, while the add-on guide opens a
        // video link.
        navigation.getMenu().performIdentifierAction(R.id.nav_favorites_mod, 0);
        assertEquals(FavoritesActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_install_mods, 0);
        assertEquals(ModHelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.nav_install_addons, 0);
        assertEquals("https://www.youtube.com/watch?v=jEk-O7qaEyg", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesTheDrawerAndTheBackKeyOffersRatingOrExit() {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        // With the drawer open, back only closes it. Neither onBackPressed nor a full back key
        // press finishes the screen or shows the exit dialog. Other keys are not consumed.
        main.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());
        drawer.openDrawer(Gravity.START, false);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // With the drawer closed, the back key opens the exit dialog. Its positive button opens
        // the rating page, and the store it uses depends on enabled.
        pressBackKeyAndClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        Constants.enabled = false;
        pressBackKeyAndClick(DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // The negative button finishes the screen and clears ArticleStore: searchResults is left
        // empty and latestMods null.
        pressBackKeyAndClick(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertTrue(ArticleStore.searchResults.isEmpty());
        assertNull(ArticleStore.latestMods);
    }
}
