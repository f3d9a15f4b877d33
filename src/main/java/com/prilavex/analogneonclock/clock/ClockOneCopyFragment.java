/*
 * Draws an analog clock into an ImageView and redraws it once a second. TickTask runs on a Timer
 * thread and posts RedrawTask to the UI thread, which calls updateClock. ClockDrawer renders the
 * face into faceBitmap only on a minute change or after a preference change. Each tick rebuilds
 * clockBitmap from that face and, if the preference allows, a second hand. The bitmaps, canvas,
 * size and timer are static, so every instance shares them, and initViews must run before any
 * tick, since updateClock uses the views and the redraw task it sets.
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
import com.prilavex.analogneonclock.render.ClockDrawer;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockOneCopyFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static Bitmap faceBitmap;
    private static Bitmap clockBitmap;
    private static Canvas bitmapCanvas;
    private static int clockSize;
    private ImageView clockImage;
    private static Timer scheduler;
    private CardView cardView;
    private Runnable redrawTask;
    /**
     * Holds -1 or the minute 0 to 59 last drawn; any mismatch with the current minute triggers a
     * face redraw.
     */
    private int lastDrawnMinute;

    private void updateClock() {
        Calendar now = Calendar.getInstance();
        boolean faceRedrawn = false;
        if (now.get(Calendar.MINUTE) != lastDrawnMinute) {
            lastDrawnMinute = now.get(Calendar.MINUTE);
            ClockDrawer.drawClockFace(getActivity(), faceBitmap, computeClockSize(clockSize));
            faceRedrawn = true;
        }
        // Wipes the previous composite, including the old second hand, before the cached face is
        // copied back in.
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockDrawer.drawCenteredBitmap(bitmapCanvas, faceBitmap);
        if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
            // The second hand is drawn on every tick because it moves each second; the face
            // beneath it comes from the cache.
            ClockDrawer.drawSecondHand(getActivity(), bitmapCanvas, computeClockSize(clockSize));
            clockImage.setImageBitmap(clockBitmap);
            cardView.setCardBackgroundColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                    ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        } else {
            if (faceRedrawn)
                clockImage.setImageBitmap(clockBitmap);
        }
    }

    private void postRedraw() {
        try {
            // Must run on the UI thread because it changes views. A null activity after detach
            // throws here, and the catch only prints it.
            getActivity().runOnUiThread(redrawTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ClockOneCopyFragment newInstance() {
        return new ClockOneCopyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_clock_one, collection, false);
    }

    @Override
    public void initViews(View rootView) {
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        cardView = findView(R.id.fragment_analogclockone_cardMain, rootView);
        clockImage = findView(R.id.fragment_clockone_ivclock, rootView);
        lastDrawnMinute = -1; // Just to dismiss the problem of first time drawing.
        redrawTask = new RedrawTask();
        // Later instances reuse the existing static bitmaps, so they keep the size measured by the
        // first instance.
        if (faceBitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            clockSize = Math.min(dm.widthPixels, dm.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            // The static bitmaps are created once and reused by later instances.
            bitmapCanvas = new Canvas(clockBitmap);
        }
        scheduler = new Timer();
        scheduler.scheduleAtFixedRate(new TickTask(), 0, 1000);
    }

    public int computeClockSize(int maxSize) {
        // Trace for maxSize 720 at preference 75: (718 * 75) / 100 = 538, which is even, so 537 is
        // returned. The result is odd, presumably so the dial has a single centre pixel.
        int clockSize = ((maxSize - 2) * AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100)) / 100;
        if ((clockSize & 1) == 0) clockSize--; // ensuring that it is odd
        return clockSize;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change, not just clock settings, makes the next tick redraw the face.
        lastDrawnMinute = -1; // to invoke drawing the masked clock when preferences change
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling the shared static timer ends the once-a-second ticks started in initViews.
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
            // The attachment check is repeated on the UI thread in RedrawTask, because detachment
            // can happen between the two.
            if (isAdded())
                postRedraw();
        }
    }

}
