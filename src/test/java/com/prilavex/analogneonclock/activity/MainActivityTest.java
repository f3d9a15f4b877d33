/*
 * Drives MainActivity under Robolectric through its drawer menu, back button, language dialog and
 * speech engine, and checks which fragment, title, dialog or started intent each action leads to.
 * Each test starts from a cleared AppPrefs singleton and launches the activity with launch().
 * rows() lays out the menu RecyclerView so that its rows exist, and click() presses a row by its
 * title. idle() advances the paused main looper so that posted and delayed work runs. shown() and
 * title() read back the content fragment and the action-bar text after each step.
 */
package com.prilavex.analogneonclock.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.clock.HomeFragment;
import com.prilavex.analogneonclock.feedback.FeedbackFragment;
import com.prilavex.analogneonclock.fragment2.UpgradeFragment;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.NumeralLocalizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity from the latest launch(). The helpers read views and fragments from it, so
     * launching again within a test moves them onto the new instance.
     */
    private MainActivity activity;

    @Before
    public void resetPrefs() {
        // AppPrefs' static instance outlives the test's application and would keep old values.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
    }

    /**
     * Runs the activity through create, start and resume, then keeps it in the field so that the
     * later helpers act on it.
     */
    private MainActivity launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    /**
     * A RecyclerView creates child views only after layout, so the list is measured and laid out
     * into a 600 by 3000 frame before its children are read. That frame is tall enough for all
     * seven titled rows the first test expects.
     */
    private List<TextView> rows() {
        RecyclerView menu = activity.findViewById(R.id.main_activity_rv_menu);
        menu.measure(0, 0);
        menu.layout(0, 0, 600, 3000);
        List<TextView> rows = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.row_menu_item_tvDrawerItemName);
            // Children without the title view are skipped, so index 0 of the result is the first
            // titled row whatever child 0 is.
            if (title != null) rows.add(title);
        }
        return rows;
    }

    /**
     * Clicks the parent view of every row whose text equals the string titleRes. With waitOut true
     * it first advances one second, because the first test shows that a click within a second of
     * the previous one is ignored. Afterwards the looper is drained so that the resulting fragment
     * transaction or intent is done before the caller asserts.
     */
    private void click(int titleRes, boolean waitOut) {
        if (waitOut) idle(1000);
        for (TextView row : rows()) {
            if (row.getText().toString().equals(activity.getString(titleRes))) {
                ((android.view.View) row.getParent()).performClick();
            }
        }
        idle(0);
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs every task due by then.
     * With 0 it runs only the tasks that are already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The fragment now in the main content container, or null if there is none.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.main_activity_tv_actionbar_title)).getText().toString();
    }

    @Test
    public void menuRowsOpenScreensBackRestoresHomeAndClicksWaitOneSecond() {
        launch();
        String[] expected = activity.getResources().getStringArray(R.array.array_menus);
        List<TextView> rows = rows();
        // Seven titled rows must match the array_menus entries in order, with Upgrade first.
        assertEquals(7, rows.size());
        assertEquals(activity.getString(R.string.menu_upgrade), rows.get(0).getText().toString());
        for (int i = 0; i < 7; i++) assertEquals(expected[i], rows.get(i).getText().toString());

        click(R.string.menu_feedback, true);
        assertTrue(shown() instanceof FeedbackFragment);
        assertEquals(activity.getString(R.string.label_feedback), title());

        // Not waited for, so this click comes within a second of the Feedback click and the screen
        // stays on Feedback.
        click(R.string.menu_upgrade, false);
        assertTrue(shown() instanceof FeedbackFragment);

        // Back from a menu screen returns to HomeFragment instead of closing the activity, and the
        // title goes back to the app name.
        activity.onBackPressed();
        idle(0);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.app_name), title());

        click(R.string.menu_upgrade, true);
        assertTrue(shown() instanceof UpgradeFragment);
        assertEquals(activity.getString(R.string.label_upgrade), title());
    }

    @Test
    public void contactShareMoreAppsAndToolbarImageStartTheirIntents() {
        launch();
        // With no app registered for mailto, Contact Us falls back to a chooser wrapping an
        // ACTION_SEND addressed to the single contact_mail address.
        click(R.string.menu_contactus, true);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{activity.getString(R.string.contact_mail)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Registering an activity that handles ACTION_SENDTO on the mailto scheme makes the same
        // row start ACTION_SENDTO directly, without the chooser.
        ComponentName mail = new ComponentName("com.example.mail", "Mail");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
        click(R.string.menu_contactus, true);
        Intent sendTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals("mailto", sendTo.getData().getScheme());

        // Share wraps a plain-text send in a chooser, and its text is rateUrl followed by this
        // app's package name.
        click(R.string.menu_share, true);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(activity.getString(R.string.rateUrl) + activity.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.string.menu_moreapp, true);
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(activity.getString(R.string.developerAccount), more.getDataString());

        // The toolbar image opens marketurl followed by the starclock string, not this app's own
        // package.
        activity.findViewById(R.id.activity_main_iv_pushups).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(activity.getString(R.string.marketurl) + activity.getString(R.string.starclock), store.getDataString());
    }

    @Test
    public void choosingArabicStoresItAndRestartsInArabic() {
        launch();
        // Before any language is chosen, the default locale leaves the digits as they are.
        assertEquals("12", NumeralLocalizer.localizeNumerals(activity, "12"));
        click(R.string.menu_language, true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals(6, list.getAdapter().getCount());
        // Clicking item 1 of the six-entry list stores index 1 under prefKeyAppLanguage, finishes
        // the activity and starts MainActivity again.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals(1, (int) AppPrefs.getInstance().get(activity.getString(R.string.prefKeyAppLanguage), 0));
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The relaunch applies the stored index, which maps to the language code "ar". The default
        // locale changes with it, and numerals come back in that locale's digits.
        MainActivity restarted = launch();
        assertEquals("ar", Locale.getDefault().getLanguage());
        assertEquals("١٢", NumeralLocalizer.localizeNumerals(restarted, "12"));
    }

    @Test
    public void speechTakesTheChosenLanguageWhenItsVoiceIsInstalledAndStopsOnDestroy() {
        // Index 1 is stored before launch, and Arabic is reported as available to the speech
        // shadow, so that the activity can select it once the engine initializes.
        AppPrefs.getInstance().put(RuntimeEnvironment.getApplication().getString(R.string.prefKeyAppLanguage), 1);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("ar"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is fired by hand with SUCCESS, and the language is set only in
        // response to it.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(new Locale("ar"), speech.getCurrentLanguage());

        // Taking the controller through pause, stop and destroy must shut the speech engine down.
        controller.pause().stop().destroy();
        assertTrue(speech.isShutdown());
    }

    /**
     * Presses back, drains the looper and returns the latest dialog shown in this test, which is
     * null if none has appeared. If this back shows no dialog, an older dialog can be returned.
     */
    private Dialog back() {
        activity.onBackPressed();
        idle(0);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backAsksToRateEveryThirdLaunchUntilRatedElseConfirmsExit() {
        launch();
        // The drawer opens without animation, so the first back only starts closing it: no dialog
        // appears and the activity stays open. A second of looper time plus computeScroll then
        // lets the close settle before the drawer is checked.
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        assertNull(back());
        idle(1000);
        activity.drawerLayout.computeScroll();
        idle(0);
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer shut, back on a fresh install shows the exit warning, and only its Yes
        // button finishes the activity.
        Dialog exit = back();
        assertEquals(activity.getString(R.string.are_you_sure_you_want_to_exit),
                ((TextView) exit.findViewById(R.id.dialog_warning_tvMessage)).getText().toString());
        assertFalse(activity.isFinishing());
        exit.findViewById(R.id.dialog_warning_tvYes).performClick();
        assertTrue(activity.isFinishing());

        // With prefKeyRate preset to 2, back after the next launch shows the rate dialog, which
        // has no warning message view. Its Yes opens the store page for this package and sets
        // prefKeyIsRated.
        AppPrefs.getInstance().put(activity.getString(R.string.prefKeyRate), 2);
        launch();
        Dialog rate = back();
        assertNull(rate.findViewById(R.id.dialog_warning_tvMessage));
        rate.findViewById(R.id.dialog_warning_tvYes).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.marketurl) + activity.getPackageName(), store.getDataString());
        assertTrue(AppPrefs.getInstance().get(activity.getString(R.string.prefKeyIsRated), false));

        // Once prefKeyIsRated is set, back shows the exit warning again even with the count preset
        // to 5.
        AppPrefs.getInstance().put(activity.getString(R.string.prefKeyRate), 5);
        launch();
        assertTrue(back().findViewById(R.id.dialog_warning_tvMessage) != null);
    }
}
