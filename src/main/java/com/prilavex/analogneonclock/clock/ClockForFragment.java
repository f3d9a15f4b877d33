/*
 * Shows an analog clock image that refreshes once per second. A Timer runs TickTask on a
 * background thread, postRedraw moves the work to the UI thread, and RedrawTask then calls
 * updateClock. DialRenderer redraws the face into faceBitmap only when the minute changes or
 * lastDrawnMinute is reset, while every tick composes clockBitmap from that face plus the optional
 * second hand. The bitmaps, canvas, size and timer are static, so all instances of the class share
 * them, and onDestroyView undoes what initViews starts.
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
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.render.DialRenderer;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockForFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static Bitmap faceBitmap;
    private static Bitmap clockBitmap;
    private static Canvas bitmapCanvas;
    private static int clockSize;
    private ImageView clockImage;
    private static Timer scheduler;
    private CardView cardView;
    private Runnable redrawTask;
    /**
     * Minute of the hour used for the last face; -1 never matches a real minute (0 to 59), so
     * storing it forces a face redraw on the next tick.
     */
    private int lastDrawnMinute;

    private void updateClock() {
        Calendar now = Calendar.getInstance();
        boolean faceRedrawn = false;
        // Example: ticks at 10:15:58 and 10:15:59 skip this block, and the tick at 10:16:00 sees
        // 16 != 15 and renders the face again.
        if (now.get(Calendar.MINUTE) != lastDrawnMinute) {
            lastDrawnMinute = now.get(Calendar.MINUTE);
            DialRenderer.drawFace(getActivity(), faceBitmap, computeClockSize(clockSize));
            faceRedrawn = true;
        }
        clockBitmap.eraseColor(Color.TRANSPARENT);
        DialRenderer.drawBitmapCentered(bitmapCanvas, faceBitmap);
        if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
            DialRenderer.drawSecondHand(getActivity(), bitmapCanvas, computeClockSize(clockSize));
            clockImage.setImageBitmap(clockBitmap);
            cardView.setCardBackgroundColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                    ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        } else {
            // With no second hand a frame changes only when the face does, so the image is
            // reassigned only after a redraw.
            if (faceRedrawn)
                clockImage.setImageBitmap(clockBitmap);
        }
    }

    private void postRedraw() {
        try {
            // TickTask calls this from the Timer thread, but views and bitmaps must be touched on
            // the UI thread. If the fragment has lost its activity, getActivity() returns null,
            // and the exception is printed so that tick is skipped.
            getActivity().runOnUiThread(redrawTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ClockForFragment newInstance() {
        return new ClockForFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_clock_for, collection, false);
    }

    @Override
    public void initViews(View rootView) {
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        cardView = findView(R.id.fragment_analogclockfor_cardMain, rootView);
        clockImage = findView(R.id.fragment_clockfor_ivclock, rootView);
        lastDrawnMinute = -1; // Just to dismiss the problem of first time drawing.
        redrawTask = new RedrawTask();
        // Only the first instance to reach this sizes and allocates the bitmaps, so later
        // instances keep that first screen measurement.
        if (faceBitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            clockSize = Math.min(dm.widthPixels, dm.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            // The static bitmaps are created once and reused by later instances.
            bitmapCanvas = new Canvas(clockBitmap);
        }
        scheduler = new Timer();
        // A zero delay draws the first frame at once, and a tick follows every 1000 ms after that.
        scheduler.scheduleAtFixedRate(new TickTask(), 0, 1000);
    }

    public int computeClockSize(int maxSize) {
        // Example with maxSize 1080 and size preference 100: (1078 * 100) / 100 = 1078, which is
        // even, so 1077 is returned. With preference 50 the result is 539, which is already odd.
        // This local clockSize shadows the static field.
        int clockSize = ((maxSize - 2) * AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100)) / 100;
        if ((clockSize & 1) == 0) clockSize--; // ensuring that it is odd
        return clockSize;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        lastDrawnMinute = -1; // to invoke drawing the masked clock when preferences change
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops later ticks; a redraw already posted to the UI thread still checks isAdded before
        // drawing.
        scheduler.cancel();
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    private class RedrawTask implements Runnable {
        public void run() {
            if (isAdded())
                updateClock();
        }
    }

    private class TickTask extends TimerTask {
        public void run() {
            if (isAdded())
                postRedraw();
        }
    }

}
