/*
 * Shows an analog clock image that ticks once a second. A static Timer runs a task on its own
 * thread each second; that task posts a redraw runnable to the UI thread. The redraw rebuilds the
 * face bitmap only when the minute changes or a preference changes, then combines the face and an
 * optional second hand into a frame bitmap for the ImageView. The bitmaps, canvas, size and timer
 * are static, so every instance of this fragment shares them and they are created once. initViews
 * starts the timer and registers for preference changes; onDestroyView cancels the timer and
 * unregisters.
 */
package com.prilavex.analogneonclock.clock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.fragment.BaseFragment;
import com.prilavex.analogneonclock.render.ClockDrawer2;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockTwoFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    private ImageView clockView;
    private CardView cardView;
    /**
     * Minute of the last face rebuild; -1 never equals a real minute (0 to 59), so it forces a
     * rebuild on the next tick.
     */
    private int lastMinute;
    private Runnable redrawTask;
    
    private static Bitmap baseBitmap, frameBitmap;
    private static Canvas frameCanvas;
    private static int clockSize;
    private static Timer timer;
    
    /**
     * Runs on the Timer thread, so it must not touch views; it only hands work to the UI thread.
     */
    private class ClockTickTask extends TimerTask {
        @Override
        public void run() {
            if (isAdded()) {
                postUpdate();
            }
        }
    }
    
    /**
     * Runs on the UI thread; isAdded() is checked again because the fragment may detach between
     * posting and running.
     */
    private class RedrawTask implements Runnable {
        @Override
        public void run() {
            if (isAdded()) {
                updateClock();
            }
        }
    }
    
    public static ClockTwoFragment newInstance() {
        return new ClockTwoFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_clock_two, viewGroup, false);
    }
    
    @Override
    public void initViews(View view) {
        
        getActivity()
            .getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE)
            .registerOnSharedPreferenceChangeListener(this);
        
        cardView = findView(R.id.fragment_analogclocktwo_cardMain, view);
        clockView = findView(R.id.fragment_clocktwo_ivclock, view);
        
        lastMinute = -1;
        redrawTask = new RedrawTask();
        // Sized and allocated only on the first creation; later instances reuse the static bitmaps
        // and clockSize.
        if (baseBitmap == null) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The smaller screen side gives a square bitmap that fits in either orientation, e.g.
            // 1080x1920 gives 1080.
            clockSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            baseBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            frameBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            frameCanvas = new Canvas(frameBitmap);
        }
        
        timer = new Timer();
        // Zero delay draws the first frame at once, then it repeats every 1000 ms.
        timer.scheduleAtFixedRate(new ClockTickTask(), 0, 1000);
    }
    
    private void postUpdate() {
        try {
            // runOnUiThread is needed because views may only be changed on the UI thread; any
            // exception, such as from a null activity after detach, is printed and that tick is
            // skipped.
            getActivity().runOnUiThread(redrawTask);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    public int calculateClockSize(int size) {
        // Scales the bitmap side, less 2 pixels, by the size preference in percent, with integer
        // division, e.g. 1080 at 100 gives 1078, then 1077; at 50 it gives 539.
        size = AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100) * (size - 2) / 100;
        // keep the size odd
        if ((size & 1) == 0) size--;
        return size;
    }
    
    private void updateClock() {
        boolean changed = false;
        Calendar cal = Calendar.getInstance();
        int minute = cal.get(Calendar.MINUTE);
        // the clock face is redrawn only when the minute changes
        if (minute != lastMinute) {
            lastMinute = minute;
            ClockDrawer2.drawClockFace(getActivity(), baseBitmap, calculateClockSize(clockSize));
            changed = true;
        }
        
        // Clearing first stops the previous second hand from staying on the frame.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        
        // The cached face is copied onto the frame each tick so the second hand can be drawn over
        // it.
        ClockDrawer2.drawCenteredBitmap(frameCanvas, baseBitmap);
        boolean showSecond = AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true);
        if (showSecond) {
            ClockDrawer2.drawSecondHand(getActivity(), frameCanvas, calculateClockSize(clockSize));
            clockView.setImageBitmap(frameBitmap);
            cardView.setCardBackgroundColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        } else {
            // Without a second hand the view gets the frame only on ticks where the face was
            // rebuilt.
            if (changed) {
                clockView.setImageBitmap(frameBitmap);
            }
        }
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Resetting the sentinel makes the next tick redraw the face with the new preferences.
        lastMinute = -1;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
        getActivity()
            .getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE)
            .unregisterOnSharedPreferenceChangeListener(this);
    }
}
