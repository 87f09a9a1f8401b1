/*
 * Robolectric checks of three separate parts. The help screen's launcher link switches with
 * Constants.enabled, and its back button finishes the screen. Application start replaces the serif
 * typeface with an asset font. HttpRequester.fetch returns a page body from the ModSite server
 * started in the test, or null when the host is unknown.
 */
package com.belvarel.minecraftpe.modsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;

import com.belvarel.minecraftpe.modsinstaller.network.HttpRequester;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import modsite.ModSite;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {

    /**
     * enabled is static and outlives a test, so each test resets it.
     */
    @After
    public void restore() {
        Constants.enabled = true;
    }

    @Test
    public void modHelpOpensTheLaunchersStorePageAndGoesBack() {
        ModHelpActivity help = Robolectric.buildActivity(ModHelpActivity.class).setup().get();
        help.findViewById(R.id.btn_dl_bl).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=net.exampledev.mcpelauncher",
                shadowOf(help).getNextStartedActivity().getDataString());
        // Changing enabled between clicks changes the link without rebuilding the activity, so the
        // value is read at click time.
        Constants.enabled = false;
        help.findViewById(R.id.btn_dl_bl).performClick();
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=net.exampledev.mcpelauncher",
                shadowOf(help).getNextStartedActivity().getDataString());
        help.findViewById(R.id.iv_btn_back).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void applicationStartMakesSerifTheAssetFont() {
        // No activity is built here. Robolectric creates the application before each test, so the
        // font swap must happen at application start.
        assertEquals("fonts/Poppins-Light.ttf", shadowOf(Typeface.SERIF).getFontDescription().getFamilyName());
    }

    @Test
    public void httpRequesterGetsTheBodyAndNullWhenARequestFails() throws Exception {
        ModSite.start();
        HttpRequester requester = new HttpRequester();
        String page = requester.fetch("http://addons.modsite.example/101", HttpRequester.GET);
        assertTrue(page, page.contains("A castle with towers and a moat."));
        // An unreachable host yields null rather than an exception.
        assertNull(requester.fetch("http://unknown-host.example/101", HttpRequester.GET));
    }
}
