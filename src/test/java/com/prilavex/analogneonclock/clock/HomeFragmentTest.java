/*
 * Checks HomeFragment inside a launched MainActivity: the five-page clock pager and its indicator,
 * the wallpaper and setting buttons, the month label each clock face draws, and speaking the time
 * on a double tap. launch() resets the AppPrefs singleton and starts a fresh activity before every
 * test. tick() lets the clock redraw and assertDrawn() checks that an image holds a real bitmap.
 * allow() makes an intent action resolve, and doubleTap() sends two taps through the activity and
 * returns the text the speech shadow last recorded.
 */
package com.prilavex.analogneonclock.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.render.ClockDrawer;
import com.prilavex.analogneonclock.render.ClockDrawer2;
import com.prilavex.analogneonclock.render.ClockFaceRenderer;
import com.prilavex.analogneonclock.render.ClockPainter;
import com.prilavex.analogneonclock.render.DialRenderer;
import com.prilavex.analogneonclock.service.AnalogClockForService;
import com.prilavex.analogneonclock.setting.SettingActivity;
import com.prilavex.analogneonclock.widget.RoundCornerIndicaor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity activity;

    @Before
    public void launch() {
        // AppPrefs' static instance outlives the test's application and would keep old values.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waits 300 ms of wall time, which is not the looper's clock, and then runs whatever the main
     * looper has queued by then.
     */
    private void tick() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A BitmapDrawable of positive width shows that a face was rendered into a bitmap and set on
     * the view.
     */
    private static void assertDrawn(ImageView clock) {
        assertTrue(clock.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) clock.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void pagerShowsFiveTickingClocksAndIndicatorFollows() throws Exception {
        tick();
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        RoundCornerIndicaor indicator = activity.findViewById(R.id.fragment_home_indicator);
        assertEquals(5, pager.getAdapter().getCount());
        assertDrawn((ImageView) activity.findViewById(R.id.fragment_clockone_ivclock));
        assertEquals(0, indicator.getCurrentPosition());

        // Selecting page 3 must move the indicator to 3 and give that page's image,
        // fragment_clockfor_ivclock, a drawn clock.
        pager.setCurrentItem(3);
        tick();
        assertEquals(3, indicator.getCurrentPosition());
        assertDrawn((ImageView) activity.findViewById(R.id.fragment_clockfor_ivclock));
    }

    /**
     * Adds an activity with a DEFAULT-category filter for the action so that intents with it
     * resolve. The name includes the action's length, and the two actions used below differ in
     * length, so each call adds a separate activity.
     */
    private void allow(String action) {
        ShadowPackageManager pm = shadowOf(activity.getApplication().getPackageManager());
        ComponentName picker = new ComponentName("com.example.picker", "Picker" + action.length());
        pm.addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(picker, filter);
    }

    @Test
    public void setWallpaperOpensPickerForCurrentPageElseChooserElseToast() {
        ViewPager pager = activity.findViewById(R.id.fragment_home_vp_main);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        // With no activity for either wallpaper action, the button starts nothing and shows the
        // wallpaperSetActionError toast instead.
        activity.findViewById(R.id.fragment_home_for_setwallpaper).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.wallpaperSetActionError), ShadowToast.getTextOfLatestToast());

        // Once a chooser handler exists, the button starts LIVE_WALLPAPER_CHOOSER.
        allow("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
        activity.findViewById(R.id.fragment_home_for_setwallpaper).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", chooser.getAction());

        // When CHANGE_LIVE_WALLPAPER also resolves, it is used instead, and its component extra
        // names AnalogClockForService, the service for page 3 selected above.
        allow("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
        activity.findViewById(R.id.fragment_home_for_setwallpaper).performClick();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", change.getAction());
        assertEquals(new ComponentName(activity, AnalogClockForService.class),
                change.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));

        activity.findViewById(R.id.fragment_home_for_setting).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Keeps the text that each canvas draws, over Robolectric's own canvas. */
    @Implements(Canvas.class)
    public static class TextCanvas extends ShadowLegacyCanvas {
        /**
         * Static, so it collects text from every canvas. Tests must clear it before each drawing
         * they check.
         */
        static final List<String> drawn = new ArrayList<>();

        /**
         * Only records the string. This override takes the place of the legacy shadow's own
         * drawText handling.
         */
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text);
        }
    }

    @Test
    @Config(shadows = TextCanvas.class)
    public void everyFaceCutsALongMonthNameToThreeLetters() {
        Locale locale = Locale.getDefault();
        // Under Arabic the current abbreviated month name is longer than three characters, so both
        // assertions can hold only if each face cuts it. The previous default is restored in
        // finally so that later tests keep their locale.
        Locale.setDefault(new Locale("ar"));
        try {
            // The abbreviated month for the locale, in upper case. Each face must draw its first
            // three characters and never the whole name.
            String month = new SimpleDateFormat("MMM", Locale.getDefault()).format(new Date()).toUpperCase();
            Bitmap face = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
            // All five renderers draw onto the same 300 by 300 bitmap with the same arguments. The
            // index i in failure messages tells which one failed.
            Runnable[] faces = {() -> ClockDrawer.drawClockFace(activity, face, 299),
                    () -> ClockDrawer2.drawClockFace(activity, face, 299),
                    () -> ClockFaceRenderer.drawFace(activity, face, 299),
                    () -> DialRenderer.drawFace(activity, face, 299),
                    () -> ClockPainter.drawFace(activity, face, 299)};
            for (int i = 0; i < faces.length; i++) {
                TextCanvas.drawn.clear();
                faces[i].run();
                assertTrue(i + ": " + TextCanvas.drawn, TextCanvas.drawn.contains(month.substring(0, 3)));
                assertFalse(i + ": " + TextCanvas.drawn, TextCanvas.drawn.contains(month));
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Sends down, up, down, up at t, t+50, t+150 and t+200 at (100,100). Each event's down time is
     * its pair's first time, times[i - i % 2]; for example, the second up at index 3 uses times[2]
     * = t+150. One second of looper time then lets any posted work run before the newest speech
     * engine's last text is read.
     */
    private String doubleTap() {
        long t = SystemClock.uptimeMillis();
        long[] times = {t, t + 50, t + 150, t + 200};
        for (int i = 0; i < 4; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            activity.dispatchTouchEvent(MotionEvent.obtain(times[i - i % 2], times[i], action, 100, 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void doubleTapSpeaksTimeIn12Or24HourForm() {
        // Speech defaults to the 12-hour form with AM or PM. With prefKeyis12Hr false, the same
        // double tap speaks a bare HH:MM.
        assertTrue(doubleTap().matches("\\d\\d:\\d\\d (AM|PM)"));
        AppPrefs.getInstance().put(activity.getString(R.string.prefKeyis12Hr), false);
        assertTrue(doubleTap().matches("\\d\\d:\\d\\d"));
    }
}
