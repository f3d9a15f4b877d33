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
import com.prilavex.analogneonclock.render.DialRenderer;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Live wallpaper for the fourth home page, drawn through DialRenderer. It redraws about once a
 * second and speaks the time on a double tap or at the chosen 15-minute, 30-minute or hourly marks.
 */
public class AnalogClockForService extends WallpaperService {

    private TextToSpeech speech;
    private GestureDetectorCompat gestureDetector;

    /**
     * Scales (size - 2) by the clock-size percentage (default 100) with integer division, then
     * forces the result odd. For example, size 1080 at 100 gives 1078, returned as 1077, and at 50
     * gives 539, kept. A product of 0 becomes -1.
     */
    public int getClockSize(int size) {
        int s = AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (size - 2) / 100;
        return ((s & 1) == 0) ? s - 1 : s;
    }

    @Override
    public Engine onCreateEngine() {
        return new ClockEngine();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (speech != null) {
            speech.shutdown();
        }
    }

    /**
     * ==================== WALLPAPER ENGINE ====================
     */
    private class ClockEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        private boolean visible;
        private final Handler handler;
        private int lastMinute;
        private final Runnable tickTask;
        private Bitmap faceBitmap;

        ClockEngine() {
            super();
            // The detector and the speech instance are service fields, so each new engine replaces
            // the pair an earlier engine set.
            AnalogClockForService.this.gestureDetector = new GestureDetectorCompat(getApplicationContext(), gestureListener);
            gestureDetector.setOnDoubleTapListener(doubleTapListener);
            if (speech != null) {
                speech.shutdown();
            }
            speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        // The default locale is used when its language, or better its country, is
                        // available, otherwise English; on ERROR no language is set.
                        if (speech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                            speech.setLanguage(Locale.getDefault());
                        } else {
                            speech.setLanguage(Locale.ENGLISH);
                        }
                    }
                }
            });
            // Listens on the AppPrefs file here and on the default preferences in onCreate; a
            // change in either redraws the face.
            SharedPreferences prefs = AnalogClockForService.this.getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            visible = true;
            handler = new Handler();
            lastMinute = -1;
            tickTask = new RedrawTask();
        }

        void drawFrame() {
            Calendar calendar = Calendar.getInstance();
            if (!AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)
                    && calendar.get(Calendar.MINUTE) == lastMinute) {
                // no need to update if we don't show seconds, and the minute hasn't changed
                return;
            }
            SurfaceHolder holder = getSurfaceHolder();
            try {
                Canvas canvas = holder.lockCanvas();
                if (canvas == null) {
                    return;
                }
                int boundsWidth = canvas.getWidth();
                int boundsHeight = canvas.getHeight();

                int min = Math.min(boundsWidth, boundsHeight);
                // Made once at the shorter side of the first canvas and kept when the surface
                // size changes.
                if (faceBitmap == null) {
                    faceBitmap = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                }
                // lastMinute is -1 after construction, surface creation or a preference change,
                // which matches no minute, so the next frame redraws the face.
                if (calendar.get(Calendar.MINUTE) != lastMinute) {
                    lastMinute = calendar.get(Calendar.MINUTE);
                    DialRenderer.drawFace(getApplicationContext(), faceBitmap, getClockSize(min));
                    int seconds = calendar.get(Calendar.SECOND);
                    // The time is announced only when this face redraw falls in second 0, and
                    // only the first matching branch runs, so with the 15-minute option on,
                    // minutes 0 and 30 take that branch.
                    if (seconds == 0 && lastMinute % 15 == 0 && AppPrefs.getInstance().get(getString(R.string.prefKeyInterval15minute), false)) {
                        // With Locale.US, "hh:mm a" gives "03:45 PM" and "HH:mm" gives "15:45".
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
                // The background fills the whole canvas every frame, wiping the last second hand.
                canvas.drawColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(AnalogClockForService.this, R.color.colorPrimary)));
                DialRenderer.drawBitmapCentered(canvas, faceBitmap);

                if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
                    DialRenderer.drawSecondHand(AnalogClockForService.this, canvas, getClockSize(min));
                }
                holder.unlockCanvasAndPost(canvas);
            } catch (Throwable throwable) {
                // if locking, drawing or posting failed, release the surface
                holder.unlockCanvasAndPost(null);
            }
        }

        void scheduleTick() {
            // Removing first leaves at most one pending tick.
            handler.removeCallbacks(tickTask);
            // visible is set false only in onSurfaceDestroyed; the onVisibilityChanged parameter
            // shadows it.
            if (visible) {
                handler.postDelayed(tickTask, 1000L);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            PreferenceManager.getDefaultSharedPreferences(AnalogClockForService.this.getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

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
            visible = true;
            lastMinute = -1;
            scheduleTick();
            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(tickTask);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                handler.post(tickTask);
            } else {
                handler.removeCallbacks(tickTask);
            }
        }

        class RedrawTask implements Runnable {
            @Override
            public void run() {
                // The next tick is queued before drawing, so the loop survives an early return
                // from drawFrame.
                scheduleTick();
                drawFrame();
            }
        }
    }

    /**
     * ==================== USER INTERACTION ====================
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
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
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Runs for each event of the second tap (down, moves, up); QUEUE_FLUSH lets each call
            // replace the one before.
            if (AppPrefs.getInstance().get(getString(R.string.prefKeyisSpeak), true)) {
                String time = (AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true) ? new SimpleDateFormat("hh:mm a", Locale.US) : new SimpleDateFormat("HH:mm", Locale.US)).format(Calendar.getInstance().getTime());
                speech.speak(time, TextToSpeech.QUEUE_FLUSH, null);
                Log.e("Time", time + "");
            }
            return false;
        }
    };
}
