/*
 * At process start, replaces the typeface held in Typeface's static SERIF field with a font loaded
 * from assets, so views that ask for the serif family get that font.
 */
package com.belvarel.minecraftpe.modsinstaller;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class MyApplication extends Application {

    @SuppressLint("MissingSuperCall")
    @Override public void onCreate() {
        FontReplacer.overrideFont(getApplicationContext(), "SERIF", "fonts/Poppins-Light.ttf");
    }

    private static class FontReplacer {

        public static void overrideFont(Context context, String defaultFontNameToOverride, String
                customFontFileNameInAssets) {
            try {
                Typeface customFontTypeface = Typeface.createFromAsset(
                        context.getAssets(),
                        customFontFileNameInAssets
                );

                // Looks up the static field by the given name through reflection. Any failure here
                // or in loading the asset is caught and ignored, which leaves the default typeface
                // in place.
                Field defaultFontTypefaceField = Typeface.class.getDeclaredField(
                        defaultFontNameToOverride
                );

                defaultFontTypefaceField.setAccessible(true);
                defaultFontTypefaceField.set(null, customFontTypeface);
            } catch (Exception e) {
            }
        }
    }
}
