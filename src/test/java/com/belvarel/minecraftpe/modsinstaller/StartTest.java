/*
 * Robolectric tests of what the app builds from the site's feed and ads during the splash start.
 * The results are read from ArticleStore's static lists once Host.launch has reached the main
 * screen. Host.launch clears byCategory and searchResults before each start, so every test sees a
 * single load. The article helper finds an entry in searchResults by id and fails the test when it
 * is absent. The last test leaves the site aside and calls PostRepository with the network
 * switched off.
 */
package com.belvarel.minecraftpe.modsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;

import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.model.Category;
import com.belvarel.minecraftpe.modsinstaller.network.PostRepository;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import modsite.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Host.launch();
    }

    static Article article(String id) {
        for (Article article : ArticleStore.searchResults) {
            if (article.getId().equals(id)) {
                return article;
            }
        }
        throw new AssertionError("no article " + id);
    }

    @Test
    public void startReachesTheMainScreenWithATabPerServedTag() {
        ViewPager pager = main.findViewById(R.id.pager);
        // Six pages that are not tags come first, then one per served tag. With five tags that
        // gives 11 pages, where page 6 is the first tag and page 10 the last.
        assertEquals(6 + 5, pager.getAdapter().getCount());
        assertEquals("Weapons", pager.getAdapter().getPageTitle(6));
        assertEquals("Buildings", pager.getAdapter().getPageTitle(10));
        // The tag pages follow byCategory's key order, and the assertion relies on exactly this
        // order.
        assertEquals(Arrays.asList("Weapons", "Popular", "Furniture", "Animals", "Buildings"),
                Arrays.asList(ArticleStore.byCategory.keySet().toArray()));
    }

    @Test
    public void aFeedEntryWithVersionsIsAModAndOneWithoutIsAnAddon() {
        Article mod = article("204");
        // 204 has two versions and gets type 3; 101 has none and gets type 4.
        assertEquals(3, mod.getType());
        assertEquals(2, mod.getFiles().size());
        Category version = mod.getFiles().get(0);
        assertEquals("1.5", version.getModVersion());
        assertEquals("1.1", version.getMcpeVersion());
        // The site sends no modpkg for this version, and the app gives an empty string, not null.
        assertEquals("", version.getModPackage());
        // The resource pack keeps its full URL, while the texture and script paths stay relative
        // as the feed gives them.
        assertEquals("http://dl.modsite.example/packs/furniture_rp.zip", version.getResourcePack());
        assertEquals("textures/furniture_tex.zip", version.getTexturePackUrl());
        assertEquals(Arrays.asList("scripts/furniture.js", "scripts/furniture_extra.js"), version.getJsLinks());
        assertEquals("mods/guns.modpkg", article("205").getFiles().get(0).getModPackage());

        Article addon = article("101");
        assertEquals(4, addon.getType());
        assertTrue(addon.getFiles().isEmpty());
        assertEquals("castle_bp.zip", addon.getBehaviorPack());
        assertEquals("castle_rp.zip", addon.getResourcePack());
        assertEquals("Castle Add-on", addon.getTitle());
        assertEquals("Lee Marsh", addon.getAuthor());
        // getCategory gives the feed's "cp" value, which ModSite fills from the article's version,
        // hence "1.0".
        assertEquals("1.0", addon.getCategory());
        assertEquals("2026/07/castle.png", addon.getThumbnail());
        // Both arrive as strings in the feed and are read as numbers.
        assertEquals(60, addon.getDownloads());
        assertEquals(2, addon.getLikes());
        assertEquals(Arrays.asList(article("205"), article("204"), article("103")), ArticleStore.byCategory.get("Popular"));
    }

    @Test
    public void theStartSplitsAndOrdersTheTabLists() {
        assertEquals(Arrays.asList(article("102"), article("101"), article("103")), ArticleStore.mostDownloadedAddons.subList(0, 3));
        assertEquals(article("103"), ArticleStore.mostLikedAddons.get(0));
        // With 104 dropped, only 205 and 204 are mods, so mostLikedMods holds exactly these two.
        assertEquals(Arrays.asList(article("205"), article("204")), ArticleStore.mostLikedMods);
        // The feed's second entry, 104, has no tags: it is left out and the entries after it are read.
        assertEquals(3 + 2, ArticleStore.searchResults.size());
    }

    @Test
    public void adsAreType1OrType2WhenTitled0() {
        List<Article> ads = ArticleStore.ads;
        assertEquals(3, ads.size());
        assertEquals(1, ads.get(0).getType());
        assertEquals("Block Builder", ads.get(0).getTitle());
        assertEquals("market://details?id=com.example.blockbuilder", ads.get(0).getAppLink());
        assertEquals("Build worlds block by block.", ads.get(0).getContent());
        // The full uploads URL is kept here; ModSite strips that prefix to know which image paths
        // to serve.
        assertEquals("http://www.modsite.example/wp-content/uploads/ads/builder.png", ads.get(0).getThumbnail());
        assertEquals(2, ads.get(2).getType());
    }

    @Test
    public void getPostsGivesAnEmptyListOffline() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, the device reads as offline. getPosts is then expected to
        // return an empty list rather than throw.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(PostRepository.getPosts(context, Constants.adsUrl).isEmpty());
    }
}
