/*
 * Paints an analog clock onto Android bitmaps and canvases from the current time and the user's
 * saved preferences. drawClockFace clears a face bitmap and redraws everything except the second
 * hand: a background image chosen by preference, 60 ticks, an outer ring of minute numbers and an
 * inner ring of hour numbers, a text label, three date boxes with weekday, day and month, an
 * optional digital time, and the hour and minute hands with a hub. drawSecondHand paints only the
 * second hand and its cap onto a given canvas. drawCenteredBitmap copies a square bitmap into the
 * middle of a canvas. Every colour, font and visibility flag is read from the AppPrefs singleton
 * on each call, and within drawClockFace one Paint carries its state from step to step.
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
import android.graphics.Typeface;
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
 * Holds no fields, only static drawing routines, so each call works purely from its arguments, the
 * clock and AppPrefs.
 */
public class ClockDrawer2 {

    /**
     * Erases the bitmap and redraws the face for the current minute; size is the clock diameter in
     * pixels, while the centre comes from the bitmap's own height.
     */
    public static void drawClockFace(Context context, Bitmap face, int size) {

        float centerX, centerY;
        // The height is integer-divided before it becomes a float, so a height of 601 gives 300;
        // the same value serves both axes, so the bitmap is treated as square.
        centerX = centerY = face.getHeight() / 2;
        float radius = size / 2;

        // All radii are fractions of the clock radius: hour ticks run from 0.74 to 0.81, minute
        // ticks from 0.75 to 0.81, minute numbers sit outside them at 0.905 and hour numbers
        // inside at 0.65.
        float tickOuterRadius = radius * 0.81f;
        float minuteTickStartRadius = radius * 0.75f;
        float hourTickStartRadius = radius * 0.74f;
        float minuteNumberRadius = radius * 0.905f;
        float hourNumberRadius = radius * 0.65f;
        float dateBoxStroke = radius * 0.007f;
        // Integer division happens before the float conversion, so a size of 600 gives 8 and 3
        // (600/175 = 3.43 truncated); a size below 175 gives a width of 0, which Paint draws as a
        // hairline.
        float largeTickSize = size / 75;
        float smallTickSize = size / 175;

        // Cover up the old stuff
        face.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(face);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);

        // set font
        int fontIndex = AppPrefs.getInstance().get(context.getString(R.string.prefKeyFontStyle), 0);
        Typeface myTypeface = AppAnalogNeonClock.getInstance().getTypeface(fontIndex);
        paint.setTypeface(myTypeface);

        // Set clock faces
        String clockName = AppUtils.getClockName(AppPrefs.getInstance().get(AppAnalogNeonClock.getInstance().getString(R.string.prefKeyPlanet), 8));
        Bitmap clockImage = BitmapFactory.decodeResource(AppAnalogNeonClock.getInstance().getResources(), AppAnalogNeonClock
                .getInstance().getResources().getIdentifier(clockName, "drawable", AppAnalogNeonClock.getInstance().getPackageName()));
        // The whole source image is scaled into a square of side 2 × radius, centred on the clock
        // centre.
        Rect src = new Rect(0, 0, clockImage.getWidth(), clockImage.getHeight());
        int clock_size = (int) radius;
        Rect dst = new Rect(((int) centerX) - clock_size, ((int) centerX) - clock_size, ((int) centerX) + clock_size, ((int) centerX) + clock_size);
        canvas.drawBitmap(clockImage, src, dst, paint);

