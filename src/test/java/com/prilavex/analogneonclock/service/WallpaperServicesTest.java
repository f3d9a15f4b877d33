/*
 * Runs the engines of the five clock wallpaper services, with ShadowEngine supplying their drawing
 * surface. startEngine() builds a service, gives the engine a fresh 400 by 600 bitmap canvas, and
 * calls onCreate and onSurfaceCreated. ShadowEngine.posted then shows whether a frame was posted.
 * The tests cover the drawn frame and double-tap speech, redraws after the surface is recreated,
 * speech language and shutdown, the hour, half-hour and quarter-hour announcements, and clock
 * size. setUp clears the AppPrefs singleton and saves the default zone and locale, which tearDown
 * restores because some tests change them.
 */
package com.prilavex.analogneonclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperServicesTest.ShadowEngine.class)
public class WallpaperServicesTest {

    /** Gives each engine the surface the wallpaper host would: a canvas over a bitmap. */
    @Implements(WallpaperService.Engine.class)
    public static class ShadowEngine {
        /**
         * The canvas every engine's lockCanvas returns. startEngine replaces it for each engine.
         */
        static Canvas canvas;
        /**
         * The canvas last passed to unlockCanvasAndPost, or null until a frame is posted. Tests
         * reset it to detect a new frame.
         */
        static Canvas posted;

