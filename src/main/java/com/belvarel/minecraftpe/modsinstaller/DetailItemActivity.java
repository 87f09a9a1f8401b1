/*
 * Shows one catalog item in detail and installs it on the device. onCreate finds the item in
 * ArticleStore by the id passed in the intent, then fills the header, the web description, random
 * related items and up to three install buttons, and wires the like, favorite, share, play and
 * help actions. An install click stores the chosen file in selectedFile and calls installItem.
 * That starts a chain of AsyncTasks: each downloads one file off the main thread and reports
 * percent to the shared progress views, then in onPostExecute unzips the file or hands it to a
 * launcher and starts the next task. Type 3 items go through ModFileTask, or through
 * PackDownloadTask and then TexturePackTask; type 4 items go through BehaviorPackTask and then
 * ResourcePackTask.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.adapter.NewsAdapter;
import com.belvarel.minecraftpe.modsinstaller.model.Article;
import com.belvarel.minecraftpe.modsinstaller.model.Category;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleUtil;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;
import com.belvarel.minecraftpe.modsinstaller.util.Prefs;
import com.belvarel.minecraftpe.modsinstaller.network.HttpRequester;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Implements OnClickListener only for the three install buttons; every other button gets its own
 * anonymous listener in onCreate.
 */
public class DetailItemActivity extends Activity implements View.OnClickListener {

