/*
 * Drives DetailItemActivity through Robolectric against Host's site, game folders and installed
 * packages. Each test opens the screen by article id through the intent extra, clicks its buttons,
 * and checks toasts, started intents, dialogs, files under the game folders and Downloads, and the
 * site counters read with siteCount. Installs finish off the main thread, so results are awaited
 * with Host.waitFor. Host.launch runs before every test, so ArticleStore is filled before any
 * screen opens.
 */
package com.belvarel.minecraftpe.modsinstaller;

import static com.belvarel.minecraftpe.modsinstaller.MainScreenTest.text;
import static com.belvarel.minecraftpe.modsinstaller.RowsTest.siteCount;
import static com.belvarel.minecraftpe.modsinstaller.StartTest.article;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvarel.minecraftpe.modsinstaller.util.Constants;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import modsite.Host;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private File games;
    /**
     * The public Downloads directory, where mod files handed to the launcher are expected to
     * appear.
     */
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    @Before
    public void start() throws Exception {
        // gameFolders is taken again for each test, and the pack assertions check paths under that
        // directory.
        Host.launch();
        games = Host.gameFolders();
    }

    @After
    public void restore() {
        // enabled is static, so the banner test's change is undone here.
        Constants.enabled = true;
    }

    /**
     * setup takes the activity through create, start and resume, so the views and WebView page
     * exist when the test reads them.
     */
    private static DetailItemActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailItemActivity.class);
        return Robolectric.buildActivity(DetailItemActivity.class, intent.putExtra(Constants.articleIdExtra, id)).setup().get();
    }

    /**
     * The actions and file names of the intents the screen sent, once there are as many as expected, sorted:
     * the record gives intents that wait together latest first, so their order depends on timing.
     */
    private static List<String> sent(DetailItemActivity detail, int expected) throws Exception {
        List<String> sent = new ArrayList<>();
        // Each time the lambda runs, it drains every intent queued so far and returns true once at
        // least expected of them have been collected.
        Host.waitFor(() -> {
            for (Intent intent; (intent = shadowOf(detail).getNextStartedActivity()) != null; ) {
                // The shared action prefix is removed and only the file name is kept, giving
                // entries such as "IMPORT_SCRIPT guns.modpkg".
                sent.add(intent.getAction().replace("net.launcherdev.mcpelauncher.action.", "") + " " + intent.getData().getLastPathSegment());
            }
            return sent.size() >= expected;
        });
        // Sorting makes the comparison independent of the order in which the intents were
        // recorded.
        Collections.sort(sent);
        return sent;
    }

    @Test
    public void detailShowsTheModItsPageAndRelatedModsAndActsOnIt() throws Exception {
        DetailItemActivity detail = open("204");
        assertEquals("Furniture Mod", text(detail.getWindow().getDecorView(), R.id.tv_title_mods));
        assertEquals("Jon Pine", text(detail.getWindow().getDecorView(), R.id.tv_author_mods));
        assertEquals("1.1", text(detail.getWindow().getDecorView(), R.id.tv_version_mods));
        // The counts are compared with StartTest.article rather than literals, so this follows
        // whatever the feed holds.
        assertEquals(article("204").getDownloads() + "", text(detail.getWindow().getDecorView(), R.id.tv_download_time));
        assertEquals(article("204").getLikes() + "", text(detail.getWindow().getDecorView(), R.id.tv_like_time));
        assertEquals("Install1.5 for 1.1", text(detail.getWindow().getDecorView(), R.id.btn_install_v1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_install_v2).getVisibility());
        String page = shadowOf((WebView) detail.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.startsWith("<h1>Furniture Mod</h1><h2>Furniture Mod</h2><p>Chairs, tables and lamps for every hotel.</p>"));
        RecyclerView related = detail.findViewById(R.id.lv_news);
        // The adapter has four rows, but only the rows laid out as children are checked, each
        // against the two mod titles.
        assertEquals(4, related.getAdapter().getItemCount());
        for (int i = 0; i < related.getChildCount(); i++) {
            assertTrue(Arrays.asList("Guns Mod", "Furniture Mod").contains(text(related.getChildAt(i), R.id.tv_title_news).toString()));
        }

        detail.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser, so the real share intent is the one inside its EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Get Furniture Mod in Mods Installer. \n Get it at http://play.google.com/store/apps/details?id=" + detail.getPackageName(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The second click must not add a second entry: favorites stay "#204" and the toast
        // reports the item as already present.
        detail.findViewById(R.id.btn_add_favorites).performClick();
        detail.findViewById(R.id.btn_add_favorites).performClick();
        assertEquals("#204", Prefs.getFavorites(detail));
        assertEquals("This item is already in Favorites.", ShadowToast.getTextOfLatestToast());

        // Two like clicks raise the site counter by exactly one, and the second click only shows
        // the already-liked toast.
        int likes = siteCount("204", "li");
        detail.findViewById(R.id.btn_like).performClick();
        detail.findViewById(R.id.btn_like).performClick();
        assertEquals("You have liked it before.", ShadowToast.getTextOfLatestToast());
        assertEquals(likes + 1, siteCount("204", "li"));

        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());
        // An id that no article has makes the screen finish at once.
        assertTrue(open("999").isFinishing());
    }

    @Test
    public void installingAnAddonPutsBothPacksInTheGameUnzippedOnlyFor016() throws Exception {
        // Without the behavior pack folder the install fails. It shows the failure toast, keeps
        // Play hidden and counts no download.
        assertTrue(new File(games, "behavior_packs").delete());
        int counted = siteCount("101", "dl");
        DetailItemActivity failed = open("101");
        failed.findViewById(R.id.btn_install_v1).performClick();
        Host.waitFor(() -> "Install failed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, failed.findViewById(R.id.btn_play).getVisibility());
        assertEquals(counted, siteCount("101", "dl"));
        // Called again, as in start, before the next install.
        Host.gameFolders();

        // With game version 0.16.2 both packs end up unzipped as folders and no .mcpack file
        // remains. With 1.1.0, the later check finds the .mcpack kept whole and no folder made.
        Host.install(Host.GAME, "0.16.2");
        int downloads = siteCount("103", "dl");
        DetailItemActivity detail = open("103");
        assertEquals("Pets Add-on", text(detail.getWindow().getDecorView(), R.id.tv_title_mods));
        RecyclerView related = detail.findViewById(R.id.lv_news);
        assertTrue(Arrays.asList("Dragon Add-on", "Castle Add-on").contains(text(related.getChildAt(0), R.id.tv_title_news).toString()));
        detail.findViewById(R.id.btn_install_v1).performClick();
        // The install finishes off the main thread, so the test waits for Play to appear.
        Host.waitFor(() -> detail.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_howto).getVisibility());
        assertTrue(new File(games, "behavior_packs/pets_bp/manifest.json").isFile());
        assertTrue(new File(games, "resource_packs/pets_rp/manifest.json").isFile());
        assertFalse(new File(games, "behavior_packs/pets_bp.mcpack").exists());
        assertEquals(downloads + 1, siteCount("103", "dl"));

        Host.install(Host.GAME, "1.1.0");
        DetailItemActivity later = open("102");
        later.findViewById(R.id.btn_install_v1).performClick();
        Host.waitFor(() -> later.findViewById(R.id.btn_play).getVisibility() == View.VISIBLE);
        assertTrue(new File(games, "resource_packs/dragon_rp.mcpack").isFile());
        assertFalse(new File(games, "behavior_packs/dragon_bp").exists());
    }

    @Test
    public void installingAModNeedsTheLauncherThenHandsItsFilesOver() throws Exception {
        DetailItemActivity detail = open("205");
        detail.findViewById(R.id.btn_install_v1).performClick();
        // Without the launcher installed, installing shows a dialog. Its positive button opens the
        // launcher's store page once the main looper has run the posted work.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("BlockLauncher is not installed"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(detail.getMainLooper()).idle();
        assertEquals("http://play.google.com/store/apps/details?id=net.exampledev.mcpelauncher",
                shadowOf(detail).getNextStartedActivity().getDataString());

        Host.install(Host.LAUNCHER, "1.0");
        int count = siteCount("205", "dl");
        detail.findViewById(R.id.btn_install_v1).performClick();
        // With the launcher present, one intent hands the script over, the file lands in
        // Downloads, and the download count rises by one.
        assertEquals(Arrays.asList("IMPORT_SCRIPT guns.modpkg"), sent(detail, 1));
        assertTrue(new File(downloads, "guns.modpkg").isFile());
        assertEquals(count + 1, siteCount("205", "dl"));

        DetailItemActivity furniture = open("204");
        // The second version sends two intents, one for the script and one for the texture pack.
        // It also unpacks its resource pack under the minecraftpe folder.
        furniture.findViewById(R.id.btn_install_v2).performClick();
        assertEquals(Arrays.asList("IMPORT_SCRIPT furniture_old.js", "SET_TEXTUREPACK furniture_old_tex.zip"), sent(furniture, 2));
        assertTrue(new File(games, "minecraftpe/furniture_old_rp/manifest.json").isFile());
        assertTrue(new File(downloads, "furniture_old_tex.zip").isFile());
    }

    @Test
    public void playStartsTheLauncherOrTheGameAndHowToOpensHelp() {
        // Play shows a not-installed dialog until the game is present, then starts the game
        // package. How-to on an add-on opens a video link.
        DetailItemActivity addon = open("101");
        addon.findViewById(R.id.btn_play).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Minecraft Pocket Edition is not installed"));
        Host.install(Host.GAME, "1.1.0");
        addon.findViewById(R.id.btn_play).performClick();
        assertEquals(Host.GAME, shadowOf(addon).getNextStartedActivity().getComponent().getPackageName());
        addon.findViewById(R.id.btn_howto).performClick();
        assertEquals("https://www.youtube.com/watch?v=jEk-O7qaEyg", shadowOf(addon).getNextStartedActivity().getDataString());

        Host.install(Host.LAUNCHER, "1.0");
        // For a mod, Play starts the launcher and how-to opens ModHelpActivity.
        DetailItemActivity mod = open("205");
        mod.findViewById(R.id.btn_play).performClick();
        assertEquals(Host.LAUNCHER, shadowOf(mod).getNextStartedActivity().getComponent().getPackageName());
        mod.findViewById(R.id.btn_howto).performClick();
        assertEquals(ModHelpActivity.class.getName(), shadowOf(mod).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFacebookBannerStandsInForTheFailedAmazonOneOnlyWhenEnabled() {
        // Idling the main looper lets the banner's load callbacks run. With enabled true, the
        // container is visible and its first child is a Facebook AdView.
        ViewGroup banner = open("101").findViewById(R.id.banner_container);
        shadowOf(banner.getContext().getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof com.facebook.ads.AdView);

        // With enabled false, the same idling leaves the container with no children.
        Constants.enabled = false;
        ViewGroup none = open("101").findViewById(R.id.banner_container);
        shadowOf(none.getContext().getMainLooper()).idle();
        assertEquals(0, none.getChildCount());
    }
}
