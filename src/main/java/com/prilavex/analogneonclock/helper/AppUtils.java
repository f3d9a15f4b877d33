/*
 * Static helpers shared across screens: two trig functions that return amplitude-scaled, offset
 * values, a 0–9 index to "clockN" name lookup, keyboard hiding, scheduling a one-off job for
 * JobScheduleService, and builders for a generic alert dialog and a language picker. The language
 * picker stores the chosen index under prefKeyAppLanguage and restarts MainActivity, and
 * NumeralLocalizer reads that same index.
 */
package com.prilavex.analogneonclock.helper;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.job.JobScheduleService;

public class AppUtils {
    /**
     * Returns offset + amplitude·sin(angle), with the angle in radians; for example angle π/2,
     * amplitude 10 and offset 50 give 60.
     */
    public static float sinWave(float angle, float amplitude, float offset) {
        angle = (float) Math.sin(angle);
        return angle * amplitude + offset;
    }

    /**
     * Returns offset − amplitude·cos(angle); for example angle 0, amplitude 10 and offset 50 give
     * 40, and angle π gives 60.
     */
    public static float cosWave(float angle, float amplitude, float offset) {
        return offset - amplitude * (float) Math.cos(angle);
    }


    /**
     * Maps indexes 0 to 9 to "clock1" to "clock10" (for example 4 gives "clock5"); any other index
     * falls back to "clock1".
     */
    public static String getClockName(int cl) {
        String clt = "clock1";

        switch (cl) {
            case 0:
                clt = "clock1";
                break;
            case 1:
                clt = "clock2";
                break;
            case 2:
                clt = "clock3";
                break;
            case 3:
                clt = "clock4";
                break;
            case 4:
                clt = "clock5";
                break;
            case 5:
                clt = "clock6";
                break;
            case 6:
                clt = "clock7";
                break;
            case 7:
                clt = "clock8";
                break;
            case 8:
                clt = "clock9";
                break;
            case 9:
                clt = "clock10";
                break;
            default:
                clt = "clock1";
                break;
        }

        return clt;
    }

    /**
     * context must be an Activity or the cast throws ClassCastException; when no view has focus,
     * nothing happens.
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs only on API 22 and above. The fixed job id 0 means scheduling again replaces any
     * pending job with that id. A minimum latency and override deadline of 1000 ms each make the
     * job due about one second later. The success log is written whatever schedule returns.
     */
    public static void scheduleJob(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ComponentName serviceComponent = new ComponentName(context, JobScheduleService.class);
            JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
            builder.setMinimumLatency(1 * 1000);
            builder.setOverrideDeadline(1 * 1000);
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            Log.e("Job", "Success");
        }
    }

    /**
     * Shows a non-cancelable dialog whose buttons only dismiss it; the negative button is added
     * only when showNegativeButton is true.
     */
    public static void showAlertDialog(
            final Context context,
            String appTitle,
            String message,
            String positiveButtonTitle,
            String negativeButtonTitle,
            boolean showNegativeButton,
            final boolean positiveFlag
    ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(appTitle);
        builder.setMessage(message);

        builder.setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (positiveFlag) {
                }
            }
        });

        if (showNegativeButton) {
            builder.setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        // The message view and the buttons are looked up only after show, when the dialog's views
        // exist, so the custom font is applied here rather than on the builder.
        final AlertDialog dialog = builder.show();

        TextView tv = dialog.findViewById(android.R.id.message);
        Button posbtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negbtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        // The font asset path comes from a string resource, and a new Typeface is loaded from
        // assets on each call.
        Typeface regulerType = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.english_MyriadPro_Regular));
        tv.setTypeface(regulerType);
        posbtn.setTypeface(regulerType);
        negbtn.setTypeface(regulerType);
    }

    /**
     * Marks the saved language index as checked, defaulting to 0. Picking an entry stores its
     * position in the array as the new index and restarts the app screen.
     */
    public static void showLanguageDialog(final Context context) {
        final String[] languges = context.getResources().getStringArray(R.array.array_language);
        int selectedLanguage = AppAnalogNeonClock.getPreferences().get(context.getString(R.string.prefKeyAppLanguage), 0);

        // The same dimension sets the title's padding and text size, with double padding on the
        // left.
        final int padding = (int) context.getResources().getDimension(R.dimen._9sdp);

        TextView txttitle = new TextView(context);
        txttitle.setPadding(padding * 2, padding, padding, padding);
        txttitle.setTextSize(padding);
        txttitle.setText(context.getString(R.string.app_laungages));
        txttitle.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorPrimary));

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog languageDialog = builder.setCustomTitle(txttitle).setSingleChoiceItems(languges, selectedLanguage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored value is the position in array_language, which NumeralLocalizer later
                // reads to choose a digit set.
                AppAnalogNeonClock.getPreferences().put(context.getString(R.string.prefKeyAppLanguage), which);
                dialog.dismiss();

                ((MainActivity) context).finish();
                Intent setIntent = new Intent(context, MainActivity.class);
                setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(setIntent);
            }
        }).setNegativeButton(context.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        languageDialog.setCancelable(true);
        languageDialog.show();

        // The negative button exists only after show, so the font is applied after the dialog is
        // displayed.
        Button negbtn = languageDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Typeface regulerType = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.english_MyriadPro_Regular));

        negbtn.setTypeface(regulerType);
        txttitle.setTypeface(regulerType);
    }
}