    private ImageView backButton, shareButton, favoritesButton, likeButton;
    private TextView titleView, authorView, versionView, likeTimeView, downloadTimeView;
    private ImageView imageView;
    private Button installButtonV1, installButtonV2, installButtonV3, playButton, howToButton;
    /**
     * Item shown on this screen. It is set once in onCreate and read by every handler and task,
     * which is why the activity finishes when it stays null.
     */
    private Article modItem;
    /**
     * Id from the launching intent. It is also the key added to the like and favorite lists and
     * passed to updateCounter.
     */
    private String itemId;
    private RecyclerView newsList;
    private NewsAdapter newsAdapter;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView progressName, progressPercent;
    /**
     * Panel holding the progress bar and labels. Each task's onPreExecute shows it, and either
     * success or showInstallFailed hides it again.
     */
    private RelativeLayout progressLayout;
    AppEventsLogger analytics;
    /**
     * File entry picked by the last install button. It is only assigned for type 3 items and is
     * read later by installItem, PackDownloadTask and TexturePackTask, so it must be set before
     * those run.
     */
    private Category selectedFile;
    private AdTargetingOptions adTargeting;
    private AdLayout adLayout;
    /**
     * Fallback banner that stays null until showFacebookBanner runs, which is why the ad listener
     * and onDestroy both check it.
     */
    private AdView facebookAdView;
    /**
     * Filled in onCreate before the adapter is built and not changed afterwards.
     */
    private List<Article> relatedItems = new ArrayList<>();
    /**
     * versionName of the installed game package, left empty when that package is not found; the
     * pack tasks only unzip when it contains "0.16.".
     */
    private String gameVersion = "";

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_content);
        // Each opening of the screen logs one event through this logger; installItem logs through
        // a separate, newly created logger.
        analytics = AppEventsLogger.newLogger(this);
        analytics.logEvent("DetailItemActivity");
        adTargeting = new AdTargetingOptions();
        adLayout = (AdLayout) findViewById(R.id.ad_view_detail);
        // The primary banner is requested first, and its listener then decides whether it or the
        // fallback banner occupies the ad area.
        adLayout.loadAd(adTargeting);
        adLayout.setListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad, AdProperties adProperties) {
                        // A loaded primary banner takes the slot and hides any fallback banner
                        // that an earlier failure had created.
                        adLayout.setVisibility(View.VISIBLE);
                        if (facebookAdView != null) {
                            facebookAdView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(Ad ad, com.amazon.device.ads.AdError adError) {
                        // The fallback is only used when Constants.enabled is true; otherwise a
                        // failed load leaves the layout as it is.
                        if (Constants.enabled) {
                            showFacebookBanner();
                        }
                    }

                    @Override
                    public void onAdExpanded(Ad ad) {

                    }

                    @Override
                    public void onAdCollapsed(Ad ad) {

                    }

                    @Override
                    public void onAdDismissed(Ad ad) {

                    }
                }
        );

        try {
            // Only versionName is read. NameNotFoundException leaves gameVersion empty, so the
            // later "0.16." checks are false and the pack tasks skip unzipping.
            String appPackage = "com.mojang.minecraftpe";

            PackageManager packageManager = this.
                    getPackageManager();

            PackageInfo info = packageManager.getPackageInfo(
                    appPackage, 0);
            gameVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        itemId = getIntent().getStringExtra(Constants.articleIdExtra);
        // Linear scan with no break, so if ids repeat in searchResults, the last match wins.
        for (int i = 0; i < ArticleStore.searchResults.size(); i++) {
            if (ArticleStore.searchResults.get(i).getId().
                    equals(itemId)) {
                modItem = ArticleStore.searchResults.get(i);
            }
        }
        // Everything below dereferences modItem, so an id missing from searchResults ends the
        // activity before any view is wired.
        if (modItem == null) {
            finish();
            return;
        }

        // Picks five related items at random with replacement, so the same item can appear more
        // than once. Any other type leaves the list empty.
        if (modItem.getType() == 3) {
            int len = ArticleStore.latestMods.size();
            Random random = new Random();
            for (int i = 0; i < 5; i++) {
                relatedItems.add(ArticleStore.latestMods.get(random.nextInt(len)));
            }
        } else if (modItem.getType() == 4) {
            int len = ArticleStore.latestAddons.size();
            Random random = new Random();
            for (int i = 0; i < 5; i++) {
                relatedItems.add(ArticleStore.latestAddons.get(random.nextInt(len)));
            }
        }

        newsList = (RecyclerView) findViewById(R.id.lv_news);
        newsList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

        newsAdapter = new NewsAdapter(relatedItems, this, true);
        newsList.setAdapter(newsAdapter);
        newsList.setFocusable(false);

        webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        HttpRequester httpRequester = new HttpRequester();
        // fetch returns the item's description page as HTML; a null result leaves the web view
        // blank.
        String html = httpRequester.fetch("http://addons.modsite.example/" + itemId, HttpRequester.GET);

        if (html != null) {
            // A style block is appended after the accent-stripped page. It sets the bundled font,
            // limits images to the view width and styles the element with id dl.
            html = ArticleUtil.stripAccents(html) + "<style type=\"text/css\">@font-face {" +
                    "font-family: 'Poppins-Light';" +
                    "src: url(\"file:///android_asset/fonts/Poppins-Light.ttf\")}" +
                    "body {font-family: 'Poppins-Light';font-size: 14px;}" +
                    "img{display: inline; height: auto; max-width: 100%;}" +
                    " #dl{background: #FBFBCB; padding: 10px;} #dl a {text-decoration: none;color: red;}</style>";
            // The asset base URL lets the file URL in the style block resolve to the bundled font.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressName = (TextView) findViewById(R.id.tv_name_progress);
        progressPercent = (TextView) findViewById(R.id.tv_percent_progress);
        progressLayout = (RelativeLayout) findViewById(R.id.layout_progress);

        titleView = (TextView) findViewById(R.id.tv_title_mods);
        titleView.setText(modItem.getTitle());
        authorView = (TextView) findViewById(R.id.tv_author_mods);
        authorView.setText(modItem.getAuthor());
        versionView = (TextView) findViewById(R.id.tv_version_mods);
        versionView.setText(modItem.getCategory());

        imageView = (ImageView) findViewById(R.id.iv_image_mods);
        // The thumbnail value is a path appended to the site's upload folder. An empty value skips
        // the load and leaves the view as laid out.
        if (!modItem.getThumbnail().isEmpty() && !modItem.getThumbnail().isEmpty()) {
            Glide.with(this)
                    .load("http://www.modsite.example/wp-content/uploads/" + modItem.getThumbnail())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .into(imageView);
        }

        downloadTimeView = (TextView) findViewById(R.id.tv_download_time);
        // Concatenating with a string matters here, because setText with a plain int would treat
        // the number as a resource id.
        downloadTimeView.setText("" + modItem.getDownloads());

        likeTimeView = (TextView) findViewById(R.id.tv_like_time);
        likeTimeView.setText("" + modItem.getLikes());

        backButton = (ImageView) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("Click on Like button");
                // Halts the web view's page loading before the activity closes; onKeyDown takes
                // the same steps for the hardware back key.
                webView.loadUrl("");
                webView.stopLoading();
                finish();
            }
        });

        shareButton = (ImageView) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("Click on share button");

                // The store link depends on Constants.enabled: the Play listing when true, the
                // Amazon listing otherwise. Both not-installed dialogs follow the same rule.
                String url = "http://play.google.com/store/apps/details?id=" + getPackageName();
                if (!Constants.enabled) {
                    url = "http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName();
                }
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, "Awesome! Did you try " + modItem.getTitle() + " ?");
                share.putExtra(Intent.EXTRA_TEXT, "Get " + modItem.getTitle() + " in " + getString(R.string.app_name) + ". \n Get it at " + url);
                DetailItemActivity.this.startActivity(Intent.createChooser(share, "Share to"));
            }
        });

        favoritesButton = (ImageView) findViewById(R.id.btn_add_favorites);
        favoritesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("Click on favorites button");

                // Favorites are one string of ids, each prefixed with "#". Appending id 7 to
                // "#12#40" gives "#12#40#7"; Prefs.holds decides whether the id is already there.
                String favorites = Prefs.getFavorites(getApplicationContext());
                if (Prefs.holds(favorites, itemId)) {
                    Toast.makeText(getApplicationContext(), "This item is already in Favorites.", Toast.LENGTH_SHORT).show();
                } else {
                    favorites = favorites + "#" + itemId;
                    Prefs.saveFavorites(favorites, getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Add to savorites succesfull!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        installButtonV1 = (Button) findViewById(R.id.btn_install_v1);
        installButtonV1.setOnClickListener(this);
        installButtonV2 = (Button) findViewById(R.id.btn_install_v2);
        installButtonV2.setOnClickListener(this);
        installButtonV3 = (Button) findViewById(R.id.btn_install_v3);
        installButtonV3.setOnClickListener(this);

        likeButton = (ImageView) findViewById(R.id.btn_like);
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String likes = Prefs.getLikes(getApplicationContext());
                // Uses a separate "#"-joined list built the same way as favorites. updateCounter
                // with kind 2 runs only when the id is not yet in the list, and before the list is
                // saved.
                if (Prefs.holds(likes, itemId)) {
                    Toast.makeText(getApplicationContext(), "You have liked it before.", Toast.LENGTH_SHORT).show();
                } else {
                    likes = likes + "#" + itemId;
                    ArticleUtil.updateCounter(getApplicationContext(), 2, itemId);
                    Prefs.saveLikes(likes, getApplicationContext());
                    Toast.makeText(getApplicationContext(), "Thanks for your like!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Only type 3 items get buttons shown and labelled here. Button N maps to file N-1, so an
        // item with two files shows V1 and V2.
        if (modItem.getType() == 3) {
            if (modItem.getFiles().size() > 0) {
                Category category = modItem.getFiles().get(0);
                String modVersion = category.getModVersion();
                String mcpeVersion = category.getMcpeVersion();
                installButtonV1.setVisibility(View.VISIBLE);
                // The label joins "Install" directly to the mod version, then adds " for " and the
                // game version: mod version 1.2 for game version 0.16 reads "Install1.2 for 0.16".
                installButtonV1.setText("Install" + modVersion + " for " + mcpeVersion);
            }

            if (modItem.getFiles().size() > 1) {
                Category category = modItem.getFiles().get(1);
                String modVersion = category.getModVersion();
                String mcpeVersion = category.getMcpeVersion();
                installButtonV2.setVisibility(View.VISIBLE);
                installButtonV2.setText("Install" + modVersion + " for " + mcpeVersion);
            }

            if (modItem.getFiles().size() > 2) {
                Category category = modItem.getFiles().get(2);
                String modVersion = category.getModVersion();
                String mcpeVersion = category.getMcpeVersion();
                installButtonV3.setVisibility(View.VISIBLE);
                installButtonV3.setText("Install" + modVersion + " for " + mcpeVersion);
            }
        }

        playButton = (Button) findViewById(R.id.btn_play);
        // Play and help stay hidden until an install chain finishes; ResourcePackTask or
        // ModFileTask makes them visible.
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 launches whichever launcher package is installed, trying the non-pro one
                // first. Type 4 launches the game package itself, or offers its store page when it
                // is missing.
                if (modItem.getType() == 3) {
                    if (isPackageInstalled("net.launcherdev.mcpelauncher")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("net.launcherdev.mcpelauncher");
                        startActivity(launchIntent);
                    } else if (isPackageInstalled("net.launcherdev.mcpelauncher.pro")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("net.launcherdev.mcpelauncher.pro");
                        startActivity(launchIntent);
                    } else {
                        showBlockLauncherNotInstalledDialog();
                    }
                } else if (modItem.getType() == 4) {
                    if (isPackageInstalled("com.mojang.minecraftpe")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
                        startActivity(launchIntent);
                    } else {
                        showMinecraftNotInstalledDialog();
                    }
                }
            }
        });

        howToButton = (Button) findViewById(R.id.btn_howto);
        howToButton.setVisibility(View.GONE);
        howToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 opens the in-app help screen; type 4 opens an external video in whatever
                // app handles the view intent.
                if (modItem.getType() == 3) {
                    Intent intent = new Intent(DetailItemActivity.this, ModHelpActivity.class);
                    startActivity(intent);
                } else if (modItem.getType() == 4) {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=jEk-O7qaEyg")));
                }
            }
        });
    }

    private void showFacebookBanner() {
        // The ad view is built in code and added to banner_container, which is made visible while
        // the primary banner is hidden. All of its listener callbacks are empty.
        facebookAdView = new AdView(this, "YOUR_FACEBOOK_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);
        facebookAdView.setVisibility(View.VISIBLE);
        adLayout.setVisibility(View.GONE);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.setVisibility(View.VISIBLE);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Only the fallback banner is destroyed here, and only when a failed primary load created
        // it.
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
    }

    private void showMinecraftNotInstalledDialog() {
        // Asks whether to open the game's store page. Yes uses the same Constants.enabled store
        // choice as sharing, and No just closes the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Minecraft Pocket Edition is not installed on this device. Do you want to download it now?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "http://play.google.com/store/apps/details?id=com.mojang.minecraftpe";
                if (!Constants.enabled) {
                    url = "http://www.amazon.com/gp/mas/dl/android?p=com.mojang.minecraftpe";
                }
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Scans every installed application for an exact package-name match and returns false when no
     * entry matches.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = this.getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(0);
        for (ApplicationInfo info : appList) {
            if (info.packageName.equals(packagename)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install_v1:
                // Only type 3 items pick a file here. A button whose index is past the list keeps
                // the previous selectedFile. Type 4 goes straight to installItem, which reads
                // modItem instead.
                if (modItem.getType() == 3) {
                    if (modItem.getFiles().size() > 0) {
                        selectedFile = modItem.getFiles().get(0);
                    }
                }
                installItem();
                break;
            case R.id.btn_install_v2:
                if (modItem.getType() == 3) {
                    if (modItem.getFiles().size() > 1) {
                        selectedFile = modItem.getFiles().get(1);
                    }
                }
                installItem();
                break;
            case R.id.btn_install_v3:
                if (modItem.getType() == 3) {
                    if (modItem.getFiles().size() > 2) {
                        selectedFile = modItem.getFiles().get(2);
                    }
                }
                installItem();
                break;
            default:
                break;
        }
    }

    /**
     * Type 3 requires one of the two launcher packages. A non-blank mod package is joined to the
     * download host and sent through ModFileTask; otherwise the resource pack value goes through
     * PackDownloadTask. Type 4 downloads the behavior pack, whose task then starts the resource
     * pack task. Any other type only logs the event.
     */
    synchronized private void installItem() {
        AppEventsLogger.newLogger(this).logEvent("Install Item");
        if (modItem.getType() == 3) {
            if (!(isPackageInstalled("net.launcherdev.mcpelauncher") || isPackageInstalled("net.launcherdev.mcpelauncher.pro"))) {
                showBlockLauncherNotInstalledDialog();
            } else {
                if (selectedFile.getModPackage() != null && !selectedFile.getModPackage().trim().isEmpty()) {
                    String resourceUrl = "http://dl.modsite.example/" + selectedFile.getModPackage();
                    // Both the URL and the file name travel as params, and ModFileTask saves the
                    // download under that name.
                    new ModFileTask().execute(new String[]{resourceUrl, getFileName(selectedFile.getModPackage())});
                } else {
                    // The resource pack value is used as a complete URL, without the download host
                    // prefix.
                    new PackDownloadTask().execute(new String[]{selectedFile.getResourcePack(), getFileName(selectedFile.getResourcePack())});
                }
            }
        } else if (modItem.getType() == 4) {
            // behavior pack
            new BehaviorPackTask().execute(new String[]{"http://files.modsite-cdn.example/addon/" + modItem.getBehaviorPack()});
        }
    }

    /**
     * Shared failure end of every task. It hides the progress panel but does not bring the install
     * buttons back.
     */
    private void showInstallFailed() {
        progressLayout.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), "Install failed.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the last '/'-separated segment: "a/b/pack.zip" gives "pack.zip". Because split drops
     * trailing empty strings, "a/b/" gives "b". Only an input made of slashes alone, such as "/",
     * splits to an empty array and yields "".
     */
    private String getFileName(String mUrl) {
        String[] path = mUrl.split("/");
        if (path.length > 0) {
            return path[path.length - 1];
        }
        return "";
    }

    /**
     * Same dialog shape as the game prompt, but Yes opens the launcher's store page using the same
     * Constants.enabled store choice.
     */
    private void showBlockLauncherNotInstalledDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("BlockLauncher is not installed on this device. Do you want to download it now?");
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "http://play.google.com/store/apps/details?id=net.exampledev.mcpelauncher";
                if (!Constants.enabled) {
                    url = "http://www.amazon.com/gp/mas/dl/android?p=net.exampledev.mcpelauncher";
                }
                startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same stop-and-finish path as the on-screen back button
        // and consumes the event; all other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webView.loadUrl("");
            webView.stopLoading();
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * First step for a type 3 file without a mod package. It downloads the resource pack into the
     * game's minecraftpe folder, unzips it there, then starts TexturePackTask. The second param is
     * ignored, and the name is derived from the URL again.
     */
    class PackDownloadTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides every action button so that no second install can start while this chain runs.
            playButton.setVisibility(View.GONE);
            howToButton.setVisibility(View.GONE);
            installButtonV1.setVisibility(View.GONE);
            progressName.setText("Downloading Resource");
            installButtonV2.setVisibility(View.GONE);
            installButtonV3.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            // The saved name is the URL's last segment; it is returned to onPostExecute so the
            // unzip step can find the file.
            String fileName = getFileName(f_url[0]);
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/minecraftpe/" + fileName);

                byte data[] = new byte[1024];

                // A long total keeps total * 100 from overflowing int on large downloads.
                long total = 0;

                int count;
                // Each read of up to 1024 bytes publishes the integer percent so far: after 3072
                // of 10240 bytes, 3072 * 100 / 10240 = 30.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception returns null, which onPostExecute turns into showInstallFailed.
                Log.e("Error: ", e.getMessage());
                return null;
            }

            return fileName;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Values below 99 are raised by one, so a received 30 shows as 31 % and 98 as 99 %,
            // while 99 and 100 show unchanged.
            int value = Integer.parseInt(progress[0]);
            if (value < 99) {
                value++;
            }
            progressBar.setProgress(value);
            progressPercent.setText(value + " %");
        }

        @Override
        protected void onPostExecute(String resourcePack) {
            if (resourcePack == null) {
                showInstallFailed();
            } else {
                onDownloadFinished(resourcePack);
            }
        }

        /**
         * Unzips the pack in the folder it was saved to. An exception or a false result ends the
         * chain with the failure toast; otherwise the texture pack download follows.
         */
        protected void onDownloadFinished(String mcpack) {
            boolean unzipped = false;
            try {
                String pack = Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/minecraftpe";
                unzipped = unzipPack(pack, mcpack);
            } catch (Exception ex) {
                ex.toString();
            }
            if (!unzipped) {
                showInstallFailed();
                return;
            }

            // selectedFile's texture pack path is joined to the download host, and its last
            // segment becomes the saved file name.
            new TexturePackTask().execute(new String[]{"http://dl.modsite.example/" + selectedFile.getTexturePackUrl(),
                    getFileName(selectedFile.getTexturePackUrl())});
        }
    }

    /**
     * First step for type 4 items. It takes one param, the behavior pack URL, and saves the file
     * under behavior_packs using the URL's last segment.
     */
    class BehaviorPackTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            installButtonV1.setVisibility(View.GONE);
            progressName.setText("Downloading Behavior");
        }

        @Override
        protected String doInBackground(String... f_url) {
            String fileName = getFileName(f_url[0]);
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/behavior_packs/" + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }
            return fileName;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            int value = Integer.parseInt(progress[0]);
            if (value < 99) {
                value++;
            }
            progressBar.setProgress(value);
            progressPercent.setText(value + " %");
        }

        @Override
        protected void onPostExecute(String zipPack) {
            if (zipPack == null) {
                showInstallFailed();
            } else {
                onDownloadFinished(zipPack);
            }
        }

        /**
         * Starts the resource pack download first, then unzips the behavior pack on the main
         * thread only when the game version is 0.16. Unlike the other tasks, an unzip problem here
         * is ignored and the chain continues.
         */
        protected void onDownloadFinished(String mcpack) {
            new ResourcePackTask().execute(new String[]{"http://files.modsite-cdn.example/addon/" + modItem.getResourcePack()});

            try {
                if (gameVersion.contains("0.16.")) {
                    String pack = Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/behavior_packs";
                    unzipPack(pack, mcpack);
                }
            } catch (Exception ex) {
                ex.toString();
            }
        }
    }

    /**
     * Last step for type 4 items. It saves the resource pack under resource_packs, bumps counter
     * kind 1 once the bytes are written, unzips for a 0.16 game, and then reveals the play and
     * help buttons.
     */
    class ResourcePackTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            installButtonV1.setVisibility(View.GONE);
            progressName.setText("Downloading Resource Pack");
        }

        @Override
        protected String doInBackground(String... f_url) {
            String fileName = getFileName(f_url[0]);
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/resource_packs/" + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }

            // Runs on the worker thread, and only after the copy finished without an exception.
            ArticleUtil.updateCounter(getApplicationContext(), 1, itemId);
            return fileName;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            int value = Integer.parseInt(progress[0]);
            if (value < 99) {
                value++;
            }
            progressBar.setProgress(value);
            progressPercent.setText(value + " %");
        }

        @Override
        protected void onPostExecute(String zipPack) {
            if (zipPack == null) {
                showInstallFailed();
            } else {
                onDownloadFinished(zipPack);
            }
        }

        protected void onDownloadFinished(String mcpack) {
            // Starts as true so that games other than 0.16, which skip unzipping, count as
            // success. Only a false or throwing unzip fails the install.
            boolean unzipped = true;
            try {
                if (gameVersion.contains("0.16.")) {
                    String pack = Environment.getExternalStorageDirectory().getPath() + "/games/com.mojang/resource_packs";
                    unzipped = unzipPack(pack, mcpack);
                }
            } catch (Exception ex) {
                unzipped = false;
            }
            if (!unzipped) {
                showInstallFailed();
                return;
            }
            progressLayout.setVisibility(View.GONE);
            installButtonV1.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            howToButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads one mod file into the public Downloads folder. Both installItem and
     * TexturePackTask start it, the latter once per script link, so several instances can run one
     * after another and share the same progress views.
     */
    class ModFileTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            installButtonV1.setVisibility(View.GONE);
            installButtonV2.setVisibility(View.GONE);
            installButtonV3.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            progressName.setText("Downloading mod files");
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Takes the caller's file name instead of deriving one from the URL, so every caller
            // must pass the name it wants saved.
            String fileName = f_url[1];
            String pack;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                pack = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                OutputStream output = new FileOutputStream(pack + "/" + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }
            return fileName;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            int value = Integer.parseInt(progress[0]);
            if (value < 99) {
                value++;
            }
            progressBar.setProgress(value);
            progressPercent.setText(value + " %");
        }

        @Override
        protected void onPostExecute(String mcAddon) {
            if (mcAddon == null) {
                showInstallFailed();
            } else {
                onDownloadFinished(mcAddon);
            }
        }

        protected void onDownloadFinished(String mcAddon) {
            // Only names containing .js or modpkg, in any case, are sent to the launcher's import
            // action as a file URI. Other files stay in Downloads with no further step.
            if (mcAddon.toLowerCase().contains(".js") || mcAddon.toLowerCase().contains("modpkg")) {
                Intent intent = new Intent();
                intent.setAction("net.launcherdev.mcpelauncher.action.IMPORT_SCRIPT");
                String addonPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + mcAddon;
                intent.setDataAndType(Uri.fromFile(new File(addonPath)), "text/plain");
                startActivity(intent);
                playButton.setVisibility(View.VISIBLE);
                howToButton.setVisibility(View.VISIBLE);
                installButtonV1.setVisibility(View.GONE);
                installButtonV2.setVisibility(View.GONE);
                installButtonV3.setVisibility(View.GONE);
            }

            // The panel is hidden and counter kind 1 is bumped whether or not the file was handed
            // to the launcher.
            progressLayout.setVisibility(View.GONE);

            ArticleUtil.updateCounter(getApplicationContext(), 1, itemId);
        }
    }

    /**
     * Second step of the resource pack route. It saves the texture pack in Downloads under the
     * name given as the second param, then starts any script downloads and hands a .zip to the
     * launcher.
     */
    class TexturePackTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
            installButtonV1.setVisibility(View.GONE);
            installButtonV2.setVisibility(View.GONE);
            installButtonV3.setVisibility(View.GONE);
            progressName.setText("Downloading Texture Pack");
        }

        @Override
        protected String doInBackground(String... f_url) {
            String fileName = f_url[1];
            String pack;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                // Output stream
                pack = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

                OutputStream output = new FileOutputStream(pack + "/" + fileName);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                return null;
            }
            return fileName;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            int value = Integer.parseInt(progress[0]);
            if (value < 99) {
                value++;
            }
            progressBar.setProgress(value);
            progressPercent.setText(value + " %");
        }

        @Override
        protected void onPostExecute(String texturePack) {
            if (texturePack == null) {
                showInstallFailed();
            } else {
                onDownloadFinished(texturePack);
            }
        }

        protected void onDownloadFinished(String texturePack) {
            // Starts one ModFileTask per script link on selectedFile, each joined to the download
            // host; a null or empty list starts none.
            if (selectedFile.getJsLinks() != null && selectedFile.getJsLinks().size() > 0) {
                for (int i = 0; i < selectedFile.getJsLinks().size(); i++) {
                    String modFileUrl = selectedFile.getJsLinks().get(i);
                    String resourceUrl = "http://dl.modsite.example/" + modFileUrl;
                    new ModFileTask().execute(new String[]{resourceUrl, getFileName(modFileUrl)});
                }
            }

            // Only names containing .zip go to the launcher's set-texture-pack action; any other
            // file just stays in Downloads.
            if (texturePack.toLowerCase().contains(".zip")) {
                Intent intent = new Intent();
                intent.setAction("net.launcherdev.mcpelauncher.action.SET_TEXTUREPACK");
                String addonPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/" + texturePack;
                intent.setDataAndType(Uri.fromFile(new File(addonPath)), "application/zip");
                startActivity(intent);
            }

            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Extracts location/zipfile and then deletes the archive, returning true. An IOException
     * returns false and leaves the archive in place. The folder name is the archive name with
     * every ".mcpack" removed, or failing that every ".zip": "cool.mcpack" extracts into
     * location/cool.
     */
    private boolean unzipPack(String location, String zipfile) {
        boolean isUnzipOK = false;
        File zipPackName = new File(location, zipfile);
        try {
            String dirName = "";
            if (zipfile.contains(".mcpack")) {
                dirName = zipfile.replace(".mcpack", "");
            } else if (zipfile.contains(".zip")) {
                dirName = zipfile.replace(".zip", "");
            }

            File packdir = new File(location, dirName);

            // Creates the target folder and any missing parents before entries are written into
            // it.
            if (!packdir.exists()) {
                packdir.mkdirs();
            }

            FileInputStream fis = new FileInputStream(location + "/" + zipfile);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze;
            int size;
            byte[] buffer = new byte[1024];
            String MainPath = location + "/" + dirName + "/";
            // The canonical root ends with a separator, so a sibling folder whose name merely
            // starts with the same text never passes the prefix test.
            String rootPath = new File(location).getCanonicalPath() + File.separator;
            while ((ze = zis.getNextEntry()) != null) {
                String name = ze.getName();
                // skip entries whose path would leave the target folder
                String target = name.contains(dirName) ? location + "/" + name : MainPath + "/" + name;
                // A name containing dirName is placed relative to location; any other name goes
                // under location/dirName. Entries whose canonical target lies outside location are
                // skipped. With "cool.mcpack", both "cool/a.json" and "a.json" land in
                // location/cool. If dirName is empty, every name contains it, so all entries go
                // directly into location.
                if (!new File(target).getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (name.contains(dirName)) {
                    if (ze.isDirectory()) {
                        File sf = new File(location + "/" + name);
                        sf.mkdirs();
                    } else {
                        FileOutputStream fout = new FileOutputStream(location + "/" + name);
                        // Reads only to the end of the current entry, since ZipInputStream returns
                        // -1 at each entry boundary.
                        while ((size = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, size);
                        }
                        fout.close();
                        zis.closeEntry();
                    }
                } else {
                    if (ze.isDirectory()) {
                        File sf = new File(MainPath + "/" + name);
                        sf.mkdirs();
                    } else {
                        FileOutputStream fout = new FileOutputStream(MainPath + "/" + name);
                        while ((size = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, size);
                        }
                        fout.close();
                        zis.closeEntry();
                    }

                }
            }
            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return isUnzipOK;
        }
        // delete zip file
        zipPackName.delete();
        // Reached only when extraction completed; the archive was deleted just before, and the
        // result of that delete is not checked.
        return true;
    }
}
