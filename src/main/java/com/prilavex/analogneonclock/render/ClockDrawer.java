/*
 * Draws an analog clock from user preferences and the current time. drawClockFace paints, into a
 * caller-supplied bitmap, the planet image background, ticks, numerals, label, date boxes, digital
 * time, and hour and minute hands. drawSecondHand paints only the second hand straight onto a
 * canvas. drawCenteredBitmap copies a square bitmap to the middle of a canvas, so a face bitmap
 * drawn this way shares its centre with the second hand, which also centres on the canvas. The
 * methods are static and keep no state of their own; they share only the preference values read
 * through AppPrefs.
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

public class ClockDrawer {

    // Draw clock dials
    public static void drawClockFace(Context context, Bitmap bitmap, int width) {
        float majorTickStroke = width / 75;
        float minorTickStroke = width / 175;
        int center = bitmap.getHeight() / 2;
        float radius = width / 2;
        float tickOuter = 0.81f * radius;
        float tickInnerMajor = 0.74f * radius;
        float tickInnerMinor = 0.75f * radius;
        float minuteTextRadius = 0.905f * radius;
        float hourTextRadius = 0.65f * radius;

        // Clearing first keeps each redraw from piling onto the previous face, since the same
        // bitmap is painted again.
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);

        float dateBoxStroke = 0.007f * radius;

        // The name returned here is looked up as a drawable resource below, so a drawable with
        // that exact name must exist for the stored planet value (default 8).
        String clockName = AppUtils.getClockName(AppPrefs.getInstance().get(AppAnalogNeonClock.getInstance().getString(R.string.prefKeyPlanet), 8));

        paint.setTypeface(AppAnalogNeonClock.getInstance().getTypeface(AppPrefs.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0)));

        // Draw the selected planet image as the dial background
        Bitmap icon = BitmapFactory.decodeResource(AppAnalogNeonClock.getInstance().getResources(), AppAnalogNeonClock.getInstance().getResources().getIdentifier(clockName, "drawable", AppAnalogNeonClock.getInstance().getPackageName()));
        int iconRadius = (int) radius;
        // The whole image is scaled into a square of side 2*radius centred on (center, center),
        // filling the dial.
        canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new Rect(center - iconRadius, center - iconRadius, iconRadius + center, iconRadius + center), paint);

        paint.setTextSize(radius / 6.8f);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyNumberColor), ContextCompat.getColor(context, R.color.colorWhite)));


        // Sixty ticks, one per 6 degrees; the integer angle in degrees is turned into radians by
        // multiplying by pi/180. Every fifth tick is a major one: it starts slightly further in
        // (0.74r instead of 0.75r) and is drawn thicker.
        for (int i = 0; i < 60; i++) {
            float angle = (i * 360 / 60) * 0.017453292f;
            float cos;
            float sin;
            if (i % 5 == 0) {
                sin = AppUtils.sinWave(angle, tickInnerMajor, center);
                cos = AppUtils.cosWave(angle, tickInnerMajor, center);
                paint.setStrokeWidth(majorTickStroke);
            } else {
                sin = AppUtils.sinWave(angle, tickInnerMinor, center);
                cos = AppUtils.cosWave(angle, tickInnerMinor, center);
                paint.setStrokeWidth(minorTickStroke);
            }
            float sin2 = AppUtils.sinWave(angle, tickOuter, center);
            float cos2 = AppUtils.cosWave(angle, tickOuter, center);

            // Each tick runs from the outer ring at 0.81r inward, with sinWave supplying x and
            // cosWave supplying y.
            canvas.drawLine(sin2, cos2, sin, cos, paint);

            if (i % 5 == 0) {
                sin2 = AppUtils.sinWave(angle, minuteTextRadius, center);
                cos2 = AppUtils.cosWave(angle, minuteTextRadius, center);
                // Minute numerals sit outside the ticks at 0.905r, with 0 written as "00". Ascent
                // is negative, so subtracting half of (ascent + 0.9*descent) lowers the baseline
                // to centre the glyphs on the point. For example, ascent -28 and descent 7 move
                // the baseline down by 10.85.
                canvas.drawText(NumeralLocalizer.localizeNumerals(context, i == 0 ? "00" : "" + i), sin2, cos2 - (paint.ascent() + (paint.descent() * 0.9f)) / 2f, paint);

                // Index 15 gives hour 3. Index 0 gives 0, which is shown as 12 at the top.
                int hour = i / 5;
                if (hour == 0) {
                    hour = 12;
                }
                sin2 = AppUtils.sinWave(angle, hourTextRadius, center);
                cos2 = AppUtils.cosWave(angle, hourTextRadius, center);
                canvas.drawText(NumeralLocalizer.localizeNumerals(context, "" + hour), sin2, cos2 - (paint.ascent() + (paint.descent() * 0.9f)) / 2f, paint);
            }
        }

        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorWhite)));
        paint.setTextSize(radius / 9f);
        String label = AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex));
        // labelY is also reused as the x position of the month text: center - 0.35r is the
        // midpoint of rectF3's horizontal span.
        float labelY = center - 0.35f * radius;
        canvas.drawText(label, center, labelY, paint);

        // Create the holders for the day
        paint.setColor(Color.BLACK);
        paint.setTextSize(radius / 13f);
        // Day-of-month box from 0.42r to 0.6r right of centre. The day number is drawn at 0.5r,
        // near this box's middle.
        RectF rectF = new RectF(center + (0.42f * radius), center - (0.085f * radius), center + (0.6f * radius), center + (0.095f * radius));
        LinearGradient gradient = new LinearGradient(0f, rectF.top, 0f, center, Color.rgb(245, 245, 245), Color.rgb(255, 255, 255), Shader.TileMode.MIRROR);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorWhite)));
        // Alpha is set after setColor, because setColor replaces alpha. While the gradient shader
        // is set, only this alpha is taken from the colour.
        paint.setAlpha(192);

        // Show date data holder
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setShader(gradient);
            {
                paint.setStyle(Paint.Style.STROKE);
                // This first outline uses whatever stroke width is still set: here minorTickStroke
                // left by the last tick (i = 59). For the later boxes it is dateBoxStroke.
                canvas.drawRect(rectF, paint);

                // The second outline is drawn without the shader, so the border takes the chosen
                // date colour rather than the grey-white gradient.
                paint.setShader(null);  // Clear for rect stroke
                paint.setStrokeWidth(dateBoxStroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dateBoxStroke);
                canvas.drawRect(rectF, paint);
            }
        }

        // Day-name box spans from 0.17r to the left edge of the day-of-month box. Its middle,
        // about 0.3r, is where the day name is drawn.
        RectF rectF2 = new RectF(center + (0.17f * radius), rectF.top, rectF.left, rectF.bottom);
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setShader(gradient);
            {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rectF2, paint);

                paint.setShader(null);  // Clear for rect stroke
                paint.setStrokeWidth(dateBoxStroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dateBoxStroke);
                canvas.drawRect(rectF2, paint);
            }
        }
        RectF rectF3 = new RectF(center - (0.2f * radius), rectF.top, center - (0.5f * radius), rectF.bottom);
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setShader(gradient);
            {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rectF3, paint);

                paint.setShader(null);  // Clear for rect stroke
                paint.setStrokeWidth(dateBoxStroke);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dateBoxStroke);
                canvas.drawRect(rectF3, paint);
            }
        }

        // Show date texts
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        String dayName;
        float fontSize;
        // A single snapshot of the time feeds the date, the digital time and the hands, so they
        // all agree within one redraw.
        Calendar instance = Calendar.getInstance(Locale.getDefault());

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // The abbreviated day name is uppercased and cut to three characters. A name shorter
            // than three gets the larger r/10 size, so "MON" uses r/12 and a two-letter name uses
            // r/10.
            dayName = new SimpleDateFormat("EE", Locale.getDefault()).format(instance.getTime()).toUpperCase();

            if (dayName.length() > 3) {
                dayName = dayName.substring(0, 3);
            }
            if (dayName.length() < 3) {
                fontSize = radius / 10f;
            } else {
                fontSize = radius / 12f;
            }

            // Draw field Day
            paint.setTextSize(fontSize);
            // This vertical offset uses half the descent rather than 0.9 of it, as the numerals
            // do.
            canvas.drawText(dayName, center + (0.3f * radius), center - (paint.ascent() + (paint.descent() / 2f)) / 2f, paint);
        }

        // Draw field day of month
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // The text size is still the one chosen for the day name.
            canvas.drawText(NumeralLocalizer.localizeNumerals(context, new SimpleDateFormat("dd", Locale.getDefault()).format(instance.getTime())), center + (radius / 2f), center - (paint.ascent() + (paint.descent() / 2f)) / 2f, paint);
        }

        // Draw field month
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", Locale.getDefault());
            String monthName = simpleDateFormat.format(instance.getTime()).toUpperCase();
            // Same rule as the day name: at most three characters, with shorter names drawn
            // larger.
            if (monthName.length() > 3) {
                monthName = monthName.substring(0, 3);
            }
            if (monthName.length() < 3) {
                fontSize = radius / 10f;
            } else {
                fontSize = radius / 12f;
            }

            paint.setTextSize(fontSize);
            canvas.drawText(monthName, labelY, center - (paint.ascent() + (paint.descent() / 2f)) / 2f, paint);
        }


        // Show digital clock

        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorWhite)));
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDigitalClock), true)) {
            SimpleDateFormat simpleDateFormat;
            // The system 24-hour setting chooses between "HH:mm" and "hh:mm", and whether an AM/PM
            // marker is added.
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat) {
                simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
            }
            String time = simpleDateFormat.format(instance.getTime());
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(radius / 7f);
            canvas.drawText(NumeralLocalizer.localizeNumerals(context, time), center, center + (0.4f * radius), paint);

            if (!is24HourFormat) {
                String amPm = new SimpleDateFormat("a", Locale.getDefault()).format(instance.getTime());
                // A locale marker longer than two characters is replaced by English AM or PM taken
                // from HOUR_OF_DAY. For example, hour 14 gives PM.
                if (amPm.length() > 2) {
                    if (instance.get(Calendar.HOUR_OF_DAY) >= 12) {
                        amPm = "PM";
                    } else {
                        amPm = "AM";
                    }
                }

                // The time is measured while the size is still r/7, before shrinking to r/13.
                // Left-aligned at center + width/2, the marker then starts at the right edge of
                // the centred time.
                float pmWidth = paint.measureText(time);
                paint.setTextSize(radius / 13f);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(amPm, pmWidth / 2f + center, center + (0.355f * radius), paint);
            }
        }
        // The shadow set here applies to everything drawn after it: both hands and the centre cap.
        paint.setShadowLayer(0.01f * radius, 0.01f * radius, 0.01f * radius, Color.argb(64, 0, 0, 0));

        // Calculate clock hands lengths etc
        float hourLen = radius * 0.5f;
        float minLen = radius * 0.7f;
        float hourStroke = radius * 0.07f;
        float minStroke = radius * 0.055f;

        // Current time
        int hourOfDay = instance.get(Calendar.HOUR_OF_DAY);
        // Hours 13 to 23 become 1 to 11. Hours 0 and 12 are left as is, and both give a full
        // 360-degree turn, that is, straight up.
        int hours = hourOfDay > 12 ? hourOfDay - 12 : hourOfDay;
        int minutes = instance.get(Calendar.MINUTE);

        // Draw hour hand:
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(context, R.color.colorWhite)));
        // 30 degrees per hour plus the minutes' share, so 3:30 gives (3 + 0.5) * 30 = 105 degrees.
        float handAngle = (hours + minutes / 60.0f) * 360.0f / 12.0f;
        handAngle = handAngle * 0.017453292f;
        float handX = AppUtils.sinWave(handAngle, hourLen, center);
        paint.setStrokeWidth(hourStroke);
        canvas.drawLine(handX, AppUtils.cosWave(handAngle, hourLen, center), center, center, paint);

        // Draw minute hand:
        handAngle = minutes * 6.0f * 0.017453292f;
        handX = AppUtils.sinWave(handAngle, minLen, center);
        paint.setStrokeWidth(minStroke);
        canvas.drawLine(handX, AppUtils.cosWave(handAngle, minLen, center), center, center, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        // A black cap over the point where both hands meet.
        canvas.drawCircle(center, center, radius / 20f, paint);

    }

    // draw second hand
    public static void drawSecondHand(Context context, Canvas canvas, int size) {
        float shadowOffset = size / 150;
        float shadowRadius = size / 200;
        float tailLength = size * 0.20f;
        float tailStart = size * 0.05f;
        float handLength = size * 0.36f;
        float handStroke = size / 100;
        float tailStroke = size / 50;
        int centerX = canvas.getWidth() / 2;
        int centerY = canvas.getHeight() / 2;
        float centerRadius = size * 0.02f;

        // Each second turns the hand 6 degrees, so 15 seconds points it at 90 degrees.
        float rotation = Calendar.getInstance(Locale.getDefault()).get(Calendar.SECOND) * 6 * 0.017453292f;
        float handX = AppUtils.sinWave(rotation, handLength, centerX);
        float handY = AppUtils.cosWave(rotation, handLength, centerY);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, Color.argb(128, 0, 0, 0));
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        paint.setStrokeWidth(handStroke);
        canvas.drawLine(handX, handY, centerX, centerY, paint);

        // Tail of the hand points the opposite way
        float tailAngle = rotation + (float) Math.PI;
        float tailStartX = AppUtils.sinWave(tailAngle, tailStart, centerX);
        float tailStartY = AppUtils.cosWave(tailAngle, tailStart, centerY);
        // The tail has two parts: a thin piece from the centre out to 0.05*size, then a thicker
        // piece from there to 0.20*size.
        canvas.drawLine(tailStartX, tailStartY, centerX, centerY, paint);
        paint.setStrokeWidth(tailStroke);
        float tailEndX = AppUtils.sinWave(tailAngle, tailLength, centerX);
        float tailEndY = AppUtils.cosWave(tailAngle, tailLength, centerY);
        canvas.drawLine(tailStartX, tailStartY, tailEndX, tailEndY, paint);

        // Both tail pieces are drawn again without the shadow, so the hand body lies on top of the
        // shadows its own segments cast. The main hand line is not redrawn.
        paint.clearShadowLayer();
        paint.setStrokeWidth(handStroke);
        canvas.drawLine(tailStartX, tailStartY, centerX, centerY, paint);

        paint.setStrokeWidth(tailStroke);
        canvas.drawLine(tailStartX, tailStartY, tailEndX, tailEndY, paint);
        // The hub is drawn last and without a shadow, covering where the segments meet.
        canvas.drawCircle(centerX, centerY, centerRadius, paint);
    }

    // Draw a square bitmap centered on the canvas
    public static void drawCenteredBitmap(Canvas canvas, Bitmap bitmap) {
        int bmpSize = bitmap.getHeight();
        int left = (canvas.getWidth() - bmpSize) / 2;
        int top = (canvas.getHeight() - bmpSize) / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bmpSize, bmpSize), new Rect(left, top, left + bmpSize, top + bmpSize), paint);
    }
}
