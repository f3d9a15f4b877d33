/*
 * Draws an analog clock face onto a bitmap and a second hand onto a canvas, taking the time from a
 * Calendar read at call time and the colors, font, label and show/hide choices from AppPrefs.
 * drawFace clears the bitmap and repaints everything except the second hand: face image, ticks,
 * numerals, label, date boxes, digital time, and hour and minute hands. drawSecondHand paints only
 * the second hand. drawBitmapCentered copies a square from a bitmap to the middle of a canvas. All
 * three methods are static and share no state; each builds its own Paint. Inside drawFace, one
 * Paint carries color, alpha, size, stroke width and shader from step to step, so reordering steps
 * changes what is drawn.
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
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;

import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.helper.NumeralLocalizer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The Class ClockFaceRenderer.
 */
public class ClockFaceRenderer {

    /**
     * Draw face.
     *
     * @param context            the context
     * @param faceCanvas         the face canvas
     * @param faceCanvasDiameter the face canvas diameter
     */
    public static void drawFace(Context context, Bitmap faceCanvas,
                                int faceCanvasDiameter) {
        // Everything is centered on (yy, yy), using half the bitmap height for both x and y, so
        // the layout assumes a square bitmap at least faceCanvasDiameter tall.
        int yy = faceCanvas.getHeight() / 2;
        // The division is done on ints before widening, so a diameter of 301 gives a radius of
        // 150.0.
        float radius = faceCanvasDiameter / 2;
        // Ticks run inward from 0.81r to 0.74r for hours or 0.75r for minutes. Hour numerals sit
        // outside the ticks at 0.905r and minute numerals inside them at 0.65r.
        float tickOuterRadius = radius * .81f;
        float hourTickInnerRadius = radius * .74f;
        float minuteNumberLength = radius * .65f;
        float minuteTickInnerRadius = radius * .75f;
        float hourNumberRadius = radius * .905f;
        // Integer division: a diameter of 300 gives rimWidth 4 and minuteTickWidth 1.
        int rimWidth = faceCanvasDiameter / 75;
        int minuteTickWidth = faceCanvasDiameter / 175;

        // Clears whatever an earlier call drew on this bitmap before the face is repainted.
        faceCanvas.eraseColor(Color.TRANSPARENT);
        Canvas canvas1 = new Canvas(faceCanvas);

        Paint paint1;
        paint1 = new Paint();
        paint1.setAntiAlias(true);
        paint1.setStrokeCap(Paint.Cap.ROUND);
        paint1.setTextAlign(Paint.Align.CENTER);
        paint1.setColor(Color.BLACK);
        float dateBoxStroke = radius * 0.007f;
        AppAnalogNeonClock app = AppAnalogNeonClock.getInstance();
        AppPrefs prefs = AppPrefs.getInstance();
        // The stored font style index (default 0) picks the typeface used for every piece of text
        // below.
        paint1.setTypeface(app.getTypeface(prefs.get(context.getString(R.string.prefKeyFontStyle), 0)));

        // The planet preference (default 8) is mapped by AppUtils.getClockName to a drawable name,
        // which is resolved by name at run time.
        int clockImageId = AppAnalogNeonClock.getInstance().getResources().getIdentifier(AppUtils.getClockName(AppPrefs.getInstance().get(AppAnalogNeonClock.getInstance().getString(R.string.prefKeyPlanet), 8)), "drawable", AppAnalogNeonClock.getInstance().getPackageName());
        Bitmap clockImage = BitmapFactory.decodeResource(AppAnalogNeonClock.getInstance().getResources(), clockImageId);

        // The whole face image is scaled into a square of side 2r centered on (yy, yy).
        canvas1.drawBitmap(clockImage, new Rect(0, 0, clockImage.getWidth(), clockImage.getHeight()), new Rect(yy - (int) (radius), yy - (int) (radius), yy + (int) (radius), yy + (int) (radius)), paint1);
        paint1.setTextSize(radius / 6.8f);

        // The number color is used for the ticks and both rings of numerals in the loop.
        paint1.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyNumberColor), ContextCompat.getColor(context, R.color.colorWhite)));
        // Cycle through the minutes
        for (int ii = 0; ii < 60; ii++) {
            //convert current no. of minute to angle in radian
            float currentAngle_mins = ii * 6 * 0.017453292F;

            // Determine starting point for minute tick
            float startX, endX, startY, endY;

            // Use a longer tick at every hour position
            if (ii % 5 == 0) {
                // Large tick for every hour
                startX = AppUtils.sinWave(currentAngle_mins, tickOuterRadius, yy);
                // Each tick point comes from AppUtils.sinWave and cosWave given the angle, a
                // radius and the center. For example, ii = 15 gives 90 degrees, about 1.5708 rad.
                startY = AppUtils.cosWave(currentAngle_mins, tickOuterRadius, yy);

                endX = AppUtils.sinWave(currentAngle_mins, hourTickInnerRadius, yy);
                endY = AppUtils.cosWave(currentAngle_mins, hourTickInnerRadius, yy);

                // Hour tick width
                paint1.setStrokeWidth(rimWidth);
            } else {
                // Starting point for minute tick
                startX = AppUtils.sinWave(currentAngle_mins, tickOuterRadius, yy);
                startY = AppUtils.cosWave(currentAngle_mins, tickOuterRadius, yy);

                endX = AppUtils.sinWave(currentAngle_mins, minuteTickInnerRadius, yy);
                endY = AppUtils.cosWave(currentAngle_mins, minuteTickInnerRadius, yy);

                // Minute tick width
                paint1.setStrokeWidth(minuteTickWidth);
            }

            // The stroke width was set in the branch just above, so each tick's width depends on
            // ii % 5.
            canvas1.drawLine(startX, startY, endX, endY, paint1);

            // Draw text for hours
            if (ii % 5 == 0) {
                float x2, y2;
                // ii / 5 gives 0 to 11, and the 0 at the top is shown as 12.
                Integer hourNumber = ii / 5;
                hourNumber = (hourNumber == 0) ? 12 : hourNumber;

                // ascent() is negative, so the shift below moves the baseline down. With ascent
                // -20 and descent 5, y2 grows by 7.75, which puts the glyphs roughly centered on
                // the point.
                x2 = AppUtils.sinWave(currentAngle_mins, hourNumberRadius, yy);
                y2 = AppUtils.cosWave(currentAngle_mins, hourNumberRadius, yy);

                // Center the text vertically on the point
                y2 -= (paint1.ascent() + paint1.descent() * 0.9f) / 2;

                // Draw hour numbers
                canvas1.drawText(NumeralLocalizer.localizeNumerals(context, hourNumber.toString()), x2, y2, paint1);

                // Draw minute numbers
                x2 = AppUtils.sinWave(currentAngle_mins, minuteNumberLength, yy);
                y2 = AppUtils.cosWave(currentAngle_mins, minuteNumberLength, yy);
                // Same shift as for the hour numerals, since both rings use the same text size.
                y2 -= (paint1.ascent() + paint1.descent() * 0.9f) / 2;

                // The minute value (0, 5, …, 55). Zero is shown as "00".
                Integer minuteNumber = ii;

                // Here ii is only 0, 5, …, 55; each value is passed through NumeralLocalizer like
                // the hour numbers.
                canvas1.drawText(NumeralLocalizer.localizeNumerals(context, minuteNumber == 0 ? "00" : minuteNumber.toString()), x2, y2, paint1);
            }
        }

        // The label is centered horizontally at 0.35r above the center, with a string resource as
        // the default text.
        paint1.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorWhite)));
        paint1.setTextSize(radius / 9);
        canvas1.drawText(AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex)), yy, yy - radius * 0.35F, paint1);

        paint1.setColor(Color.BLACK);
        // This size is kept for later use by the AM/PM marker.
        final float SMALL_BOX_TEXT = radius / 13;
        paint1.setTextSize(SMALL_BOX_TEXT);

        // Three boxes share the same height band: this one spans 0.32r to 0.5r right of center for
        // the day of month, date_align2 spans 0.1r to 0.315r for the weekday, and date_align3 lies
        // between 0.2r and 0.5r left of center for the month.
        RectF date_align = new RectF(yy + (radius * 0.320F), yy - (radius * 0.085F), yy + (radius * 0.5F), yy + (radius * 0.095F));

        // A vertical gradient from near-white at the box top to white at the center line, mirrored
        // below it.
        LinearGradient lg = new LinearGradient(0, date_align.top, 0, yy, Color.rgb(245, 245, 245), Color.rgb(255, 255, 255), Shader.TileMode.MIRROR);

        paint1.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorWhite)));
        // The alpha must come after setColor, which replaces the whole ARGB value. The 192 then
        // applies to the boxes and the date texts until the next setColor.
        paint1.setAlpha(192);

        // The first stroke uses the gradient shader and the width left by the last tick (ii = 59,
        // so minuteTickWidth). The second stroke draws the outline in the date color at
        // dateBoxStroke.
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint1.setShader(lg);
            paint1.setStyle(Paint.Style.STROKE);
            canvas1.drawRect(date_align, paint1);
            paint1.setShader(null);

            paint1.setStrokeWidth(dateBoxStroke);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(dateBoxStroke);
            canvas1.drawRect(date_align, paint1);
        }

        RectF date_align2 = new RectF(yy + (radius * 0.1F), yy - (radius * 0.085F), yy + (radius * 0.315F), yy + (radius * 0.095F));

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint1.setShader(lg);
            paint1.setStyle(Paint.Style.STROKE);
            canvas1.drawRect(date_align2, paint1);
            paint1.setShader(null);

            paint1.setStrokeWidth(dateBoxStroke);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(dateBoxStroke);
            canvas1.drawRect(date_align2, paint1);
        }

        RectF date_align3 = new RectF(yy - (radius * 0.2F), yy - (radius * 0.085F), yy - (radius * 0.500F), yy + (radius * 0.095F));

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint1.setShader(lg);
            paint1.setStyle(Paint.Style.STROKE);
            canvas1.drawRect(date_align3, paint1);
            paint1.setShader(null);

            paint1.setStrokeWidth(dateBoxStroke);
            paint1.setStyle(Paint.Style.STROKE);
            paint1.setStrokeWidth(dateBoxStroke);
            canvas1.drawRect(date_align3, paint1);
        }

        // FILL style is needed for the date texts that follow.
        paint1.setAntiAlias(true);
        paint1.setStyle(Paint.Style.FILL);
        // One Calendar snapshot feeds the date, the digital time and both hands, so they all show
        // the same instant.
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // The weekday abbreviation is uppercased and clipped to three characters; shorter ones
            // get the larger radius/10 size.
            String sDayText = new SimpleDateFormat("EE", Locale.getDefault()).format(cal.getTime()).toUpperCase();
            if (sDayText.length() > 3) {
                sDayText = sDayText.substring(0, 3);
            }

            if (sDayText.length() < 3) {
                paint1.setTextSize(radius / 10);
            } else {
                paint1.setTextSize(radius / 12);
            }

            // The text is centered at yy + 0.2r, inside date_align2. Only half the descent is used
            // in the vertical offset.
            canvas1.drawText(sDayText, yy + radius * 0.2F, yy - (paint1.ascent() + paint1.descent() / 2) / 2, paint1);
        }

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            String sDateText = new SimpleDateFormat("dd", Locale.getDefault()).format(cal.getTime());

            // Drawn at yy + 0.4r, inside date_align, using the text size left by the weekday
            // branch.
            canvas1.drawText(NumeralLocalizer.localizeNumerals(context, sDateText), (yy + radius / 2.5F), yy - (paint1.ascent() + paint1.descent() / 2) / 2, paint1);
        }

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            SimpleDateFormat fullDate = new SimpleDateFormat("MMM", Locale.getDefault());
            String sMonthText = fullDate.format(cal.getTime()).toUpperCase();

            if (sMonthText.length() > 3) {
                sMonthText = sMonthText.substring(0, 3);
            }

            if (sMonthText.length() < 3) {
                paint1.setTextSize(radius / 10);
            } else {
                paint1.setTextSize(radius / 12);
            }

            // Drawn at yy - 0.35r, the midpoint of date_align3's 0.2r to 0.5r span.
            canvas1.drawText(sMonthText, yy - (radius * 0.35f), yy - (paint1.ascent() + paint1.descent() / 2) / 2, paint1);
        }

        // This setColor also resets the alpha of 192 to the preference color's own alpha.
        paint1.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorWhite)));

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDigitalClock), true)) {
            // The system 24-hour setting chooses between the HH and hh patterns.
            boolean b24 = DateFormat.is24HourFormat(context);
            String sTimeText;
            if (b24) {
                sTimeText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(cal.getTime());
            } else {
                sTimeText = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(cal.getTime());
            }

            paint1.setTextAlign(Paint.Align.CENTER);
            paint1.setTextSize(radius / 7);
            // The digital time is centered 0.4r below the center at size radius/7.
            canvas1.drawText(NumeralLocalizer.localizeNumerals(context, sTimeText), yy, yy + radius * 0.4F, paint1);

            if (!b24) {
                String am_pm = new SimpleDateFormat("a", Locale.getDefault()).format(cal.getTime());
                // A locale marker longer than two characters is replaced with AM or PM based on
                // HOUR_OF_DAY; for example, 14 gives PM.
                if (am_pm.length() > 2) {
                    if (cal.get(Calendar.HOUR_OF_DAY) < 12) {
                        am_pm = "AM";
                    } else {
                        am_pm = "PM";
                    }
                }

                // The time is measured at size radius/7 before the size changes. Because the time
                // is center-aligned, half its width plus yy is where it ends, so the marker starts
                // just to its right.
                float measureText = paint1.measureText(sTimeText);
                paint1.setTextAlign(Paint.Align.LEFT);
                paint1.setTextSize(SMALL_BOX_TEXT);
                canvas1.drawText(am_pm, measureText / 2 + yy, yy + radius * 0.355F, paint1);
            }
        }

        float shadowRadius_hrs = radius * 0.01f;
        // This shadow stays on the paint for both hands and the center dot, offset down and right
        // by 1% of the radius.
        paint1.setShadowLayer(shadowRadius_hrs, shadowRadius_hrs, shadowRadius_hrs, Color.argb(64, 0, 0, 0));

        float minuteHandLength = radius * .7f;

        float hours = cal.get(Calendar.HOUR_OF_DAY);
        // Hours 13 to 23 become 1 to 11. Hour 12 stays 12, which maps to 360 degrees, the same
        // angle as 0.
        if (hours > 12f)
            hours = hours - 12F;
        float minutes = cal.get(Calendar.MINUTE);

        // Find the rotation of the hour hand in radians
        float hoursRotation = (hours + minutes / 60.0F) * 360.0F / 12.0F * 0.017453292F;

        // The hour hand reaches 0.5r and the minute hand (minuteHandLength) reaches 0.7r.
        float hourIndent = radius * .5f;

        paint1.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(context, R.color.colorWhite)));

        // Plot hours
        float startX = AppUtils.sinWave(hoursRotation, hourIndent, yy);
        // At 3:30, hoursRotation = 3.5 × 30 = 105 degrees, about 1.833 rad. The hand is a line
        // from that point at 0.5r to the center.
        float startY = AppUtils.cosWave(hoursRotation, hourIndent, yy);

        paint1.setStrokeWidth(radius * 0.07f);
        // The round cap set at the start also rounds the ends of the hands.
        canvas1.drawLine(startX, startY, yy, yy, paint1);

        // Plot minutes
        float minutesRotation = minutes * 6 * 0.017453292F;
        // The minute hand moves in whole minutes, since seconds are not used; 45 gives 270
        // degrees.
        startX = AppUtils.sinWave(minutesRotation, minuteHandLength, yy);
        startY = AppUtils.cosWave(minutesRotation, minuteHandLength, yy);

        paint1.setStrokeWidth(radius * 0.055f);
        canvas1.drawLine(startX, startY, yy, yy, paint1);

        paint1.setStyle(Paint.Style.FILL);

        paint1.setColor(Color.BLACK);
        // A black dot of radius r/20 covers where the hands meet. The shadow layer is still active
        // here.
        canvas1.drawCircle(yy, yy, radius / 20, paint1);
    }

    /**
     * Draw second hand.
     *
     * @param context            the context
     * @param canvas             the canvas
     * @param faceCanvasDiameter the face canvas diameter
     */
    public static void drawSecondHand(Context context, Canvas canvas, int faceCanvasDiameter) {
        // Sizes scale with the diameter. For 400 this gives shadowRadius 2, shadowDx 2,
        // secondWidth 4, secondTailWidth 8 and a hand length of 144.
        int shadowRadius = faceCanvasDiameter / 200;
        int shadowDx = faceCanvasDiameter / 150;
        float secondHandLength = faceCanvasDiameter * .36f;
        float secondCounterweightLength = faceCanvasDiameter * .05f;
        int secondWidth = faceCanvasDiameter / 100;
        float secondTailLength = faceCanvasDiameter * .2f;
        int secondTailWidth = faceCanvasDiameter / 50;
        // Unlike drawFace, this method uses separate x and y centers, so the canvas need not be
        // square.
        int xx = canvas.getWidth() / 2;
        int yy = canvas.getHeight() / 2;
        float circleDia = faceCanvasDiameter * 0.02f; // about .04 of the analog display radius

        // Create all the styles needed
        Paint paint;
        // Get the current date
        Calendar cal = Calendar.getInstance(Locale.getDefault());

        // Create all the styles needed
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowRadius, shadowDx, shadowDx, Color.argb(128, 0, 0, 0));

        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));

        // Only whole seconds are used, so the hand jumps once per second; 30 gives π rad.
        float secondRads = cal.get(Calendar.SECOND) * 6 * 0.017453292F;
        float endSecX = AppUtils.sinWave(secondRads, secondHandLength, xx);
        float endSecY = AppUtils.cosWave(secondRads, secondHandLength, yy);
        paint.setStrokeWidth(secondWidth);
        canvas.drawLine(endSecX, endSecY, xx, yy, paint);

        // Start the end of the hand on the opposite side of the clock
        secondRads = secondRads + (float) Math.PI;
        // Adding π points the tail opposite the hand. The counterweight segment starts 0.05 of the
        // diameter behind the center.
        float tailStartX = AppUtils.sinWave(secondRads, secondCounterweightLength, xx);
        float tailStartY = AppUtils.cosWave(secondRads, secondCounterweightLength, yy);

        // A thin segment joins the counterweight start to the center.
        canvas.drawLine(
                tailStartX,
                tailStartY,
                xx,
                yy, paint);

        // Make the tail slightly wider
        paint.setStrokeWidth(secondTailWidth);
        // A wider segment runs from 0.05 to 0.2 of the diameter behind the center.
        canvas.drawLine(
                tailStartX,
                tailStartY,
                AppUtils.sinWave(secondRads, secondTailLength, xx),
                AppUtils.cosWave(secondRads, secondTailLength, yy),
                paint);
        // With the shadow cleared, the two tail segments are drawn again over their shadowed
        // copies, and the hub is drawn after them with no shadow.
        paint.clearShadowLayer();

        paint.setStrokeWidth(secondWidth);
        canvas.drawLine(
                tailStartX,
                tailStartY,
                xx,
                yy, paint);

        paint.setStrokeWidth(secondTailWidth);
        canvas.drawLine(
                tailStartX,
                tailStartY,
                AppUtils.sinWave(secondRads, secondTailLength, xx),
                AppUtils.cosWave(secondRads, secondTailLength, yy),
                paint);

        // The hub is a circle of radius 0.02 × diameter in the second-hand color.
        canvas.drawCircle(xx, yy, circleDia, paint);
    }

    /**
     * Draws the bitmap's top-left square, sized by its height, centered on the canvas.
     *
     * @param canvas The canvas
     * @param bitmap A bitmap
     */
    public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
        // The source square is the top-left corner of the bitmap, with side equal to its height.
        // For a 400×300 canvas and a bitmap 200 high, it is drawn from (50, 50) to (250, 250).
        int displayHeight = bitmap.getHeight();
        int displayWidth = displayHeight;
        int xx = 0;
        int yy = 0;

        // First center the x-axis
        xx = (canvas.getWidth() - displayHeight) / 2;

        // Next center the y-axis
        yy = (canvas.getHeight() - displayWidth) / 2;

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, displayHeight, displayWidth),
                new Rect(xx, yy, xx + displayHeight, yy + displayWidth),
                paint);
    }
}