        @Implementation
        protected SurfaceHolder getSurfaceHolder() {
            // Each call returns a new holder, but all holders share the two static fields.
            return new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override public Canvas lockCanvas() { return canvas; }
                @Override public void unlockCanvasAndPost(Canvas c) { posted = c; }
            };
        }
    }

    private static final Class[] TYPES = {AnalogClockOneService.class, AnalogClockTwoService.class,
            AnalogClockThreeService.class, AnalogClockForService.class, AnalogClockFiveService.class};
    private TimeZone zone;
    private Locale locale;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
        zone = TimeZone.getDefault();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    private static String key(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The canvas is set before onCreate so that any frame drawn during startup lands on it. posted
     * is cleared so that a frame from an earlier engine cannot pass the check.
     */
    private static WallpaperService.Engine startEngine(Class<? extends WallpaperService> type) {
        WallpaperService.Engine engine = Robolectric.setupService(type).onCreateEngine();
        ShadowEngine.canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        ShadowEngine.posted = null;
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return engine;
    }

    private static void touch(WallpaperService.Engine engine, long down, long time, int action) {
        engine.onTouchEvent(MotionEvent.obtain(down, time, action, 200, 300, 0));
    }

    @Test
    public void eachWallpaperDrawsAFrameAndSpeaksOnDoubleTap() {
        // This stored background color must appear in the canvas description as "draw color" with
        // its int value, before the clock drawable. The background is therefore painted before the
        // face, and at least one line must also be drawn.
        int background = 0xFF123456;
        AppPrefs.getInstance().put(key(R.string.prefKeyBackGroundColor), background);
        for (Class<? extends WallpaperService> type : TYPES) {
            String name = type.getSimpleName();
            WallpaperService.Engine engine = startEngine(type);

            assertSame(name, ShadowEngine.canvas, ShadowEngine.posted);
            ShadowCanvas drawn = shadowOf(ShadowEngine.canvas);
            String description = drawn.getDescription();
            int color = description.indexOf("draw color " + background);
            assertTrue(name + ": " + description, color >= 0);
            assertTrue(name + ": " + description, description.indexOf("drawable/clock") > color);
            assertTrue(name, drawn.getLinePaintHistoryCount() > 0);

            TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
            // Two taps, each 50 ms long and starting 120 ms apart, form a double tap. The spoken
            // time must read HH:MM followed by AM or PM.
            long t = SystemClock.uptimeMillis();
            touch(engine, t, t, MotionEvent.ACTION_DOWN);
            touch(engine, t, t + 50, MotionEvent.ACTION_UP);
            touch(engine, t + 120, t + 120, MotionEvent.ACTION_DOWN);
            touch(engine, t + 120, t + 170, MotionEvent.ACTION_UP);
            String spoken = shadowOf(speech).getLastSpokenText();
            assertTrue(name + ": " + spoken, spoken != null && spoken.matches("\\d\\d:\\d\\d [AP]M"));
        }
    }

    @Test
    public void eachWallpaperTicksAgainWhenItsSurfaceIsRecreated() {
        for (Class<? extends WallpaperService> type : TYPES) {
            WallpaperService.Engine engine = startEngine(type);
            engine.onSurfaceDestroyed(engine.getSurfaceHolder());
            engine.onSurfaceCreated(engine.getSurfaceHolder());
            // After the surface is destroyed and recreated, posted is cleared so that only a frame
            // from one further second of looper time passes the check, showing that ticking
            // resumed.
            ShadowEngine.posted = null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertSame(type.getSimpleName(), ShadowEngine.canvas, ShadowEngine.posted);
            engine.onDestroy();
        }
    }

    @Test
    public void eachWallpaperSpeaksInTheDeviceLanguageAndReleasesSpeechItNoLongerUses() {
        Locale.setDefault(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        for (Class<? extends WallpaperService> type : TYPES) {
            String name = type.getSimpleName();
            ServiceController<? extends WallpaperService> service = Robolectric.buildService(type).create();
            // Creating a second engine shuts down the speech engine made for the first. The second
            // takes the device locale, France, once its init reports success, and destroying the
            // service shuts it down too.
            service.get().onCreateEngine();
            ShadowTextToSpeech first = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            service.get().onCreateEngine();
            ShadowTextToSpeech second = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
            assertTrue(name, first.isShutdown());
            second.getOnInitListener().onInit(TextToSpeech.SUCCESS);
            assertEquals(name, Locale.FRANCE, second.getCurrentLanguage());

            service.destroy();
            assertTrue(name, second.isShutdown());
        }
    }

    /** Sets the default zone so that the wall clock reads 10:minute:second now, then redraws. */
    private static String spokenAt(WallpaperService.Engine engine, int minute, int second) {
        // The target time of day in milliseconds after midnight. For example, minute 30 and second
        // 0 give (600 + 30) * 60 * 1000 = 37,800,000.
        long target = ((10 * 60 + minute) * 60 + second) * 1000L;
        long day = 86_400_000L;
        // The zone offset is target minus now, wrapped into [-12 h, +12 h) by adding half a day
        // before floorMod and subtracting it after. For example, at 20:00 UTC with a 10:00 target
        // the sum is 36,000,000 - 72,000,000 + 43,200,000 = 7,200,000. Minus 43,200,000 that gives
        // -36,000,000, which is -10 h.
        long offset = Math.floorMod(target - System.currentTimeMillis() + day / 2, day) - day / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
        // The last text is cleared so that null afterwards means this redraw announced nothing.
        // onSurfaceCreated draws a frame immediately, and that frame does the check.
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.clearLastSpokenText();
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        return speech.getLastSpokenText();
    }

    @Test
    public void announcesOnlyAtTheChosenMarks() {
        AppPrefs prefs = AppPrefs.getInstance();
        WallpaperService.Engine engine = startEngine(AnalogClockOneService.class);

        // By default only the hour mark speaks. Turning the hour off and the half-hour on makes
        // 10:30:00 speak but not 10:30:01 or 10:15:00, so a mark needs second 0. Adding the
        // quarter-hour makes 10:15 speak, and the 24-hour form drops AM and PM.
        assertEquals("10:00 AM", spokenAt(engine, 0, 0));
        prefs.put(key(R.string.prefKeyInterval1hour), false);
        assertNull(spokenAt(engine, 0, 0));

        prefs.put(key(R.string.prefKeyInterval30minute), true);
        assertEquals("10:30 AM", spokenAt(engine, 30, 0));
        assertNull(spokenAt(engine, 30, 1));
        assertNull(spokenAt(engine, 15, 0));

        prefs.put(key(R.string.prefKeyInterval15minute), true);
        assertEquals("10:15 AM", spokenAt(engine, 15, 0));
        prefs.put(key(R.string.prefKeyis12Hr), false);
        assertEquals("10:45", spokenAt(engine, 45, 0));
    }

    @Test
    public void clockSizeIsScaledAndOdd() {
        AnalogClockOneService service = Robolectric.setupService(AnalogClockOneService.class);
        // getClockSize(1080) gives 1077 by default and 539 with prefKeyClockSize set to 50.
        assertEquals(1077, service.getClockSize(1080));
        AppPrefs.getInstance().put(key(R.string.prefKeyClockSize), 50);
        assertEquals(539, service.getClockSize(1080));
    }
}
