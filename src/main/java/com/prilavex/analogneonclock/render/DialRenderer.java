/*
 * Renders an analog clock face into Android bitmaps and canvases. drawFace clears a
 * caller-supplied bitmap and paints, in order: a background image chosen from a stored preference,
 * 60 ticks with minute numbers, a user label, boxed weekday, date and month fields, an optional
 * digital time, and the hour and minute hands. Colors, font and on/off switches are read from
 * AppPrefs on every call. drawSecondHand paints only the second hand onto a canvas, and
 * drawBitmapCentered copies a square bitmap into the middle of a canvas. Each method builds its
 * own Paint and Calendar, so calls share no state, and sizes are fractions of the given width.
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
 * Holds only static drawing methods; nothing is cached between calls.
 */
public class DialRenderer {

    /**
     * Draw clock face.
     */
    public static void drawFace(Context context, Bitmap bitmap, int width) {

        int mWidth = width;
        // The center comes from the bitmap height and is used for both axes, so the face is laid
        // out as a square; width only scales sizes.
        int mCenterX = bitmap.getHeight() / 2;
        int mCenterY = mCenterX;

        // Radii are fractions of half the width, and mWidth / 2 is integer division done first.
        // With width 400 the outer tick radius is 200 * 0.81 = 162, hour ticks start at 148,
        // minute ticks at 150, and numbers sit on radius 181.
        final float tickOuterRadius = mWidth / 2 * 0.81f;
        final float hourTickInnerRadius = mWidth / 2 * 0.74f;
        final float minuteTickInnerRadius = mWidth / 2 * 0.75f;
        final float textRadius = mWidth / 2 * 0.905f;
        final float digitalTextRadius = mWidth / 2 * 0.4f;
        final float amPmTextSize = mWidth / 2 / 13f;
        final float borderStrokeWidth = mWidth / 2 * 0.007f;
        // These two are pure integer divisions: width 400 gives stroke 5 for hour ticks (400 / 75
        // truncated) and 2 for minute ticks (400 / 175).
        final float majorTickStroke = mWidth / 75;
        final float minorTickStroke = mWidth / 175;

        // Clearing to transparent first means nothing from the previous frame survives outside the
        // newly drawn face image.
        bitmap.eraseColor(Color.TRANSPARENT);

        Canvas canvas = new Canvas(bitmap);

        Paint mFacePaint = new Paint();
        mFacePaint.setAntiAlias(true);
        mFacePaint.setStrokeCap(Paint.Cap.ROUND);
        mFacePaint.setTextAlign(Paint.Align.CENTER);
        mFacePaint.setColor(Color.BLACK);

        String dialFontStyleKey = context.getString(R.string.prefKeyFontStyle);
        // The font style index defaults to 0 and is handed to the application object to look up a
        // Typeface.
        int mFontStyle = AppPrefs.getInstance().get(dialFontStyleKey, 0);
        Typeface mNumberFont = AppAnalogNeonClock.getInstance().getTypeface(mFontStyle);
        mFacePaint.setTypeface(mNumberFont);

        String clockKey = AppAnalogNeonClock.getInstance().getString(R.string.prefKeyPlanet);
        // The clock index defaults to 8. Its name is looked up as a drawable of this package and
        // drawn scaled into the square of side mWidth around the center.
        int clockIndex = AppPrefs.getInstance().get(clockKey, 8);
        String clockName = AppUtils.getClockName(clockIndex);

        Bitmap faceImage = BitmapFactory.decodeResource(AppAnalogNeonClock.getInstance().getResources(),
                AppAnalogNeonClock.getInstance().getResources().getIdentifier(clockName, "drawable", AppAnalogNeonClock.getInstance().getPackageName()));

        canvas.drawBitmap(faceImage, new Rect(0, 0, faceImage.getWidth(), faceImage.getHeight()),
                new Rect(mCenterX - (mWidth / 2), mCenterX - (mWidth / 2), mCenterX + (mWidth / 2), mCenterX + (mWidth / 2)), mFacePaint);

        // Draw Numbers.
        mFacePaint.setTextSize(mWidth / 2 / 6.8f);

        String numKey = context.getString(R.string.prefKeyNumberColor);
        mFacePaint.setColor(AppPrefs.getInstance().get(numKey,
                ContextCompat.getColor(context, R.color.colorWhite)));

        float x;
        float y;

        // Draw outer dashes.
        for (int tickIndex = 0; tickIndex < 60; tickIndex++) {
            // Each tick is 6 degrees, converted to radians: index 15 gives 90 degrees, about 1.571
            // rad.
            float tickRot = tickIndex * 6 * (float) (Math.PI / 180);
            float innerX, innerY;

            // Every fifth tick (0, 5, ..., 55) is a thicker hour tick with a number outside it;
            // the other 48 are thin minute ticks.
            if (tickIndex % 5 == 0) {
                innerX = AppUtils.sinWave(tickRot, hourTickInnerRadius, mCenterX);
                innerY = AppUtils.cosWave(tickRot, hourTickInnerRadius, mCenterY);
                mFacePaint.setStrokeWidth(majorTickStroke);
                canvas.drawLine(
                        AppUtils.sinWave(tickRot, tickOuterRadius, mCenterX), AppUtils.cosWave(tickRot, tickOuterRadius, mCenterY),
                        innerX, innerY, mFacePaint);

                Integer tickValue = tickIndex;
                // Zero is shown as "00"; the other labels are the minute values 5 to 55, passed
                // through NumeralLocalizer before drawing.
                String text = tickValue == 0 ? "00" : tickValue.toString();

                // Draw minute numbers
                String tickString = NumeralLocalizer.localizeNumerals(context, text);
                x = AppUtils.sinWave(tickRot, textRadius, mCenterX);
                y = AppUtils.cosWave(tickRot, textRadius, mCenterY);
                // ascent is negative, so off is about minus half the glyph height, with descent
                // weighted by 0.9. Subtracting it moves the baseline down so the number is
                // vertically centered on its point on textRadius.
                float off = (mFacePaint.ascent() + mFacePaint.descent() * 0.9f) / 2;
                canvas.drawText(tickString, x, y - off, mFacePaint);
            } else {
                mFacePaint.setStrokeWidth(minorTickStroke);
                canvas.drawLine(
                        AppUtils.sinWave(tickRot, tickOuterRadius, mCenterX),
                        AppUtils.cosWave(tickRot, tickOuterRadius, mCenterY),
                        AppUtils.sinWave(tickRot, minuteTickInnerRadius, mCenterX),
                        AppUtils.cosWave(tickRot, minuteTickInnerRadius, mCenterY),
                        mFacePaint);
            }
        }

        // Draw Label.
        String labelKey = context.getString(R.string.prefKeyLabelColor);
        mFacePaint.setColor(AppPrefs.getInstance().get(labelKey,
                ContextCompat.getColor(context, R.color.colorWhite)));
        // The label is centered horizontally, 35 percent of half the width above the middle: with
        // width 400 its baseline is 70 px above center.
        mFacePaint.setTextSize(mWidth / 2 / 9f);

        String label = AppPrefs.getInstance().get(context.getString(R.string.prefKeyLabel),
                context.getString(R.string.prilavex));
        float textOffset = mWidth / 2 * 0.35f;
        canvas.drawText(label, mCenterX, mCenterY - textOffset, mFacePaint);

        // Draw Date Border.
        mFacePaint.setColor(Color.BLACK);
        mFacePaint.setTextSize(amPmTextSize);

        // All three boxes share one vertical band, from 8.5 percent of half the width above center
        // to 9.5 percent below it (17 px up and 19 px down at width 400).
        float y1 = mCenterX - (mWidth / 2 * 0.085f);
        float y2 = mCenterX + (mWidth / 2 * 0.095f);

        RectF outer = new RectF(mCenterX + (mWidth / 2 * 0.42f), y1, mCenterX + (mWidth / 2 * 0.6f), y2);
        // The gradient runs vertically from the box top to the center height and mirrors beyond
        // it, shading between two near-white greys.
        Shader smallBorderShader = new LinearGradient(0, outer.top, 0, mCenterX, Color.rgb(245, 245, 245), Color.rgb(255, 255, 255), Shader.TileMode.MIRROR);

        String bgKey = context.getString(R.string.prefKeyDateColor);
        mFacePaint.setColor(AppPrefs.getInstance().get(bgKey,
                ContextCompat.getColor(context, R.color.colorWhite)));
        // setColor replaces alpha too, so alpha 192 must come after it. The paint keeps this color
        // and alpha for the weekday, date and month text drawn below.
        mFacePaint.setAlpha(192);

        // Each of the three boxes and three text blocks is gated by the same show-date preference,
        // read again for each block.
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            mFacePaint.setShader(smallBorderShader);
            mFacePaint.setStyle(Paint.Style.STROKE);
            // Each box is stroked twice: once with the gradient shader at the stroke width left by
            // the last tick, then without the shader at borderStrokeWidth (1.4 px at width 400).
            canvas.drawRect(outer, mFacePaint);
            mFacePaint.setShader(null);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            mFacePaint.setStyle(Paint.Style.STROKE);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            canvas.drawRect(outer, mFacePaint);
        }

