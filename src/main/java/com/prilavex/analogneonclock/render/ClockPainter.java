/*
 * Renders an analog clock onto Android canvases. drawFace paints the face into a bitmap at the
 * current minute: the background image, ticks, numerals, label, the weekday, day and month boxes,
 * the digital time, and the hour and minute hands. drawSecondHand paints only the seconds hand
 * straight onto a canvas, and drawBitmapCentered copies a square face bitmap to the middle of a
 * canvas. Colors, font, label text, face image and visibility switches are read from AppPrefs on
 * every call. All positions come from AppUtils.sinWave and cosWave, given an angle in radians, a
 * radius and a center.
 */
package com.prilavex.analogneonclock.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.format.DateFormat;

import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.helper.NumeralLocalizer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ClockPainter {
    /**
     * Draws clock face into the given bitmap
     */
    public static void drawFace (final Context context, final Bitmap bitmap, final int width) {
        // The same value serves as both x and y. The face therefore fills the top-left
        // height-by-height square of the bitmap, which is the part drawBitmapCentered copies.
        final int center = bitmap.getHeight () / 2;

        // width / 2 is integer division before conversion to float, so a width of 501 gives 250.
        // With a radius of 300, ticks run from 243 outward to 225 (222 for bold ticks), and
        // numerals sit at 271.5.
        final float FACE_RADIUS = width / 2;
        final float TICK_OUTER_RADIUS = FACE_RADIUS * 0.81f;
        final float TICK_INNER_RADIUS_BOLD = FACE_RADIUS * 0.74f;
        final float TICK_INNER_RADIUS = FACE_RADIUS * 0.75f;
        final float NUM_RADIUS = FACE_RADIUS * 0.905f;
        final float DATE_BOX_STROKE = FACE_RADIUS * 0.007f;
        // Integer division as well: a width of 600 gives strokes of 8 and 3, and widths under 75
        // give 0, which Paint draws as a hairline.
        final float STROKE_WIDTH = width / 75;
        final float STROKE_WIDTH_2 = width / 175;

        // Clears the bitmap first so that a reused bitmap shows no trace of the previous minute.
        bitmap.eraseColor (Color.TRANSPARENT);
        final Canvas canvas = new Canvas (bitmap);

        Paint mPaintFace = new Paint ();
        mPaintFace.setAntiAlias (true);
        mPaintFace.setStrokeCap (Paint.Cap.ROUND);
        mPaintFace.setTextAlign (Paint.Align.CENTER);
        mPaintFace.setColor (Color.BLACK);


        mPaintFace.setTypeface (AppAnalogNeonClock.getInstance ().getTypeface (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyFontStyle), 0)));

        // The face image is chosen by name from the stored planet index (default 8) and stretched
        // into the 2R square around the center, whatever its own proportions.
        Bitmap faceImage = BitmapFactory.decodeResource (AppAnalogNeonClock.getInstance ().getResources (),
                AppAnalogNeonClock.getInstance ().getResources ().getIdentifier (AppUtils.getClockName (AppPrefs.getInstance ().get (AppAnalogNeonClock.getInstance ().getString (R.string.prefKeyPlanet), 8)), "drawable", AppAnalogNeonClock.getInstance ().getPackageName ()));
        int mWidth = faceImage.getWidth ();
        int mHeight = faceImage.getHeight ();
        Rect src = new Rect (0, 0, mWidth, mHeight);
        Rect dst = new Rect (center - (int) FACE_RADIUS, center - (int) FACE_RADIUS, center + (int) FACE_RADIUS, center + (int) FACE_RADIUS);
        canvas.drawBitmap (faceImage, src, dst, mPaintFace);

        mPaintFace.setTextSize (FACE_RADIUS / 6.8f);
        mPaintFace.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyNumberColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorWhite)));

        // Draws 60 ticks, 6 degrees apart; 0.017453292 converts degrees to radians. Every fifth
        // tick is bold, reaches further inward, and gets a numeral.
        for (int i = 0; i < 60; i++) {
            float tickRotation = i * 6 * 0.017453292f;
            float innerX, innerY, outerX, outerY, textX, textY;

            if (i % 5 == 0) {
                innerX = AppUtils.sinWave (tickRotation, TICK_INNER_RADIUS_BOLD, center);
                innerY = AppUtils.cosWave (tickRotation, TICK_INNER_RADIUS_BOLD, center);
                mPaintFace.setStrokeWidth (STROKE_WIDTH);
            } else {
                innerX = AppUtils.sinWave (tickRotation, TICK_INNER_RADIUS, center);
                innerY = AppUtils.cosWave (tickRotation, TICK_INNER_RADIUS, center);
                mPaintFace.setStrokeWidth (STROKE_WIDTH_2);
            }

            outerX = AppUtils.sinWave (tickRotation, TICK_OUTER_RADIUS, center);
            outerY = AppUtils.cosWave (tickRotation, TICK_OUTER_RADIUS, center);

            canvas.drawLine (outerX, outerY, innerX, innerY, mPaintFace);

            //numbers
            if (i % 5 == 0) {
                // i = 0 gives hour 0, which is shown as 12; i = 15 is the 90-degree position and
                // gives 3.
                Integer hour = i / 5;
                if (hour == 0) {
                    hour = 12;
                }
                textX = AppUtils.sinWave (tickRotation, NUM_RADIUS, center);
                textY = AppUtils.cosWave (tickRotation, NUM_RADIUS, center);

                final String number = NumeralLocalizer.localizeNumerals (context, hour.toString ());

                // ascent is negative, so subtracting half of ascent plus 0.9 times descent moves
                // the baseline down and roughly centers the glyphs on the computed point.
                canvas.drawText (number, textX, textY - ((mPaintFace.ascent ()
                        + mPaintFace.descent () * 0.90f) / 2), mPaintFace);
            }
        }


        // Draw Label
        mPaintFace.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyLabelColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorWhite)));
        // The label sits 0.35R above the center and falls back to the prilavex string when no
        // label is stored.
        mPaintFace.setTextSize (FACE_RADIUS / 9f);
        canvas.drawText (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyLabel), context.getString (R.string.prilavex)), center, center - (0.35f * FACE_RADIUS), mPaintFace);

        // Draw DATE
        mPaintFace.setColor (Color.BLACK);
        mPaintFace.setTextSize (FACE_RADIUS / 13f);

        // The three date boxes share the top and bottom of rf. With center 300 and R 300, rf spans
        // x 426 to 480 and y 274.5 to 328.5, and it holds the day number.
        RectF rf;
        float spaceLeft = 0.6f;
        float leftKoeff = 0.42f;
        float top = 0.085f;
        float bottom = 0.095f;
        rf = new RectF (center + (leftKoeff * FACE_RADIUS), center - (FACE_RADIUS * top), center + (FACE_RADIUS * spaceLeft), center + (FACE_RADIUS * bottom));

        // A vertical gradient from near-white to white, running from the box top to the center
        // line and mirrored beyond it.
        final LinearGradient mLinearGradientDate = new LinearGradient (0, rf.top, 0, center, Color.rgb (245, 245, 245), Color.rgb (255, 255, 255), Shader.TileMode.MIRROR);

        // setAlpha after setColor overrides the stored color's alpha with 192 for the boxes and
        // the date text.
        mPaintFace.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyDateColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorWhite)));
        mPaintFace.setAlpha (192);
        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            // Each box is stroked twice: first through the gradient shader, which replaces the
            // color, and then in the plain date color at DATE_BOX_STROKE. On the first box, the
            // shader pass still uses the thin stroke width left over from the last minor tick.
            mPaintFace.setShader (mLinearGradientDate);
            mPaintFace.setStyle (Paint.Style.STROKE);
            canvas.drawRect (rf, mPaintFace);
            mPaintFace.setShader (null);
            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);
            mPaintFace.setStyle (Paint.Style.STROKE);
            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);
            canvas.drawRect (rf, mPaintFace);
        }

        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            // The middle box, for the weekday, runs from center + 0.17R to the left edge of rf,
            // which is x 351 to 426 for R = 300.
            RectF f = new RectF (center + (0.17f * FACE_RADIUS), rf.top, rf.left, rf.bottom);

            mPaintFace.setShader (mLinearGradientDate);
            mPaintFace.setStyle (Paint.Style.STROKE);
            canvas.drawRect (f, mPaintFace);
            mPaintFace.setShader (null);
            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);
            mPaintFace.setStyle (Paint.Style.STROKE);
            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);
            canvas.drawRect (f, mPaintFace);
        }

        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            // The month box has x edges at 0.2R and 0.5R left of the center, 240 and 150 for R =
            // 300, around the month text at center − 0.35R.
            RectF rf1 = new RectF (center - (0.2f * FACE_RADIUS), rf.top, center - (0.5f * FACE_RADIUS), rf.bottom);

            mPaintFace.setShader (mLinearGradientDate);
            mPaintFace.setStyle (Paint.Style.STROKE);
            canvas.drawRect (rf1, mPaintFace);
            mPaintFace.setShader (null);

            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);
            mPaintFace.setStyle (Paint.Style.STROKE);

            mPaintFace.setStrokeWidth (DATE_BOX_STROKE);

            canvas.drawRect (rf1, mPaintFace);
        }
        mPaintFace.setAntiAlias (true);
        // The fill style makes the date text solid. The alpha of 192 set earlier still applies.
        mPaintFace.setStyle (Paint.Style.FILL);

        // day
        String week, day, mon;
        // One Calendar snapshot feeds the date, the digital time and both hands, so they all show
        // the same instant.
        Calendar mCalendar = Calendar.getInstance (Locale.getDefault ());
        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            // The weekday is uppercased and cut to 3 characters. A name shorter than 3 characters
            // gets the larger size R/10 instead of R/12, for example 30 instead of 25 for R = 300.
            SimpleDateFormat sFormat = new SimpleDateFormat ("EE", Locale.getDefault ());
            week = sFormat.format (mCalendar.getTime ()).toUpperCase ();
            if (week.length () > 3) {
                week = week.substring (0, 3);
            }

            if (week.length () < 3) {
                mPaintFace.setTextSize (FACE_RADIUS / 10f);
            } else {
                mPaintFace.setTextSize (FACE_RADIUS / 12f);
            }
            // The baseline is lowered by half of (ascent + descent/2), which centers the text
            // vertically on the face's middle line. The day number below inherits whatever text
            // size the weekday left behind.
            canvas.drawText (week, center + (0.3f * FACE_RADIUS), center - ((mPaintFace.ascent () + mPaintFace.descent () / 2.0f) / 2), mPaintFace);
        }

        // date
        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            SimpleDateFormat sFormat1 = new SimpleDateFormat ("dd", Locale.getDefault ());
            day = sFormat1.format (mCalendar.getTime ());
            canvas.drawText (NumeralLocalizer.localizeNumerals (context, day), center + (FACE_RADIUS / 2.0f), center - ((mPaintFace.ascent () + mPaintFace.descent () / 2.0f) / 2), mPaintFace);
        }

        // month
        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDate), true)) {
            SimpleDateFormat monthFormat = new SimpleDateFormat ("MMM", Locale.getDefault ());
            // The month gets the same 3-character cut and size rule as the weekday.
            mon = monthFormat.format (mCalendar.getTime ()).toUpperCase ();
            if (mon.length () > 3) {
                mon = mon.substring (0, 3);
            }

            if (mon.length () < 3) {
                mPaintFace.setTextSize (FACE_RADIUS / 10f);
            } else {
                mPaintFace.setTextSize (FACE_RADIUS / 12f);
            }
            canvas.drawText (mon, center - (0.35f * FACE_RADIUS), center - ((mPaintFace.ascent () + mPaintFace.descent () / 2.0f) / 2), mPaintFace);
        }


        // setColor replaces the whole color, including alpha, so the digital time is no longer
        // drawn at alpha 192.
        mPaintFace.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyDigitalClockColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorWhite)));

        // DRAW DIGITAL TIME ON CANVAS
        if (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyShowDigitalClock), true)) {

            // Follows the system 12/24-hour setting. The "hh" pattern gives 01 to 12.
            boolean is24HourFormat = DateFormat.is24HourFormat (context);
            String time;

            SimpleDateFormat timeFormat;
            if (is24HourFormat)
                timeFormat = new SimpleDateFormat ("HH:mm", Locale.getDefault ());
            else
                timeFormat = new SimpleDateFormat ("hh:mm", Locale.getDefault ());

            time = timeFormat.format (mCalendar.getTime ());

            mPaintFace.setTextAlign (Paint.Align.CENTER);
            mPaintFace.setTextSize (FACE_RADIUS / 7f);
            canvas.drawText (NumeralLocalizer.localizeNumerals (context, time), center, center + (0.4f * FACE_RADIUS), mPaintFace);

            if (!is24HourFormat) {

                // The "a" pattern gives the locale's AM/PM marker. A marker longer than 2
                // characters is replaced with AM or PM, chosen from HOUR_OF_DAY below 12 or not.
                String pmText = "a";
                SimpleDateFormat AmEnFormat = new SimpleDateFormat (pmText, Locale.getDefault ());
                pmText = AmEnFormat.format (mCalendar.getTime ());
                if (pmText.length () > 2) {
                    int hour = mCalendar.get (Calendar.HOUR_OF_DAY);
                    if (hour < 12) {
                        pmText = "AM";
                    } else {
                        pmText = "PM";
                    }
                }

                // The width is measured at the R/7 size before the text shrinks, so the marker
                // starts at the right edge of the centered time string and sits a little higher,
                // at 0.355R.
                float txtWidth = mPaintFace.measureText (time);
                mPaintFace.setTextSize (FACE_RADIUS / 13f);
                mPaintFace.setTextAlign (Paint.Align.LEFT);
                canvas.drawText (pmText, center + (txtWidth / 2), center + (0.355f * FACE_RADIUS), mPaintFace);
            }
        }

        // The soft black shadow at alpha 64 stays on the paint for both hands and the hub.
        float sr = (0.01f * FACE_RADIUS);
        float dx = (0.01f * FACE_RADIUS);
        float dy = (0.01f * FACE_RADIUS);

        mPaintFace.setShadowLayer (sr, dx, dy, Color.argb (64, 0, 0, 0));
        //draw hours
        final float HOURS_HAND_SIZE = FACE_RADIUS * 0.5f;
        final float MINUTES_HAND_SIZE = FACE_RADIUS * 0.7f;
        final float HOURS_HAND_THICKNESS = FACE_RADIUS * 0.07f;
        final float MINUTES_HAND_THICKNESS = FACE_RADIUS * 0.055f;

        // HOUR_OF_DAY values 13 to 23 become 1 to 11, while 0 and 12 are kept and point to the
        // same place.
        float hoursF = mCalendar.get (Calendar.HOUR_OF_DAY);
        if (hoursF > 12) {
            hoursF -= 12;
        }
        float minutesF = mCalendar.get (Calendar.MINUTE);

        mPaintFace.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeyMinuteHoursColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorWhite)));

        // The hour angle includes the minute fraction, so 3:30 gives (3 + 0.5) × 30 = 105 degrees.
        // The minute hand uses whole minutes only, so it moves once per minute.
        float rotationHours = (hoursF + minutesF / 60) * 360 / 12 * 0.017453292f;
        float hoursX = AppUtils.sinWave (rotationHours, HOURS_HAND_SIZE, center);
        float hoursY = AppUtils.cosWave (rotationHours, HOURS_HAND_SIZE, center);
        mPaintFace.setStrokeWidth (HOURS_HAND_THICKNESS);
        canvas.drawLine (hoursX, hoursY, center, center, mPaintFace);

        //draw minutes
        float rotationMinutes = minutesF * 6 * 0.017453292f;
        float minutesX = AppUtils.sinWave (rotationMinutes, MINUTES_HAND_SIZE, center);
        float minutesY = AppUtils.cosWave (rotationMinutes, MINUTES_HAND_SIZE, center);
        mPaintFace.setStrokeWidth (MINUTES_HAND_THICKNESS);
        canvas.drawLine (minutesX, minutesY, center, center, mPaintFace);


        // The filled hub is drawn last, covering where the two hands meet.
        mPaintFace.setStyle (Paint.Style.FILL);
        mPaintFace.setColor (Color.BLACK);
        canvas.drawCircle (center, center, FACE_RADIUS / 20, mPaintFace);
    }

    /**
     * Draws the second hand in given canvas
     */
    public static void drawSecondHand (Context context, Canvas canvas, final int width) {
        // Sizes here are fractions of the full width, not the radius. For width 600, the hand is
        // 216 long, the counterweight reaches 30 and the stick 120, and the thicknesses are 6 and
        // 12.
        final float SHADOW_X = width / 150;
        final float SHADOW_Y = width / 150;
        final float SHADOW_R = width / 200;

        final float SECONDS_STICK_SIZE = width * 0.2f;
        final float SECONDS_COUNTEWEIGHT_SIZE = width * 0.05f;
        final float SECONDS_HAND_SIZE = width * 0.36f;
        final float SECONDS_HAND_THICKNESS = width / 100;
        final float SECONDS_STICK_THICKNESS = width / 50;

        // The center comes from the canvas size, unlike drawFace, which uses the bitmap height.
        final float x = canvas.getWidth () / 2;
        final float y = canvas.getHeight () / 2;
        final float PIVOT_RADIUS = width * 0.02f;

        Calendar mCalendar = Calendar.getInstance (Locale.getDefault ());

        Paint mPaintHands = new Paint ();
        mPaintHands.setAntiAlias (true);

        mPaintHands.setShadowLayer (SHADOW_R, SHADOW_X, SHADOW_Y, Color.argb (128, 0, 0, 0));

        //draw seconds
        //second
        mPaintHands.setColor (AppPrefs.getInstance ().get (context.getString (R.string.prefKeySecondColor), android.support.v4.content.ContextCompat.getColor (context, R.color.colorRed)));
        // Whole seconds only, so the hand jumps once per second; 15 seconds gives 90 degrees.
        float rotationSeconds = mCalendar.get (Calendar.SECOND) * 6 * 0.017453292f;
        float secondsX = AppUtils.sinWave (rotationSeconds, SECONDS_HAND_SIZE, x);
        float secondsY = AppUtils.cosWave (rotationSeconds, SECONDS_HAND_SIZE, y);
        mPaintHands.setStrokeWidth (SECONDS_HAND_THICKNESS);
        canvas.drawLine (secondsX, secondsY, x, y, mPaintHands);
        //counterweight
        float counterweightX = AppUtils.sinWave (rotationSeconds + (float) Math.PI, SECONDS_COUNTEWEIGHT_SIZE, x);
        float counterweightY = AppUtils.cosWave (rotationSeconds + (float) Math.PI, SECONDS_COUNTEWEIGHT_SIZE, y);
        float stickX = AppUtils.sinWave (rotationSeconds + (float) Math.PI, SECONDS_STICK_SIZE, x);
        float stickY = AppUtils.cosWave (rotationSeconds + (float) Math.PI, SECONDS_STICK_SIZE, y);
        canvas.drawLine (counterweightX, counterweightY, x, y, mPaintHands);
        mPaintHands.setStrokeWidth (SECONDS_STICK_THICKNESS);
        canvas.drawLine (counterweightX, counterweightY, stickX, stickY, mPaintHands);

        // The second pass draws the tail without the shadow over the shadowed pass, so the shadow
        // shows only where it extends past the strokes. The long hand is not redrawn.
        mPaintHands.clearShadowLayer ();
        //re-draw sticks
        mPaintHands.setStrokeWidth (SECONDS_HAND_THICKNESS);
        canvas.drawLine (counterweightX, counterweightY, x, y, mPaintHands);
        mPaintHands.setStrokeWidth (SECONDS_STICK_THICKNESS);

        canvas.drawLine (counterweightX, counterweightY, stickX, stickY, mPaintHands);
        //center
        canvas.drawCircle (x, y, PIVOT_RADIUS, mPaintHands);
    }

    /**
     * Draws the bitmap centred in the given canvas
     */
    public static void drawBitmapCentered (Canvas canvas, Bitmap bitmap) {
        // The bitmap's height is used as the side of a square, which is centred on the canvas.
        // For example, a 1080x1920 canvas with a 1000-pixel-tall bitmap gives x1 = 40 and y1 =
        // 460. In a wider image, only the left height-by-height part is copied.
        int width = bitmap.getHeight (), x1 = (canvas.getWidth () - width) / 2,
                y1 = (canvas.getHeight () - width) / 2;
        // src and dst are the same size, so the bitmap is copied without scaling.
        Rect src = new Rect (0, 0, width, width), dst = new Rect (x1, y1, x1 + width, y1 + width);
        Paint mPaintFace = new Paint ();
        mPaintFace.setAntiAlias (true);
        canvas.drawBitmap (bitmap, src, dst, mPaintFace);
    }
}
