/*
 * Robolectric tests that work SettingActivity's controls and dialogs, check the value each one
 * writes to AppPrefs, then open a second SettingActivity and check that its controls show those
 * values again. Both activities in a test share one AppPrefs singleton, so the second sees the
 * first one's writes. Values are read back by string resource key, the swatch colour through a
 * reflected field and the clock face through its drawable's resource id. The reset test checks
 * that defaults come back while the purchase flag and app language stay.
 */
package com.prilavex.analogneonclock.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final int[] TOGGLES = {R.id.activity_setting_ck_speaktime, R.id.activity_setting_ck_show_secondhand,
            R.id.activity_setting_ck_show_digitalclock, R.id.activity_setting_ck_show_date,
            R.id.activity_setting_ck_interval_15minute, R.id.activity_setting_ck_interval_30minute,
            R.id.activity_setting_ck_interval_1hour};
    private static final int[] TOGGLE_KEYS = {R.string.prefKeyisSpeak, R.string.prefKeyShowSecond,
            R.string.prefKeyShowDigitalClock, R.string.prefKeyShowDate, R.string.prefKeyInterval15minute,
            R.string.prefKeyInterval30minute, R.string.prefKeyInterval1hour};

    @Before
    public void resetPrefs() {
        // Clearing the cached singleton makes getInstance build a new AppPrefs in this test
        // instead of reusing the object left by an earlier test.
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
    }

    private static SettingActivity open() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs work posted to the main looper during setup before the test reads any view or
        // preference.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Several callers pass a default that differs from the expected value (8 against 2, -1 against
     * 0), so a key that was never written fails the assertion instead of passing by chance.
     */
    private static <T> T pref(SettingActivity a, int key, T def) {
        return AppPrefs.getInstance().get(a.getString(key), def);
    }

    private static int swatch(SettingActivity a) {
        // Reads the private solidColor field by reflection and unboxes it, so the field must hold
        // an Integer.
        return (Integer) ReflectionHelpers.getField(a.findViewById(R.id.activity_setting_tv_secondcolor), "solidColor");
    }

    private static int face(SettingActivity a) {
        // Gives the resource id the ImageView's drawable was created from, which identifies the
        // chosen clock face.
        return shadowOf(((ImageView) a.findViewById(R.id.activity_setting_iv_planet)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlsAreStoredAndRestored() {
        SettingActivity a = open();
        ((SeekBar) a.findViewById(R.id.activity_setting_seekbar_size)).setProgress(30);
        // The stored size is not the bar position: progress 30 is expected to be saved as 80.
        assertEquals(80, (int) pref(a, R.string.prefKeyClockSize, 0));

        // Red is the expected second colour when nothing has been stored yet.
        assertEquals(Color.RED, swatch(a));
        View ring = a.findViewById(R.id.activity_setting_tv_secondcolor);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        ring.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        ring.draw(canvas);
        // Drawing twice, with posted work run in between, must leave no layout request pending on
        // the swatch.
        assertFalse(ring.isLayoutRequested());
        a.findViewById(R.id.activity_setting_card_secondcolor).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView wheel = (ColorPickerView) shadowOf(picker).getView();
        // With 12 ring hues, swatch 5 is ring step 4, hue 4 × 30° = 120°, which the picker renders
        // as pure green.
        PointF green = wheel.getSwatchCenter(5);
        // A single ACTION_UP at the swatch centre is enough, because the picker selects on up as
        // well as down and move.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, green.x, green.y, 0));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GREEN, (int) pref(a, R.string.prefKeySecondColor, 0));
        assertEquals(Color.GREEN, swatch(a));

        ((TextView) a.findViewById(R.id.activity_setting_edt_label)).setText("  My clock  ");
        // Surrounding spaces are expected to be trimmed before the label is stored.
        assertEquals("My clock", pref(a, R.string.prefKeyLabel, ""));

        RadioGroup fonts = a.findViewById(R.id.activity_setting_rbg_font);
        fonts.getChildAt(3).performClick();
        // The stored font style is the position of the clicked button in the group.
        assertEquals(3, (int) pref(a, R.string.prefKeyFontStyle, 0));

        // The face chooser is an appcompat AlertDialog, unlike the framework AlertDialog used by
        // the colour picker; list position 2 is clicked.
        a.findViewById(R.id.activity_setting_card_clock).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(2, (int) pref(a, R.string.prefKeyPlanet, 8));
        // Position 2 maps to drawable clock3, one higher than the stored index.
        assertEquals(R.drawable.clock3, face(a));

        // The second activity reads the same AppPrefs instance, so this checks restoring, not
        // defaults.
        SettingActivity b = open();
        // The saved 80 must map back to bar position 30.
        assertEquals(30, ((SeekBar) b.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        assertEquals(Color.GREEN, swatch(b));
        assertEquals("My clock", ((TextView) b.findViewById(R.id.activity_setting_edt_label)).getText().toString());
        assertTrue(((RadioButton) ((RadioGroup) b.findViewById(R.id.activity_setting_rbg_font)).getChildAt(3)).isChecked());
        assertEquals(R.drawable.clock3, face(b));
    }

    @Test
    public void togglesAreStoredAndHourBoxesStayOpposite() {
        SettingActivity a = open();
        boolean[] before = new boolean[TOGGLES.length];
        for (int i = 0; i < TOGGLES.length; i++) {
            CheckBox box = a.findViewById(TOGGLES[i]);
            before[i] = box.isChecked();
            box.performClick();
            // The old state is passed as the default, so the check only passes if the flipped
            // state was actually written.
            assertEquals(!before[i], pref(a, TOGGLE_KEYS[i], before[i]));
        }
        CheckBox h12 = a.findViewById(R.id.activity_setting_ck_12hr);
        CheckBox h24 = a.findViewById(R.id.activity_setting_ck_24hr);
        // 12-hour is checked at the start; the two hour boxes act as a pair with exactly one
        // checked.
        assertTrue(h12.isChecked());
        h24.performClick();
        assertFalse(h12.isChecked());
        // Checking 24-hour must uncheck 12-hour and store is12Hr as false.
        assertFalse(pref(a, R.string.prefKeyis12Hr, true));

        SettingActivity b = open();
        for (int i = 0; i < TOGGLES.length; i++) {
            assertEquals(!before[i], ((CheckBox) b.findViewById(TOGGLES[i])).isChecked());
        }
        CheckBox b12 = b.findViewById(R.id.activity_setting_ck_12hr);
        CheckBox b24 = b.findViewById(R.id.activity_setting_ck_24hr);
        assertTrue(b24.isChecked() && !b12.isChecked());
        b12.performClick();
        assertFalse(b24.isChecked());
        // The pair must also switch back the other way after a restore.
        assertTrue(pref(b, R.string.prefKeyis12Hr, false));
    }

    @Test
    public void resetRestoresDefaultsButKeepsPurchaseAndLanguage() {
        SettingActivity a = open();
        ((SeekBar) a.findViewById(R.id.activity_setting_seekbar_size)).setProgress(10);
        ((TextView) a.findViewById(R.id.activity_setting_edt_label)).setText("X");
        a.findViewById(R.id.activity_setting_ck_24hr).performClick();
        ((RadioGroup) a.findViewById(R.id.activity_setting_rbg_font)).getChildAt(4).performClick();
        // Purchase and language are written straight to AppPrefs, because the reset must leave
        // them untouched.
        AppPrefs.getInstance().put(a.getString(R.string.prefKeyPurchase), true);
        AppPrefs.getInstance().put(a.getString(R.string.prefKeyAppLanguage), 4);

        a.findViewById(R.id.activity_setting_card_reset).performClick();
        // The reset only runs once the warning dialog's yes view is clicked; idling then runs any
        // posted work.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warning_tvYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After the reset the size bar is back at 50 rather than the 10 set above.
        assertEquals(50, ((SeekBar) a.findViewById(R.id.activity_setting_seekbar_size)).getProgress());
        // The default label is the text of the prilavex string resource.
        assertEquals(a.getString(R.string.prilavex), pref(a, R.string.prefKeyLabel, ""));
        assertTrue(pref(a, R.string.prefKeyis12Hr, false));
        assertEquals(0, (int) pref(a, R.string.prefKeyFontStyle, -1));
        assertTrue(pref(a, R.string.prefKeyPurchase, false));
        assertEquals(4, (int) pref(a, R.string.prefKeyAppLanguage, 0));
    }
}
