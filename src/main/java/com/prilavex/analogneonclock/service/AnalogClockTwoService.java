/*
 * Runs a live wallpaper that draws an analog clock and speaks the time aloud. Each ClockEngine
 * posts a tick to a Handler every second, and each tick reschedules itself before drawing a frame.
 * The clock-face bitmap is redrawn only when the minute changes, tracked by lastMinute; surface
 * creation and preference changes reset it to -1 to force a redraw. The second hand, when enabled,
 * is painted over the face on every frame. The service holds one TextToSpeech and one gesture
 * detector, which each new engine replaces; a double-tap speaks the current time, and minute
 * boundaries can announce it according to the interval preferences.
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
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.render.ClockDrawer2;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AnalogClockTwoService extends WallpaperService {
    private TextToSpeech textToSpeech;
    final GestureDetector.OnGestureListener gestureListener;
    final GestureDetector.OnDoubleTapListener doubleTapListener;
    private GestureDetectorCompat gestureDetector;

    public AnalogClockTwoService() {
        doubleTapListener = new GestureDetector.OnDoubleTapListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // Speech on double-tap is on unless the preference is set to false.
                if (AppPrefs.getInstance().get(getString(R.string.prefKeyisSpeak), true)) {
                    SimpleDateFormat dateFormat;
                    // The 12-hour pattern is the default and yields text such as "03:45 PM"; the
                    // 24-hour pattern gives "15:45". Locale.US fixes the AM/PM marker and the
                    // digits whatever the device locale is.
                    if (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true))
                        dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                    else dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                    String speechText = (dateFormat.format(Calendar.getInstance().getTime()));
                    // QUEUE_FLUSH drops any utterance still playing, so repeated taps restart the
                    // announcement instead of queueing it. The speaking language is chosen in the
                    // engine's onInit callback.
                    textToSpeech.speak(speechText, TextToSpeech.QUEUE_FLUSH, null);
                    Log.e("Time", speechText + "");
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }
        };

        // Every callback is a no-op returning false; GestureDetectorCompat requires this listener
        // even though only double-tap handling is used.
        gestureListener = new GestureDetector.OnGestureListener() {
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
    }

    // Scales the dimension by the clock-size percentage and keeps the result odd
    public int computeClockSize(int fullDimension) {
        // Two pixels are taken off before the percentage is applied. The percentage defaults to
        // 100. For example, 1080 at 100% gives 1078, which is even and becomes 1077; at 80% it
        // gives 1078*80/100 = 862, which becomes 861. An odd size gives the face a single centre
        // pixel.
        int size = (fullDimension - 2) * AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100);
        size /= 100;
        if ((size & 1) == 0) {
            --size;
        }
        return size;
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
    }

    /**
     * Drives one wallpaper surface. Handler ticks call drawFrame once per second while visible is
     * true, and preference listeners invalidate the cached face.
     */
    private class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler handler;
        private final Runnable tickRunnable;

        /**
         * Gates scheduleTick. Once this is false, the running tick does not post another one.
         */
        private boolean visible;
        /**
         * Holds the minute of the last face redraw. The value -1 never matches a real minute (0 to
         * 59), so the next drawFrame is forced to rebuild the face.
         */
        private int lastMinute;
        /**
         * Created once, square, from the first locked canvas, and reused for every later face
         * redraw.
         */
        private Bitmap clockBitmap;


        ClockEngine() {
            super();
            // Replaces the service-wide detector, so touches are interpreted with the listeners
            // built in the service constructor.
            gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            // Shuts down the speech engine left by an earlier ClockEngine before this one takes
            // over the shared field.
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    // A result below LANG_AVAILABLE selects English. On ERROR no language is
                    // set.
                    if (status != TextToSpeech.ERROR) {
                        if (textToSpeech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                            textToSpeech.setLanguage(Locale.getDefault());
                        }
                        else {
                            textToSpeech.setLanguage(Locale.ENGLISH);
                        }
                    }
                }
            });
            // A change in the named preferences file resets lastMinute through
            // onSharedPreferenceChanged.
            getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            this.lastMinute = -1;
            tickRunnable = new TickRunnable();
        }


        class TickRunnable implements Runnable {
            @Override
            public void run() {
                // The next tick is posted before drawing, so the one-second interval is counted
                // from the start of this tick rather than from the end of drawing.
                scheduleTick();
                drawFrame();
            }
        }

        void drawFrame() {
            Calendar calendar = Calendar.getInstance();
            // When the second hand is hidden, a tick within an unchanged minute draws nothing. For
            // example, ticks at 10:05:01 through 10:05:59 skip all work, and 10:06:00 redraws.
            if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true) || calendar.get(Calendar.MINUTE) != lastMinute) {
                SurfaceHolder holder = getSurfaceHolder();
                try {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // The shorter side sets the size. A 1080x1920 canvas gives 1080.
                        int fullDimension = Math.min(canvas.getWidth(), canvas.getHeight());
                        if (null == this.clockBitmap) {
                            this.clockBitmap = Bitmap.createBitmap(fullDimension,
                                    fullDimension, Bitmap.Config.ARGB_8888);
                        }
                        // The face is rebuilt once per minute, or after a reset to -1.
                        if (calendar.get(Calendar.MINUTE) != this.lastMinute) {
                            this.lastMinute = calendar.get(Calendar.MINUTE);
                            ClockDrawer2.drawClockFace(getApplicationContext(), this.clockBitmap,
                                    computeClockSize(fullDimension));
                            int seconds = calendar.get(Calendar.SECOND);
                            String sCurrentTime = "";
                            // Announcements happen only on the frame that redraws the face, and
                            // only if its second reads exactly 0. The branches are checked in
                            // order and the first enabled one wins. Minute 30 also passes the
                            // 15-minute test, so the 30-minute branch speaks only when the
                            // 15-minute preference is off. Minute 0 passes all three tests.
                            if ((seconds == 0) && ((this.lastMinute % 15) == 0) &&
                                    (AppPrefs.getInstance().get(getString(R.string.prefKeyInterval15minute), false))) {
                                SimpleDateFormat dateFormat;
                                if (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                }
                                else {
                                    dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else if ((seconds == 0) && ((this.lastMinute % 30) == 0) &&
                                    (AppPrefs.getInstance().get(getString(R.string.prefKeyInterval30minute), false))) {
                                SimpleDateFormat dateFormat;
                                if (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            } else if ((seconds == 0) && this.lastMinute == 0 && (AppPrefs.getInstance().get(getString(R.string.prefKeyInterval1hour), true))) {
                                SimpleDateFormat dateFormat;
                                if (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true)) {
                                    dateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                } else {
                                    dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                                    sCurrentTime = (dateFormat.format(Calendar.getInstance().getTime()));
                                    textToSpeech.speak(sCurrentTime, TextToSpeech.QUEUE_FLUSH, null);
                                }
                            }
                        }

                        // Background color
                        int backgroundColor = AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                                android.support.v4.content.ContextCompat.getColor(AnalogClockTwoService.this, R.color.colorPrimary));
                        canvas.drawColor(backgroundColor);
                        ClockDrawer2.drawCenteredBitmap(canvas, this.clockBitmap);
                        // The second hand is drawn fresh on each frame, so the cached face never
                        // contains it.
                        if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true))
                            ClockDrawer2.drawSecondHand(AnalogClockTwoService.this, canvas, computeClockSize(fullDimension));
                    }
                    if (canvas != null) {
                        holder.unlockCanvasAndPost(canvas);
                    }
                } catch (Throwable th) {
                    // When drawing throws, null is passed instead of the locked canvas.
                    holder.unlockCanvasAndPost(null);
                }
            }
        }

        void scheduleTick() {
            // Removing first keeps at most one tick pending. No new tick is posted while visible is
            // false.
            handler.removeCallbacks(tickRunnable);
            if (visible) {
                handler.postDelayed(tickRunnable, 1000);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Registers with the default preferences as well, so a change in either store resets
            // the face.
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Forwarding touches to the detector is what lets a double-tap trigger speech.
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // A reset makes the next tick pass drawFrame's minute check even with seconds hidden,
            // so changed settings appear within about one second.
            this.lastMinute = -1;
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            visible = true;
            // Forces a full face redraw on the new surface.
            this.lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            super.onSurfaceDestroyed(surfaceHolder);
            visible = false;
            // The pending tick is removed and, with visible false, none is posted again.
            handler.removeCallbacks(tickRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                // Draws right away, and the runnable then keeps rescheduling itself through
                // scheduleTick.
                handler.post(tickRunnable);
            } else {
                handler.removeCallbacks(tickRunnable);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Stops ticking so the handler holds no work for a destroyed engine.
            handler.removeCallbacks(tickRunnable);
        }
    }

}