        // numbers
        paint.setTextSize(radius / 6.8f);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyNumberColor), ContextCompat.getColor(context, R.color.colorWhite)));
        for (int i = 0; i < 60; i++) {

            // Ticks are 6 degrees apart, converted to radians; for example i = 15 gives 90
            // degrees, i.e. pi/2.
            float tickRotation = i * 6 * (float) (Math.PI / 180);
            float innerX, innerY, outerX, outerY;
            outerX = AppUtils.sinWave(tickRotation, tickOuterRadius, centerX);
            outerY = AppUtils.cosWave(tickRotation, tickOuterRadius, centerY);
            // Every fifth tick, 12 of the 60, is an hour tick; it starts nearer the centre and
            // uses the wider stroke.
            if (i % 5 == 0) {
                innerX = AppUtils.sinWave(tickRotation, hourTickStartRadius, centerX);
                innerY = AppUtils.cosWave(tickRotation, hourTickStartRadius, centerY);

                paint.setStrokeWidth(largeTickSize);

            } else {
                innerX = AppUtils.sinWave(tickRotation, minuteTickStartRadius, centerX);
                innerY = AppUtils.cosWave(tickRotation, minuteTickStartRadius, centerY);

                paint.setStrokeWidth(smallTickSize);
            }
            canvas.drawLine(outerX, outerY, innerX, innerY, paint);

            if (i % 5 == 0) {
                // outer ring shows the minutes
                String tmp = i + "";
                // Only the top position is written as "00"; the other minute labels are 5, 10 …
                // 55.
                if (i == 0)
                    tmp = "00";
                float numberX = AppUtils.sinWave(tickRotation, minuteNumberRadius, centerX);
                // Subtracting half of (ascent + 0.9 × descent) moves the baseline below the point
                // so the glyphs look vertically centred there; for example ascent -30 and descent
                // 8 give (-30 + 7.2) / 2 = -11.4, so the baseline is 11.4 px lower.
                float numberY = AppUtils.cosWave(tickRotation, minuteNumberRadius, centerY)
                        - ((paint.ascent() + paint.descent() * 0.9f) / 2);
                canvas.drawText(NumeralLocalizer.localizeNumerals(context, tmp), numberX, numberY, paint);

                // inner ring shows the hours
                int hour = i / 5;
                if (hour == 0)
                    hour = 12;
                tmp = hour + "";

                // Same angle at a smaller radius, so each hour sits directly inside its minute
                // value, e.g. 3 inside 15.
                numberX = AppUtils.sinWave(tickRotation, hourNumberRadius, centerX);
                numberY = AppUtils.cosWave(tickRotation, hourNumberRadius, centerY)
                        - ((paint.ascent() + paint.descent() * 0.9f) / 2);
                canvas.drawText(NumeralLocalizer.localizeNumerals(context, tmp), numberX, numberY, paint);
            }

        }

        // draw label text
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabelColor), ContextCompat.getColor(context, R.color.colorWhite)));
        paint.setTextSize(radius / 9f);
        // Centre alignment set before the tick loop still applies, so the label is centred
        // horizontally 0.35 radius above the centre.
        String textLabel = AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabel), context.getString(R.string.prilavex));
        canvas.drawText(textLabel, centerX, centerY - (radius * 0.35f), paint);

        // calender grid rectangle

        //right date box
        paint.setColor(Color.BLACK);
        paint.setTextSize(radius / 13f);
        // The right box spans 0.42 to 0.6 radius right of centre and -0.085 to +0.095 radius
        // vertically.
        float startX = ((radius * 0.42f) + centerX);
        float startY = (centerX - (radius * 0.085f));
        RectF rect = new RectF(startX, startY, centerX + (radius * 0.6f), centerX + (radius * 0.095f));
        // Both x coordinates are 0, so the gradient runs only vertically, from the box top down to
        // the centre, and mirrors beyond that.
        Shader shader = new LinearGradient(0, rect.top, 0, centerY, Color.rgb(0xF5, 0xF5, 0xF5),
                Color.rgb(0xFF, 0xFF, 0xFF), Shader.TileMode.MIRROR);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDateColor), ContextCompat.getColor(context, R.color.colorWhite)));
        // setColor replaces the alpha too, so the 192/255 alpha must be applied after it and is
        // lost at the next setColor.
        paint.setAlpha(192);
        // The first pass strokes with the width left over from the tick loop. Its last tick, i =
        // 59, set it to smallTickSize. The second pass redraws the outline at dateBoxStroke width
        // without the gradient.
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);
            paint.setShader(null);
            paint.setStrokeWidth(dateBoxStroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dateBoxStroke);
            canvas.drawRect(rect, paint);
        }

        //middle date box
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // The middle box spans 0.17 to 0.42 radius, sharing its right edge with the right box.
            startX = (centerX + (radius * 0.17f));
            startY = (centerX - (radius * 0.085f));
            RectF rect1 = new RectF(startX, startY, (centerX + (radius * 0.42f)), (centerX + (radius * 0.095f)));
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect1, paint);
            paint.setShader(null);
            paint.setStrokeWidth(dateBoxStroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dateBoxStroke);
            canvas.drawRect(rect1, paint);
        }

        //left date box
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // The left box covers the range between 0.2 and 0.5 radius left of centre, with the
            // same vertical extent as the other boxes.
            startX = (centerX - (radius * 0.20f));
            startY = (centerX - (radius * 0.085f));
            RectF rect2 = new RectF(startX, startY, (centerX - (radius * 0.5f)), (centerX + (radius * 0.095f)));
            paint.setShader(shader);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect2, paint);
            paint.setShader(null);
            paint.setStrokeWidth(dateBoxStroke);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dateBoxStroke);
            canvas.drawRect(rect2, paint);

        }

        // Text is filled; the boxes left the paint in STROKE style, and the thin stroke width they
        // set has no effect on filled text.
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // One Calendar snapshot feeds the date, the digital time and both hands, so they all show
        // the same instant.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        //middle date text
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            SimpleDateFormat simpleDateformat1 = new SimpleDateFormat("EE", Locale.getDefault()); // the day of the week abbreviated
            // The weekday is upper-cased in the default locale and cut to three characters; a
            // shorter name gets the larger size, radius/10 instead of radius/12.
            String days = simpleDateformat1.format(calendar.getTime()).toUpperCase();
            if (days.length() > 3)
                days = days.substring(0, 3);
            if (days.length() < 3) {
                paint.setTextSize(radius / 10f);
            } else {
                paint.setTextSize(radius / 12f);
            }
            // The x offset of 0.30 radius is close to the middle box's centre (0.295); subtracting
            // half of (ascent + descent/2) drops the baseline, e.g. ascent -20 and descent 5 give
            // 8.75 px below the centre line.
            canvas.drawText(days, centerX + (radius * 0.30f), centerY - ((paint.ascent() + paint.descent() / 2) / 2), paint);
        }

        // right date text
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // Sets no text size of its own, so the day uses whatever size the weekday step left,
            // radius/10 or radius/12; x = 0.5 radius is near the right box's middle (0.51).
            SimpleDateFormat simpleDateformat2 = new SimpleDateFormat("dd", Locale.getDefault()); // the day of the month
            String days1 = simpleDateformat2.format(calendar.getTime());
            // Only the day digits go through NumeralLocalizer; the weekday and month strings are
            // drawn as formatted.
            canvas.drawText(NumeralLocalizer.localizeNumerals(context, days1), centerX + (radius / 2), centerY - ((paint.ascent() + paint.descent() / 2) / 2), paint);
        }

        // left date text
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            SimpleDateFormat simpleDateformat3 = new SimpleDateFormat("MMM", Locale.getDefault()); // the month abbreviated
            String month = simpleDateformat3.format(calendar.getTime())
                    .toUpperCase();
            // Same three-character rule as the weekday, and the left box's midpoint is 0.35 radius
            // left of centre.
            if (month.length() > 3)
                month = month.substring(0, 3);
            if (month.length() < 3) {
                paint.setTextSize(radius / 10f);
            } else {
                paint.setTextSize(radius / 12f);
            }
            canvas.drawText(month, centerX - (radius * 0.35f), centerY - ((paint.ascent() + paint.descent() / 2) / 2), paint);
        }

        // digital time text
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyDigitalClockColor), ContextCompat.getColor(context, R.color.colorWhite)));
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDigitalClock), true)) {
            SimpleDateFormat simpleDateformat4;
            String totaltime;
            // Follows the system 24-hour setting: "HH" gives 00–23, while "hh" gives 01–12 plus a
            // separate AM/PM marker.
            boolean is24HourFormat = DateFormat.is24HourFormat(context);
            if (is24HourFormat) {
                simpleDateformat4 = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                simpleDateformat4 = new SimpleDateFormat("hh:mm", Locale.getDefault());
            }
            totaltime = simpleDateformat4.format(calendar.getTime());
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setTextSize(radius / 7f);
            // The time sits 0.40 radius below the centre, under the hub.
            canvas.drawText(NumeralLocalizer.localizeNumerals(context, totaltime), centerX, centerY + (radius * 0.40f), paint);
            if (!is24HourFormat) {
                SimpleDateFormat simpleDateAMPMformat = new SimpleDateFormat("a", Locale.getDefault()); // AM/PM marker
                String AMPM = simpleDateAMPMformat.format(calendar.getTime());
                // Markers longer than two characters are replaced by "AM" or "PM" from the 24-hour
                // field, e.g. 14:05 gives PM.
                if (AMPM.length() > 2) {
                    AMPM = calendar.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM";
                }
                // The width is measured while the text size is still radius/7, so centreX +
                // width/2 is the right edge of the centred time; the marker is left-aligned from
                // there and raised to 0.355 radius.
                float x = paint.measureText(totaltime);
                paint.setTextSize(radius / 13f);
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(AMPM, centerX + (x / 2f), centerY + (radius * 0.355f), paint);
            }
        }

        // Rendering the clock hands

        // definitions
        float hourHandHeight = radius * 0.5f;
        float minuteHandHeight = radius * 0.7f;
        float hubRadius = radius * 0.06f;
        float innerHubRadius = radius * 0.04f;
        float handAccentRadius = radius * 0.35f;
        // Integer division again, so a size of 600 gives an hour width of 20, a minute width of
        // 15, a shadow offset of 4 and a blur of 3.
        float hourHandSize = size / 30;
        float minuteHandSize = size / 40;
        float hourShadowOffset = size / 150;
        float minuteShadowSize = size / 200;
        float secondHandSize = minuteHandSize * 0.6f;
        float secondHandTipSize = hourHandSize * 0.6f;
        // A half-transparent black shadow, offset down and right, is used for the main hand
        // strokes and the hub; it is cleared before each red accent so the accents cast none.
        paint.setShadowLayer(minuteShadowSize, hourShadowOffset, hourShadowOffset, Color.argb(128, 0, 0, 0));

        paint.setColor(Color.BLACK);
        // compute the hour hand rotation
        float rotation;
        float minute = calendar.get(Calendar.MINUTE);
        // (hour + minute/60) × 30 degrees in radians, using the 24-hour field; 15:30 gives 465
        // degrees, which points the same way as 105, the 3:30 position.
        rotation = ((calendar.get(Calendar.HOUR_OF_DAY) + minute / 60.0f) * 360.0f / 12.0f) * (float) (Math.PI / 180);
        float x, y, tipx, tipy;
        x = AppUtils.sinWave(rotation, hourHandHeight, centerX);
        y = AppUtils.cosWave(rotation, hourHandHeight, centerY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(hourHandSize);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(context, R.color.colorWhite)));
        canvas.drawLine(x, y, centerX, centerY, paint);
        paint.clearShadowLayer();
        // The accent runs from the hand tip at 0.5 radius back to 0.35 radius, at 0.6 of the
        // hour-hand width, with round caps.
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        paint.setStrokeWidth(secondHandTipSize);
        tipx = AppUtils.sinWave(rotation, handAccentRadius, centerX);
        tipy = AppUtils.cosWave(rotation, handAccentRadius, centerY);
        canvas.drawLine(x, y, tipx, tipy, paint);

        // Redrawing the inner half, from 0.425 radius to 0.35 radius, with square caps covers the
        // rounded inner end, so the accent ends square at 0.35 radius while its tip stays round.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        x = AppUtils.sinWave(rotation, (hourHandHeight - handAccentRadius) / 2 + handAccentRadius, centerX);
        y = AppUtils.cosWave(rotation, (hourHandHeight - handAccentRadius) / 2 + handAccentRadius, centerY);
        canvas.drawLine(x, y, tipx, tipy, paint);


        paint.setColor(Color.BLACK);

        // compute the minute hand rotation
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeyMinuteHoursColor), ContextCompat.getColor(context, R.color.colorWhite)));
        paint.setShadowLayer(minuteShadowSize, hourShadowOffset, hourShadowOffset, Color.argb(128, 0, 0, 0));
        // Uses only whole minutes × 6 degrees, so the minute hand moves once a minute; 45 minutes
        // gives 270 degrees.
        rotation = (calendar.get(Calendar.MINUTE) * 6.0f) * (float) (Math.PI / 180);
        x = AppUtils.sinWave(rotation, minuteHandHeight, centerX);
        y = AppUtils.cosWave(rotation, minuteHandHeight, centerY);
        paint.setStrokeWidth(minuteHandSize);

        canvas.drawLine(x, y, centerX, centerY, paint);
        paint.clearShadowLayer();
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        // The minute accent is 0.6 of the minute-hand width, narrower than the hour accent; its
        // square overlay starts at (0.7 - 0.35)/2 + 0.35 = 0.525 radius.
        paint.setStrokeWidth(secondHandSize);
        tipx = AppUtils.sinWave(rotation, handAccentRadius, centerX);
        tipy = AppUtils.cosWave(rotation, handAccentRadius, centerY);

        canvas.drawLine(x, y, tipx, tipy, paint);

        paint.setStrokeCap(Paint.Cap.SQUARE);

        x = AppUtils.sinWave(rotation, (minuteHandHeight - handAccentRadius) / 2 + handAccentRadius, centerX);
        y = AppUtils.cosWave(rotation, (minuteHandHeight - handAccentRadius) / 2 + handAccentRadius, centerY);

        canvas.drawLine(x, y, tipx, tipy, paint);

        // The black set here is the hub colour: a shadowed black disc of 0.06 radius, then a
        // second-colour disc of 0.04 radius on top without a shadow.
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // middle hub
        paint.setShadowLayer(minuteShadowSize, hourShadowOffset, hourShadowOffset, Color.argb(128, 0, 0, 0));
        canvas.drawCircle(centerX, centerY, hubRadius, paint);

        paint.setColor(
                AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        paint.clearShadowLayer();

        canvas.drawCircle(centerX, centerY, innerHubRadius, paint);

    }


    /**
     * Draws onto the given canvas without clearing it; the centre comes from the canvas's own
     * width and height, while the lengths come from size: 0.36 × size forward and 0.2 × size for
     * the tail.
     */
    public static void drawSecondHand(Context context, Canvas face, int size) {

        // definitions
        float hourShadowOffset = size / 150;
        float hourShadowSize = size / 200;
        float secondHandHeight = size * 0.36f;
        float secondHandTipHeight = size * 0.2f;
        // The long forward part uses secondHandTipSize and the short tail uses secondHandSize, so
        // with size 600 they are 6 and 12 px: the tail is twice as thick.
        float secondHandTipSize = size / 100;
        float secondHandSize = size / 50;
        float centerX, centerY;
        centerX = face.getWidth() / 2;
        centerY = face.getHeight() / 2;
        float hubRadius = size * 0.02f;
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        float rotation;
        float x, y, tipX, tipY;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // compute the second hand rotation
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        paint.setShadowLayer(hourShadowSize, hourShadowOffset, hourShadowOffset, Color.argb(128, 0, 0, 0));
        // Whole seconds × 6 degrees in radians, so the hand jumps once per second; 30 s gives 180
        // degrees, pointing down.
        rotation = (calendar.get(Calendar.SECOND) * 6) * (float) (Math.PI / 180);
        x = AppUtils.sinWave(rotation, secondHandHeight, centerX);
        y = AppUtils.cosWave(rotation, secondHandHeight, centerY);
        paint.setStrokeWidth(secondHandTipSize);
        face.drawLine(x, y, centerX, centerY, paint);

        // and the tip the other direction
        rotation += (float) Math.PI;
        tipX = AppUtils.sinWave(rotation, secondHandTipHeight, centerX);
        tipY = AppUtils.cosWave(rotation, secondHandTipHeight, centerY);
        paint.setStrokeWidth(secondHandSize);
        face.drawLine(tipX, tipY, centerX, centerY, paint);

        // finally, the center cap
        paint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor), ContextCompat.getColor(context, R.color.colorRed)));
        // The cap of 0.02 × size is drawn last and without a shadow, covering where the two
        // strokes meet.
        paint.clearShadowLayer();
        face.drawCircle(centerX, centerY, hubRadius, paint);
    }

    /**
     * Takes the image height as its side for both axes and copies the top-left height-by-height
     * square unscaled, centred using the canvas width and height; e.g. an 800×600 canvas and a
     * 400-tall image give x = 200, y = 100.
     */
    public static void drawCenteredBitmap(Canvas canvas, Bitmap image) {
        int x = (canvas.getWidth() - image.getHeight()) / 2;
        int y = (canvas.getHeight() - image.getHeight()) / 2;
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawBitmap(image, new Rect(0, 0, image.getHeight(), image.getHeight()), new Rect(x, y, x + image.getHeight(), y + image.getHeight()), paint);
    }
}
