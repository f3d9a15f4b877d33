/*
 * Checks in-app purchase handling through MainActivity and UpgradeFragment, where the bought state
 * is the prefKeyPurchase flag in AppPrefs. launch() starts the activity and advances two seconds
 * of looper time, and openUpgrade() opens the screen from the menu and finds it by tag.
 * firstMenuRow() lays out the drawer list and reads child 1's title, and purchased() reads the
 * flag. The tests cover a buy click that starts nothing, purchase results passed straight to
 * onActivityResult, and a purchase the billing service reports at launch.
 */
package com.prilavex.analogneonclock.fragment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpgradeFragmentTest {

    @Before
    public void resetPrefs() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
    }

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return main;
    }

    private static UpgradeFragment openUpgrade(MainActivity main) {
        main.onMenuItemClick(main.getString(R.string.menu_upgrade));
        shadowOf(Looper.getMainLooper()).idle();
        return (UpgradeFragment) main.getSupportFragmentManager().findFragmentByTag("UpgradeFragment");
    }

    /**
     * Child 1 holds the Upgrade title while nothing is bought, as the first test checks, and a
     * different title after a purchase.
     */
    private static String firstMenuRow(MainActivity main) {
        RecyclerView menu = main.findViewById(R.id.main_activity_rv_menu);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 2000);
        return ((TextView) menu.getChildAt(1).findViewById(R.id.row_menu_item_tvDrawerItemName)).getText().toString();
    }

    private static boolean purchased(MainActivity main) {
        return AppPrefs.getInstance().get(main.getString(R.string.prefKeyPurchase), false);
    }

    @Test
    public void unpaidStandInLeavesAppUnpaid() {
        MainActivity main = launch();
        assertFalse(purchased(main));
        assertEquals(main.getString(R.string.menu_upgrade), firstMenuRow(main));
        UpgradeFragment upgrade = openUpgrade(main);
        // With no billing service set up in this test, clicking the two-dollar option starts no
        // activity and leaves the flag false.
        upgrade.getView().findViewById(R.id.fragment_upgrade_twodoller).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(purchased(main));
    }

    @Test
    public void purchaseResultStoresPurchaseAndNextLaunchHidesUpgradeAndBanner() {
        MainActivity main = launch();
        UpgradeFragment upgrade = openUpgrade(main);
        Dialog before = ShadowDialog.getLatestDialog();
        // Request code 1001 with malformed purchase JSON leaves the flag unset and shows no new
        // dialog, since the latest dialog is still the same object.
        upgrade.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{productId:"));
        assertFalse(purchased(main));
        assertSame(before, ShadowDialog.getLatestDialog());

        // Well-formed JSON whose productId is the two-dollar SKU stores the purchase and shows a
        // thanks dialog. That dialog's OK button restarts MainActivity.
        upgrade.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA",
                "{\"productId\":\"com.prilavex.analogneonclock.twodoller\",\"purchaseToken\":\"t\"}"));
        assertTrue(purchased(main));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_thanks_tvOk).performClick();
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        MainActivity next = launch();
        // After the purchase, the next launch no longer shows Upgrade at child 1, and the
        // bannerAdView is GONE.
        assertNotEquals(next.getString(R.string.menu_upgrade), firstMenuRow(next));
        assertEquals(View.GONE, next.findViewById(R.id.bannerAdView).getVisibility());
    }

    @Test
    public void launchRestoresAPurchaseTheBillingServiceOwns() {
        // The billing service's getPurchases reports response code 0 with one owned item.
        // getBuyIntent returns null because no purchase is started here.
        IInAppBillingService.Stub owning = new IInAppBillingService.Stub() {
            @Override
            public Bundle getPurchases(int v, String p, String t, String token) {
                Bundle owned = new Bundle();
                owned.putInt("RESPONSE_CODE", 0);
                owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(Arrays.asList("sku")));
                owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Arrays.asList("{}")));
                return owned;
            }

            @Override
            public Bundle getBuyIntent(int v, String p, String sku, String t, String d) { return null; }
        };
        // A bind with the billing BIND action for package com.android.vending is answered with
        // this object, so the activity's launch-time purchase query reaches it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "Billing"), owning);

        // A non-empty owned list is enough to set the flag at launch, even though its data entry
        // is just "{}".
        MainActivity main = launch();
        assertTrue(purchased(main));
        assertNotEquals(main.getString(R.string.menu_upgrade), firstMenuRow(main));
    }
}
