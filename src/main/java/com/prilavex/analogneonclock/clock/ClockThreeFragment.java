/*
 * Displays a once-per-second analog clock built from two layers. A Timer thread runs TickTask and
 * posts RedrawTask to the UI thread, where updateClock runs. ClockFaceRenderer repaints the face
 * into faceBitmap only when the minute changes or lastDrawnMinute is reset by a preference change.
 * Each tick erases clockBitmap, copies the face in and may add the second hand. The bitmaps,
 * canvas, size and timer are static and shared by all instances, and onDestroyView cancels the
 * timer and drops the preference listener that initViews set up.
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
import com.prilavex.analogneonclock.render.ClockFaceRenderer;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ClockThreeFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Cached face layer, reused as the base of every frame until the next minute change.
     */
    private static Bitmap faceBitmap;
    private static Bitmap clockBitmap;
    /**
     * Wraps clockBitmap, so everything drawn through it lands in the bitmap handed to clockImage.
     */
    private static Canvas bitmapCanvas;
    private static int clockSize;
    private ImageView clockImage;
    private static Timer scheduler;
    private CardView cardView;
    private Runnable redrawTask;
    private int lastDrawnMinute;

    private void updateClock() {
        Calendar now = Calendar.getInstance();
        boolean faceRedrawn = false;
        // At 09:59:59 the stored minute is 59; at 10:00:00 the minute is 0, so the face is
        // redrawn.
        if (now.get(Calendar.MINUTE) != lastDrawnMinute) {
            lastDrawnMinute = now.get(Calendar.MINUTE);
            ClockFaceRenderer.drawFace(getActivity(), faceBitmap, computeClockSize(clockSize));
            faceRedrawn = true;
        }
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceRenderer.drawBitmapCentered(bitmapCanvas, faceBitmap);
        if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
            ClockFaceRenderer.drawSecondHand(getActivity(), bitmapCanvas, computeClockSize(clockSize));
            clockImage.setImageBitmap(clockBitmap);
            // The background colour is read from preferences with colorPrimary as the default, and
            // is set only in this second-hand branch.
            cardView.setCardBackgroundColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                    ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        } else {
            // With the second hand off, the image is refreshed only when the face changed.
            if (faceRedrawn)
                clockImage.setImageBitmap(clockBitmap);
        }
    }

    private void postRedraw() {
        try {
            // The Timer thread cannot update views, so the redraw is queued on the UI thread. Any
            // exception, such as a null activity after detach, is printed and that tick is lost.
            getActivity().runOnUiThread(redrawTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ClockThreeFragment newInstance() {
        return new ClockThreeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_clock_three, collection, false);
    }

    @Override
    public void initViews(View rootView) {
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        cardView = findView(R.id.fragment_analogclockthree_cardMain, rootView);
        clockImage = findView(R.id.fragment_clockthree_ivclock, rootView);
        lastDrawnMinute = -1; // Just to dismiss the problem of first time drawing.
        redrawTask = new RedrawTask();
        if (faceBitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Uses the smaller screen side so the square bitmaps fit in either orientation.
            clockSize = Math.min(dm.widthPixels, dm.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            // The static bitmaps are created once and reused by later instances.
            bitmapCanvas = new Canvas(clockBitmap);
        }
        scheduler = new Timer();
        // Ticks start immediately and repeat every 1000 ms until onDestroyView cancels the timer.
        scheduler.scheduleAtFixedRate(new TickTask(), 0, 1000);
    }

    public int computeClockSize(int maxSize) {
        // Two pixels are taken off before scaling by the percentage preference. At 1440 and 100
        // the result is 1438, which becomes 1437 because even sizes are decremented. A preference
        // of 0 gives 0, which becomes -1.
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
        scheduler.cancel();
        // Pairs with the registration in initViews so the preference store stops calling back into
        // this fragment.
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