        // Draw day-of-week border.
        outer = new RectF(mCenterX + (mWidth / 2 * 0.17f), y1, mCenterX + (mWidth / 2 * 0.42f), y2);
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            mFacePaint.setShader(smallBorderShader);
            mFacePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(outer, mFacePaint);
            mFacePaint.setShader(null);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            mFacePaint.setStyle(Paint.Style.STROKE);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            canvas.drawRect(outer, mFacePaint);
        }

        // Draw month border.
        outer = new RectF(mCenterX - (mWidth / 2 * 0.2f), y1, mCenterX - (mWidth / 2 * 0.5f), y2);
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            mFacePaint.setShader(smallBorderShader);
            mFacePaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(outer, mFacePaint);
            mFacePaint.setShader(null);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            mFacePaint.setStyle(Paint.Style.STROKE);
            mFacePaint.setStrokeWidth(borderStrokeWidth);
            canvas.drawRect(outer, mFacePaint);
        }

        mFacePaint.setAntiAlias(true);
        // Text must be filled, because the boxes above left the style at STROKE.
        mFacePaint.setStyle(Paint.Style.FILL);
        // One Calendar snapshot feeds the weekday, date, month, digital time and both hands, so
        // they agree with one another.
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());

        String dayOfWeek;
        float dy;

        // Show Date
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {

            // The abbreviated weekday is uppercased and cut to three characters. A name shorter
            // than three characters gets size half width / 10 (20 at width 400) instead of / 12
            // (about 16.7).
            dayOfWeek = new SimpleDateFormat("EE", Locale.getDefault()).format(mCalendar.getTime()).toUpperCase();

            if (dayOfWeek.length() > 3) {
                dayOfWeek = dayOfWeek.substring(0, 3);
            }

            float localDaysTextSize;

            if (dayOfWeek.length() < 3)
                localDaysTextSize = mWidth / 2 / 10f; // Short names get a larger font
            else
                localDaysTextSize = mWidth / 2 / 12f; // Smaller Text size

            mFacePaint.setTextSize(localDaysTextSize);

            // Draw day of week
            dy = -(mFacePaint.ascent() + mFacePaint.descent() / 2) / 2;
            canvas.drawText(dayOfWeek, mCenterX + (mWidth / 2 * 0.3f), mCenterY + dy, mFacePaint);
        }

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {
            // Draw date
            String date = new SimpleDateFormat("dd", Locale.getDefault()).format(mCalendar.getTime());
            date = NumeralLocalizer.localizeNumerals(context, date);
            dy = -(mFacePaint.ascent() + mFacePaint.descent() / 2) / 2;
            canvas.drawText(date, mCenterX + (mWidth / 2 * 0.5f), mCenterY + dy, mFacePaint);
        }

        // Show Month
        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDate), true)) {

            // Draw month
            SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.getDefault());
            // Month names follow the same three-character cut and size rule as the weekday.
            String month = sdf.format(mCalendar.getTime()).toUpperCase();

            if (month.length() > 3) {
                month = month.substring(0, 3);
            }

            float localDaysTextSize;

            if (month.length() < 3)
                localDaysTextSize = mWidth / 2 / 10f; // Short names get a larger font
            else
                localDaysTextSize = mWidth / 2 / 12f; // Smaller Text size

            mFacePaint.setTextSize(localDaysTextSize);
            dy = -(mFacePaint.ascent() + mFacePaint.descent() / 2) / 2;
            // The month is centered at textOffset left of center, within the month box.
            canvas.drawText(month, mCenterX - textOffset, mCenterY + dy, mFacePaint);
        }

        // Draw Digital Clock
        String dClockKey = context.getString(R.string.prefKeyDigitalClockColor);
        mFacePaint.setColor(AppPrefs.getInstance().get(dClockKey,
                ContextCompat.getColor(context, R.color.colorWhite)));

        if (AppPrefs.getInstance().get(context.getString(R.string.prefKeyShowDigitalClock), true))  //Digital Clock
        {
            // Draw Digital time text
            final boolean mIs24HrFormat = DateFormat.is24HourFormat(context);
            SimpleDateFormat timeFormat;

            if (mIs24HrFormat) {
                timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            } else {
                timeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
            }

            String timeDigital = timeFormat.format(mCalendar.getTime());

            mFacePaint.setTextAlign(Paint.Align.CENTER);
            // The time is centered horizontally, with its baseline 40 percent of half the width
            // below center (80 px at width 400).
            mFacePaint.setTextSize(mWidth / 2 / 7f);

            canvas.drawText(
                    NumeralLocalizer.localizeNumerals(context, timeDigital),
                    mCenterX,
                    mCenterY + digitalTextRadius,
                    mFacePaint);

            // Draw AM/PM, if 12hr format
            if (!mIs24HrFormat) {

                String amPmString = new SimpleDateFormat("a", Locale.getDefault()).format(mCalendar.getTime());
                // A marker longer than two characters is replaced by AM or PM, chosen from
                // HOUR_OF_DAY: 0 to 11 gives AM.
                if (amPmString.length() > 2) {
                    if (mCalendar.get(Calendar.HOUR_OF_DAY) < 12) {
                        amPmString = "AM";
                    } else {
                        amPmString = "PM";
                    }
                }

                // The half width of the time is measured while the paint still has the time text
                // size; measuring after setTextSize would give a different offset. With LEFT
                // alignment, the marker then starts at the right end of the centered time.
                float xOffsetAM = mFacePaint.measureText(timeDigital) / 2;
                mFacePaint.setTextSize(amPmTextSize);
                mFacePaint.setTextAlign(Paint.Align.LEFT);

                // Draw AM/PM
                canvas.drawText(amPmString, mCenterX + xOffsetAM, mCenterY + (mWidth / 2 * 0.355f), mFacePaint);
            }
        }

        // Shadow for the hands.
        float SHADOW_RADIUS = mWidth / 2 * 0.01f;
        float SHADOW_DX_AND_DY = mWidth / 2 * 0.01f;
        // The shadow layer stays on the paint for both hands and the center cap. It is offset down
        // and right by 1 percent of half the width.
        mFacePaint.setShadowLayer(SHADOW_RADIUS, SHADOW_DX_AND_DY, SHADOW_DX_AND_DY, Color.argb(64, 0, 0, 0));

        // Draw hour and minute hands.
        String minuteHoursKey = context.getString(R.string.prefKeyMinuteHoursColor);
        mFacePaint.setColor(AppPrefs.getInstance().get(minuteHoursKey,
                ContextCompat.getColor(context, R.color.colorWhite)));

        float mHourHandLength = mWidth / 2 * 0.5f;
        float mMinuteHandLength = mWidth / 2 * 0.7f;
        float mHandStrokeWidth = mWidth / 2 * 0.07f;
        float mMinuteHandStrokeWidth = mWidth / 2 * 0.055f;

        // HOUR_OF_DAY runs 0 to 23. Hours 13 to 23 fold to 1 to 11, while 12 stays 12, a full turn
        // that points the same way as 0.
        float hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);

        //adjust hour to 12hr format
        if (hourOfDay > 12) {
            hourOfDay = hourOfDay - 12;
        }

        // Each hour is 30 degrees plus the minute fraction: 3:30 gives (3 + 0.5) * 30 = 105
        // degrees, then converted to radians.
        float hrRot = (hourOfDay + (mCalendar.get(Calendar.MINUTE) / 60f)) * 360 / 12f * (float) (Math.PI / 180);

        float sinX = AppUtils.sinWave(hrRot, mHourHandLength, mCenterX);
        float cosY = AppUtils.cosWave(hrRot, mHourHandLength, mCenterX);

        mFacePaint.setStrokeWidth(mHandStrokeWidth);
        canvas.drawLine(sinX, cosY, mCenterX, mCenterY, mFacePaint);

        // The minute hand moves in whole-minute steps of 6 degrees; seconds are not added.
        float minRot = mCalendar.get(Calendar.MINUTE) * 6f * (float) (Math.PI / 180);

        sinX = AppUtils.sinWave(minRot, mMinuteHandLength, mCenterX);
        cosY = AppUtils.cosWave(minRot, mMinuteHandLength, mCenterX);

        mFacePaint.setStrokeWidth(mMinuteHandStrokeWidth);
        canvas.drawLine(sinX, cosY, mCenterX, mCenterY, mFacePaint);

        mFacePaint.setStyle(Paint.Style.FILL);
        mFacePaint.setColor(Color.BLACK);
        // A black cap of radius half width / 20 (10 px at width 400) covers the point where the
        // hands meet.
        canvas.drawCircle(mCenterX, mCenterX, mWidth / 2 / 20f, mFacePaint);
    }

    /**
     * Draw second hand.
     */
    public static void drawSecondHand(Context context, Canvas canvas, int width) {

        // Shadow and stroke sizes are integer divisions of width, so width 400 gives shadow radius
        // 2 and offset 2 (400 / 150 truncated). Lengths are fractions of the full width: needle
        // 144, tail 20, tail end 80.
        final float mShadowRadius = width / 200;
        final float mShadowDxAndDy = width / 150;
        final float mSecondHandLength = .36f * width;
        final float mMasterSecondTailLength = .2f * width;
        final float mSecondTailLength = .05f * width;
        final float mSecondHandStrokeWidth = width / 100;
        final float mSecondTailStrokeWidth = width / 50;
        final float mCenterRadius = width * 0.02f;
        float x, y;
        float cX, cY;
        // Unlike drawFace, this method takes the center from the canvas's own size.
        cX = canvas.getWidth() / 2;
        cY = canvas.getHeight() / 2;

        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());

        Paint mFacePaint = new Paint();
        mFacePaint.setAntiAlias(true);
        mFacePaint.setShadowLayer(mShadowRadius, mShadowDxAndDy, mShadowDxAndDy, Color.argb(128, 0, 0, 0));
        mFacePaint.setColor(AppPrefs.getInstance().get(context.getString(R.string.prefKeySecondColor),
                ContextCompat.getColor(context, R.color.colorRed)));

        // Whole seconds count 6 degrees each, so second 15 gives 90 degrees. The needle is drawn
        // from its tip to the center.
        float secRot = (mCalendar.get(Calendar.SECOND) * 6) * (float) (Math.PI / 180);

        x = AppUtils.sinWave(secRot, mSecondHandLength, cX);
        y = AppUtils.cosWave(secRot, mSecondHandLength, cY);

        mFacePaint.setStrokeWidth(mSecondHandStrokeWidth);
        canvas.drawLine(x, y, cX, cY, mFacePaint);

        // Adding pi turns the angle to the opposite side. There the thin tail runs from the center
        // out to 5 percent of width, and a thicker counterweight runs from 5 to 20 percent.
        secRot = secRot + (float) Math.PI;
        x = AppUtils.sinWave(secRot, mSecondTailLength, cX);
        y = AppUtils.cosWave(secRot, mSecondTailLength, cY);

        float xx = AppUtils.sinWave(secRot, mMasterSecondTailLength, cX);
        float yy = AppUtils.cosWave(secRot, mMasterSecondTailLength, cY);

        canvas.drawLine(x, y, cX, cY, mFacePaint); // Counter Weight

        mFacePaint.setStrokeWidth(mSecondTailStrokeWidth);
        canvas.drawLine(x, y, xx, yy, mFacePaint);

        // The tail lines are drawn again with the shadow cleared, so a shadow-free copy lies over
        // the shadowed one; the main needle keeps only its shadowed stroke.
        mFacePaint.clearShadowLayer();

        mFacePaint.setStrokeWidth(mSecondHandStrokeWidth);
        canvas.drawLine(x, y, cX, cY, mFacePaint); // Counter Weight

        mFacePaint.setStrokeWidth(mSecondTailStrokeWidth);
        canvas.drawLine(x, y, xx, yy, mFacePaint);

        // The center dot is drawn last, over the needle and tail ends, and has no shadow.
        canvas.drawCircle(cX, cY, mCenterRadius, mFacePaint); // Center
    }

    public static void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
        // The bitmap is taken as square: its height serves as both sides of the source and target
        // rectangles.
        int imageSize = bitmap.getHeight();
        // A canvas of 500 and an image of 400 give left 50. A bitmap larger than the canvas gives
        // negative offsets, so it overhangs both edges equally.
        int left = (canvas.getWidth() - imageSize) / 2;
        int top = (canvas.getHeight() - imageSize) / 2;
        Paint facePaint = new Paint();
        facePaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, new Rect(0, 0, imageSize, imageSize),
                new Rect(left, top, left + imageSize, top + imageSize), facePaint);
    }
}
