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
import com.prilavex.analogneonclock.render.ClockPainter;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Analog clock drawn into a bitmap once a second. The face is redrawn only when the minute changes
 * or a preference changes.
 */
public class ClockOneFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    // Declare variables for Clock Face and Clock
    private static Bitmap faceBitmap;
    private static Bitmap clockBitmap;
    private static Canvas bitmapCanvas;
    private static int clockSize; // Size of clock is the current smaller dimension of the screen.

    // Declare variables
    private ImageView clockImage;
    private static Timer scheduler;
    private CardView cardView;
    private Runnable redrawTask;
    private int lastDrawnMinute;

    // Method for update Clock
    private void updateClock() {
        Calendar now = Calendar.getInstance();
        boolean faceRedrawn = false;
        // MINUTE is always 0 to 59, so a lastDrawnMinute of -1 always forces a face redraw.
        if (now.get(Calendar.MINUTE) != lastDrawnMinute) {
            lastDrawnMinute = now.get(Calendar.MINUTE);
            ClockPainter.drawFace(getActivity(), faceBitmap, computeClockSize(clockSize));
            faceRedrawn = true;
        }
        // The previous frame is cleared so old hands do not remain before the face is copied back.
        clockBitmap.eraseColor(Color.TRANSPARENT);
        ClockPainter.drawBitmapCentered(bitmapCanvas, faceBitmap);
        // With seconds shown, which is the default, the image and the card colour are refreshed on
        // every tick. Otherwise only the image is set, and only when the face was redrawn. The
        // card colour is applied only on this branch.
        if (AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
            ClockPainter.drawSecondHand(getActivity(), bitmapCanvas, computeClockSize(clockSize));
            clockImage.setImageBitmap(clockBitmap);
            cardView.setCardBackgroundColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                    ContextCompat.getColor(getActivity(), R.color.colorPrimary)));
        } else {
            if (faceRedrawn)
                clockImage.setImageBitmap(clockBitmap);
        }
    }

    // Method for post Redraw
    private void postRedraw() {
        try {
            // This is called from the Timer thread, and view changes must run on the UI thread. A
            // null activity after detach throws here and is only printed.
            getActivity().runOnUiThread(redrawTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method for create new instance
    public static ClockOneFragment newInstance() {
        return new ClockOneFragment();
    }

    // Method for create view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_clock_one, collection, false);
    }

    // Method for initialize view
    @Override
    public void initViews(View rootView) {
        // Any change in this preferences file resets lastDrawnMinute through
        // onSharedPreferenceChanged.
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        cardView = findView(R.id.fragment_analogclockone_cardMain, rootView);
        clockImage = findView(R.id.fragment_clockone_ivclock, rootView);
        lastDrawnMinute = -1; // Just to dismiss the problem of first time drawing.
        redrawTask = new RedrawTask();
        if (faceBitmap == null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // This is the smaller screen side in pixels, e.g. 1080 on a 1080x1920 screen. It is
            // taken only while faceBitmap is null, so later instances keep the first size.
            clockSize = Math.min(dm.widthPixels, dm.heightPixels);
            faceBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            clockBitmap = Bitmap.createBitmap(clockSize, clockSize, Bitmap.Config.ARGB_8888);
            // The static bitmaps are created once and reused by later instances.
            bitmapCanvas = new Canvas(clockBitmap);
        }
        scheduler = new Timer();
        // The first tick runs at once, then every 1000 ms at a fixed rate. The Timer thread only
        // posts; the drawing happens in RedrawTask.
        scheduler.scheduleAtFixedRate(new TickTask(), 0, 1000);
    }

    // Method for compute Clock Size
    public int computeClockSize(int maxSize) {
        // The size is scaled by the stored percent, default 100. With maxSize 1080, 100 gives
        // 1078, which the odd step turns into 1077. 50 gives 539, which is already odd. A stored 0
        // gives -1.
        int clockSize = ((maxSize - 2) * AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100)) / 100;
        if ((clockSize & 1) == 0) clockSize--; // ensuring that it is odd
        return clockSize;
    }

    // Method for preference change
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        lastDrawnMinute = -1; // to invoke drawing the masked clock when preferences change
    }

    // Method for destroy view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This stops further ticks once the view is gone.
        scheduler.cancel();
        getActivity().getSharedPreferences(AppPrefs.prefsName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    // Task for Redraw Clock
    private class RedrawTask implements Runnable {
        public void run() {
            // The check runs again on the UI thread because the fragment can detach between the
            // tick and this run.
            if (isAdded())
                updateClock();
        }
    }

    // Task for Tick Clock
    private class TickTask extends TimerTask {
        public void run() {
            // Nothing is posted while the fragment is not attached.
            if (isAdded())
                postRedraw();
        }
    }

}
