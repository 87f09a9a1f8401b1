// Stand-in for the device the app runs on, under Robolectric: it starts the mod site stand-in,
// runs the app's launcher, and installs the game and the launcher app, which are host programs.
package modsite;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.belvarel.minecraftpe.modsinstaller.MainActivity;
import com.belvarel.minecraftpe.modsinstaller.SplashActivity;
import com.belvarel.minecraftpe.modsinstaller.util.ArticleStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

public class Host {
    public static final String GAME = "com.mojang.minecraftpe";
    public static final String LAUNCHER = "net.launcherdev.mcpelauncher";

    /** Runs the launcher against the mod site until it opens the main screen, and opens it. */
    public static MainActivity launch() throws Exception {
        ModSite.start();
        ArticleStore.byCategory.clear();
        ArticleStore.searchResults.clear();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** Idles the main thread until the probe gives a value (not null, not false), for 10 s at most. */
    public static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Installs a package with a launchable activity, as the installed app would be. */
    public static void install(String packageName, String versionName) {
        // Only the name, version and a launcher activity are registered. A package installed on a
        // device also brings its code, signatures and other components.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // The launcher activity is always named packageName + ".MainActivity" here; a real app's
        // can have any name.
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The game's folders on external storage and the Downloads folder, as the device has them. */
    public static File gameFolders() {
        File games = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
        for (String folder : new String[]{"behavior_packs", "resource_packs", "minecraftpe"}) {
            new File(games, folder).mkdirs();
        }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        return games;
    }
}
