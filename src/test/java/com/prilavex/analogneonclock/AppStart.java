/*
 * Launches MainActivity under Robolectric, lets queued main-thread work finish, then reads views
 * by id and prints the action bar title, the drawer rows, the pager's page count and current page,
 * and the first page's clock image size.
 */
package com.prilavex.analogneonclock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavex.analogneonclock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for Android and launches the manifest's launcher activity,
 * MainActivity inside AppAnalogNeonClock, then prints what the home screen shows.
 * Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Draining the looper, sleeping, then draining again runs tasks queued during setup and
        // any queued while the thread waited.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Title: " + ((TextView) activity.findViewById(R.id.main_activity_tv_actionbar_title)).getText());
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        // measure(0, 0) passes UNSPECIFIED specs; the layout bounds give rows room to be attached
        // before they are counted.
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.row_menu_item_tvDrawerItemName);
            if (title != null) {
                // A separator is added only once text exists, giving "A, B".
                rows.append(rows.length() > 0 ? ", " : "").append(title.getText());
            }
        }
        System.out.println("Drawer: " + rows);
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        // getCurrentItem is zero-based, so item 0 prints as page 1.
        System.out.println("Pager: " + pager.getAdapter().getCount() + " clocks, showing page " + (pager.getCurrentItem() + 1));
        // getChildAt(0) is the first attached page view, not necessarily the current item.
        ImageView clock = pager.getChildAt(0).findViewById(R.id.fragment_clockone_ivclock);
        System.out.println("Clock image: " + (clock.getDrawable() == null ? "none"
                : clock.getDrawable().getIntrinsicWidth() + "x" + clock.getDrawable().getIntrinsicHeight()));
    }
}
