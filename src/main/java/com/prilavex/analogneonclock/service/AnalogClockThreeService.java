/*
 * Shows an analog clock as a live wallpaper that repaints every second and can announce the time
 * by speech. Each engine built by the system replaces the service-wide gesture detector and
 * text-to-speech fields, so the newest engine's objects handle touches and announcements. A
 * handler posts a RedrawTask once a second while the surface lives. The task reschedules itself,
 * then calls drawFrame. drawFrame redraws the cached face through ClockFaceRenderer only on a
 * minute or preference change, and draws the second hand on top when enabled. A double tap or an
 * exact quarter, half or whole hour speaks the time.
 */
package com.prilavex.analogneonclock.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.render.ClockFaceRenderer;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AnalogClockThreeService extends WallpaperService {

    private TextToSpeech speech;
    private GestureDetectorCompat gestureDetector;

    /**
     * Multiplies the side length minus 2 by the clock-size percentage (default 100), divides by
     * 100 with integer division, and lowers an even result by one so the size is odd. Size 720 at
     * 100 gives 718, then 717; at 90 it gives 64620 / 100 = 646, then 645.
     */
    public int getClockSize(int size) {
        int s = AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (size - 2) / 100;
        return ((s & 1) == 0) ? s - 1 : s;
    }

    @Override
    public Engine onCreateEngine() {
        // Each request builds a new engine, whose constructor replaces the shared speech and
        // gesture detector.
        return new ClockEngine();
    }

    @Override
    public void onDestroy() {
        // Shuts down the speech instance built by the most recent engine; it is null only if no
        // engine was created.
        super.onDestroy();
        if (speech != null) {
            speech.shutdown();
        }
    }

    /**
     * ==================== WALLPAPER ENGINE ====================
     */
    private class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Checked by scheduleTick, so the one-second loop stops once onSurfaceDestroyed clears it.
         */
        private boolean visible;
        private final Handler handler;
        /**
         * Minute (0 to 59) whose face is in faceBitmap; -1 never equals a real minute, so
         * assigning it forces a face redraw and an announcement check next frame.
         */
        private int lastMinute;
        /**
         * One Runnable instance is posted every time, so removeCallbacks can cancel all pending
         * ticks together.
         */
        private final Runnable tickTask;
        /**
         * Cached face, redrawn once per minute and copied onto every frame; created at the first
         * frame's size.
         */
        private Bitmap faceBitmap;

        ClockEngine() {
            super();
            // Swapping the outer service's detector sends touches on any engine through the latest
            // one; attaching the double-tap listener is what makes onDoubleTapEvent fire.
            AnalogClockThreeService.this.gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            // The previous engine's speech instance is shut down before a new one is made, so only
            // one exists at a time.
            if (speech != null) {
                speech.shutdown();
            }
            speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        // The default locale is kept for LANG_AVAILABLE or a closer country match,
                        // otherwise English; on ERROR the language is left unset.
                        if (speech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                            speech.setLanguage(Locale.getDefault());
                        } else {
                            speech.setLanguage(Locale.ENGLISH);
                        }
                    }
                }
            });
            // Registration here covers the named preferences file and onCreate covers the default
            // one, so edits to either force a redraw.
            SharedPreferences prefs = AnalogClockThreeService.this.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            lastMinute = -1;
            tickTask = new RedrawTask();
        }

        void drawFrame() {
            // A single Calendar read feeds both the early return and the minute checks, keeping
            // them on one instant.
            Calendar calendar = Calendar.getInstance();
            if (!AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)
                    && calendar.get(Calendar.MINUTE) == lastMinute) {
                // no need to update if we don't show seconds, and the minute hasn't changed
                return;
            }
            SurfaceHolder holder = getSurfaceHolder();
            try {
                // A null canvas means the surface cannot be drawn yet; the frame is skipped and
                // the next tick retries.
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                int boundsWidth = canvas.getWidth();
                int boundsHeight = canvas.getHeight();

                int min = Math.min(boundsWidth, boundsHeight);
                // Takes the shorter side of the first canvas, e.g. 720 for a 720 by 1280 surface,
                // and keeps that bitmap for later frames.
                if (faceBitmap == null) {
                    faceBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                }
                // Only a minute change, or a reset of lastMinute to -1, redraws the face and
                // checks for announcements.
                if (calendar.get(Calendar.MINUTE) != lastMinute) {
                    lastMinute = calendar.get(Calendar.MINUTE);
                    ClockFaceRenderer.drawFace(getApplicationContext(), faceBitmap, getClockSize(min));
                    int seconds = calendar.get(Calendar.SECOND);
                    // Announcing requires second 0 on the frame that redraws the face. The order
                    // 15, 30, hour means at most one branch speaks. Minute 0 matches all three and
                    // the 15-minute setting takes it if enabled; minute 30 also matches the
                    // 15-minute check first. Hourly defaults to on, the other two to off.
                    if (seconds == 0 && lastMinute % 15 == 0 && AppPrefs.getInstance().get(getString(R.string.prefKeyInterval15minute), false)) {
                        // Uses US symbols and a fresh clock read, e.g. 09:00 becomes "09:00 AM" in
                        // 12-hour mode or "09:00" in 24-hour mode.
                        String time = (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US)).format(Calendar.getInstance().getTime());
                        speech.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                    } else if (seconds == 0 && lastMinute % 30 == 0 && AppPrefs.getInstance().get(getString(R.string.prefKeyInterval30minute), false)) {
                        String time = (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US)).format(Calendar.getInstance().getTime());
                        speech.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                    } else if (seconds == 0 && lastMinute == 0 && AppPrefs.getInstance().get(getString(R.string.prefKeyInterval1hour), true)) {
                        String time = (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US)).format(Calendar.getInstance().getTime());
                        speech.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                    }
                }
                // Painting the full canvas with the background colour clears the old second hand
                // before the face bitmap is copied back.
                canvas.drawColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(AnalogClockThreeService.this, R.color.colorPrimary)));
                ClockFaceRenderer.drawBitmapCentered(canvas, faceBitmap);

                // The second hand goes straight onto the canvas every second, leaving the cached
                // face untouched between minutes.
                if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
                    ClockFaceRenderer.drawSecondHand(AnalogClockThreeService.this, canvas, getClockSize(min));
                }
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable throwable) {
                // if locking, drawing or posting failed, release the surface
                holder.unlockCanvasAndPost(null);
            }
        }

        /**
         * Removing first ensures no more than one tick is waiting.
         */
        void scheduleTick() {
            handler.removeCallbacks(tickTask);
            // visible is set false in onSurfaceDestroyed and true in onSurfaceCreated; the
            // onVisibilityChanged parameter of the same name does not touch it.
            if (visible) {
                handler.postDelayed(tickTask, 1000L);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // This default-preferences registration adds to the named-file one from the
            // constructor; both call onSharedPreferenceChanged.
            PreferenceManager.getDefaultSharedPreferences(AnalogClockThreeService.this.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Ends the tick loop so no RedrawTask reaches a destroyed engine.
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        /**
         * Whatever key changed, resetting lastMinute makes the next frame redraw the face with
         * current settings, even with seconds hidden.
         */
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Trigger a refresh
            lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The reset of lastMinute makes a new surface get its face drawn at once. Scheduling
            // the tick before the immediate draw keeps the loop going even if that draw returns
            // early.
            visible = true;
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // With visible false, RedrawTask no longer reschedules itself, and removeCallbacks
            // drops the pending tick.
            visible = false;
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Events reach the shared detector, where only onDoubleTapEvent does anything.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Becoming visible runs a tick immediately. If a delayed tick is still queued, the
            // first of the two to run cancels the other via scheduleTick.
            if (visible) {
                handler.post(tickTask);
            } else {
                handler.removeCallbacks(tickTask);
            }
        }

        class RedrawTask implements Runnable {
            @Override
            public void run() {
                // Rescheduling first keeps the next tick queued regardless of drawFrame's outcome,
                // and starts each tick about a second after the last one started.
                scheduleTick();
                drawFrame();
            }
        }
    }

    /**
     * ==================== USER INTERACTION ====================
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        // All callbacks here decline or ignore their events, leaving the double-tap listener below
        // as the only one that acts.
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Confirmed single taps and the double tap itself are declined; speech happens in
            // onDoubleTapEvent.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // onDoubleTapEvent is invoked for each event of the second tap, such as down and up,
            // so the time may be spoken several times; QUEUE_FLUSH makes each call replace the
            // previous speech. Speaking is on by default.
            if (AppPrefs.getInstance().get(getString(R.string.prefKeyisSpeak), true)) {
                String time = (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US)).format(Calendar.getInstance().getTime());
                speech.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                Log.e("Time", time + "");
            }
            return false;
        }
    };
}
