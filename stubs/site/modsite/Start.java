// The start command's runner (README): runs the app's launcher under Robolectric against the mod
// site stand-in and prints what the main screen shows.
package modsite;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvarel.minecraftpe.modsinstaller.MainActivity;
import com.belvarel.minecraftpe.modsinstaller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity main = Host.launch();
        ViewPager pager = main.findViewById(R.id.pager);
        StringBuilder out = new StringBuilder("\nTabs:");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            out.append(i == 0 ? " " : " | ").append(pager.getAdapter().getPageTitle(i));
        }
        out.append("\nDrawer tags:");
        NavigationView drawer = main.findViewById(R.id.nav_view);
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            MenuItem item = drawer.getMenu().getItem(i);
            if (item.getGroupId() == R.id.group3) {
                out.append(" [").append(item.getTitle()).append("]");
            }
        }
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        out.append("\nTab \"").append(pager.getAdapter().getPageTitle(0)).append("\":\n  top: ")
                .append(row(page, R.id.tv_name_lastest, R.id.tv_author_lastest, R.id.tv_download_num, R.id.tv_like_num));
        RecyclerView grid = page.findViewById(R.id.lv_news);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            out.append("\n  ").append(((TextView) child.findViewById(R.id.tv_order_number)).getText()).append(". ")
                    .append(row(child, R.id.tv_title_news, R.id.tv_author, R.id.tv_download_time, R.id.tv_like_time));
        }
        System.out.println(out);
    }

    private static String row(View view, int title, int author, int downloads, int likes) {
        return text(view, title) + " by " + text(view, author) + ", " + text(view, downloads) + " downloads, "
                + text(view, likes) + " likes";
    }

    private static CharSequence text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText();
    }
}
