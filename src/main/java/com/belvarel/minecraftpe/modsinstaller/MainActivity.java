/*
 * Runs the home screen: a toolbar with a navigation drawer, and a ViewPager whose pages come from
 * TabPagerAdapter. The drawer has fixed entries that jump to pages 0 to 5 or open other screens.
 * It also has one entry per category in ArticleStore.byCategory, added once in onCreate and mapped
 * to pages from 6 on. The back key closes an open drawer or else shows a two-button dialog. One
 * button opens this app's store page, and the other clears the cached lists in ArticleStore and
 * finishes.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.adapter.TabPagerAdapter;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleUtil;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

	private ViewPager viewPager;
	private PagerTabStrip tabStrip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AppEventsLogger.newLogger(this).logEvent("MainActivity");
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
		// match whether the drawer is open.
		android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		Menu navigationMenu = navigationView.getMenu();
		int size = ArticleStore.byCategory.size();
		for (int i = 0; i < size; i++) {
			// Each category gets its index i as item id in group3, and onNavigationItemSelected
			// turns that id back into page i + 6, so the first category (id 0) opens page 6.
			navigationMenu.add(R.id.group3, i, 3, ArticleUtil.keyAt(ArticleStore.byCategory, i));
		}

		navigationView.setNavigationItemSelectedListener(this);

		viewPager = (ViewPager) findViewById(R.id.pager);
		Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/minecraft_0.ttf");
		tabStrip = (PagerTabStrip) findViewById(R.id.pager_header);
		// Sets the asset font only on the TextView children the tab strip has at this point,
		// before the adapter is attached.
		for(int i=0; i<tabStrip.getChildCount();i++){
			View nextChild =tabStrip.getChildAt(i);
			if(nextChild instanceof TextView){
				TextView textViewToChange = (TextView)nextChild;
				textViewToChange.setTypeface(myTypeface);
			}
		}
		tabStrip.setDrawFullUnderline(false);
		tabStrip.setTabIndicatorColor(getResources().getColor(R.color.view_pager_tab_txt_selected));
		TabPagerAdapter mPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
		viewPager.setAdapter(mPagerAdapter);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Closes an open drawer instead of leaving the screen; otherwise the default back handling
		// runs.
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		int id = item.getItemId();
		if (id == R.id.action_search) {
			startActivity(new Intent(this, SearchActivity.class));
			ret = true;
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		final int id = item.getItemId();
		// The six fixed page entries map to pages 0 to 5; the other fixed entries start an
		// activity or open a web URL.
		if (id == R.id.nav_favorites_mod) {
			startActivity(new Intent(this, FavoritesActivity.class));
		} else if (id == R.id.nav_addon_lastest) {
			viewPager.setCurrentItem(0, true);
		} else if (id == R.id.nav_top_addon_download) {
			viewPager.setCurrentItem(1, true);
		} else if (id == R.id.nav_top_addon_like) {
			viewPager.setCurrentItem(2, true);
		} else if (id == R.id.nav_mod_lastest) {
			viewPager.setCurrentItem(3, true);
		} else if (id == R.id.nav_top_mod_download) {
			viewPager.setCurrentItem(4, true);
		} else if (id == R.id.nav_top_mod_like) {
			viewPager.setCurrentItem(5, true);
		} else if (id == R.id.nav_install_mods) {
			startActivity(new Intent(this, ModHelpActivity.class));
		} else if (id == R.id.nav_install_addons) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=jEk-O7qaEyg")));
		} else {
			// Any id not matched above is treated as a category index added in onCreate, shifted
			// past the six fixed pages.
			viewPager.setCurrentItem(id + 6, true);
		}

		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer is closed 50 ms later through a Runnable posted on it, rather than inside
		// this callback.
		drawerLayout.postDelayed(new Runnable() {
			@Override public void run() {
				drawerLayout.closeDrawer(Gravity.START);
			}
		}, 50);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer, else it opens the exit dialog; every other key goes to super.
		boolean ret = false;
		//Handle the back button

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START)) {
				onBackPressed();
			} else {
				showExitDialog();
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	private void showExitDialog() {
		// The dialog is cancelable, so back or a tap outside dismisses it with no action.
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.quit_content));
		builder.setCancelable(true);
		// The positive "OK" button runs ExitListener, which opens a store page. The negative
		// "Exit" button runs CancelListener, which clears the caches and finishes.
		builder.setPositiveButton("OK", new ExitListener());
		builder.setNegativeButton("Exit", new CancelListener());
		builder.create().show();
	}

	private class ExitListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int whichButton) {
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			// Constants.enabled chooses the store. When true, a market: URI is used, with a web
			// store page if starting it throws. When false, a different web store page is used.
			if(Constants.enabled){
				try {
					//Link to the play store
					uri = Uri.parse("market://details?id=" + getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					// These flags keep the store activity out of the history stack and open it as
					// a separate document task.
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					startActivity(goToMarket);
				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
				}
			}
			else {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName())));
			}
		}
	}

	private class CancelListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int whichButton) {
			// Empties the shared lists and nulls each cached mod and addon list before finishing,
			// so nothing loaded in this session stays in ArticleStore after this screen closes.
			ArticleStore.byCategory.clear();
			ArticleStore.searchResults.clear();
			ArticleStore.ads.clear();
			ArticleStore.latestMods = null;
			ArticleStore.mostDownloadedMods = null;
			ArticleStore.mostLikedMods = null;
			ArticleStore.latestAddons = null;
			ArticleStore.mostDownloadedAddons = null;
			ArticleStore.mostLikedAddons = null;
			finish(); // Closes this Activity
		}

	}


}
