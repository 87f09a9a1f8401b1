/*
 * Shows help for installing mods, with a back button and a button that opens a launcher app's
 * store page. Constants.enabled chooses which store.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.belvarel.minecraftpe.modsinstaller.util.Constants;

public class ModHelpActivity extends AppCompatActivity {
    private Button downloadButton;
    private ImageView backButton;
    private TextView logoText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_help);
        AppEventsLogger.newLogger(this).logEvent("ModHelpActivity");
        logoText = (TextView) findViewById(R.id.tv_logo);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "fonts/minecraft_0.ttf");
        logoText.setTypeface(myTypeface);

        downloadButton = (Button) findViewById(R.id.btn_dl_bl);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first web store link is the default, and Constants.enabled switches it to
                // the other store's page for the same package.
                String url = "http://www.amazon.com/gp/mas/dl/android?p=net.exampledev.mcpelauncher";
                if(Constants.enabled){
                    url ="http://play.google.com/store/apps/details?id=net.exampledev.mcpelauncher";
                }
                // ACTION_VIEW on an http URL lets the system pick a browser or an app that handles
                // the link; if none can, startActivity throws.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });

        backButton = (ImageView) findViewById(R.id.iv_btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
