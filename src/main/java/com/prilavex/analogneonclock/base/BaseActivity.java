/*
 * Provides a base activity with shared behavior: it applies the app language stored in preferences
 * during onCreate, and it shows fragments in the main content container. It also throttles clicks
 * to one per second and decides what the back button does. Back first pops the fragment back
 * stack. At the root, back shows either the rate dialog or the exit dialog, depending on the
 * stored rate counter and the is-rated flag. Because applyLocale runs inside onCreate, subclasses
 * that load strings or inflate layouts after calling super.onCreate get the chosen language.
 */
package com.prilavex.analogneonclock.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.widget.CustomTextview;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime. Starting at 0 lets the
     * first click through once the device has been up for more than a second.
     */
    private long lastClickTime = 0;

    /**
     * Maps the stored language index 0 to 5 onto a language code. A missing preference gives 0,
     * and any value outside 0 to 5 falls back to English.
     */
    private void applyLocale () {

        int prefLocaleValue = AppAnalogNeonClock.getPreferences ().get (getString (R.string.prefKeyAppLanguage), 0);

        Locale locale;
        if (prefLocaleValue == 0) {
            //for en
            locale = new Locale ("en");
        } else if (prefLocaleValue == 1) {
            //for ar
            locale = new Locale ("ar");
        } else if (prefLocaleValue == 2) {
            //for bn
            locale = new Locale ("bn");
        } else if (prefLocaleValue == 3) {
            //for guj
            locale = new Locale ("gu");
        } else if (prefLocaleValue == 4) {
            //for hin
            locale = new Locale ("hi");
        } else if (prefLocaleValue == 5) {
            //for pan
            locale = new Locale ("pa");
        } else {
            //for en
            locale = new Locale ("en");
        }

        // ClockPainter formats the weekday, month and time with Locale.getDefault(), so this call
        // also decides the language of the date text drawn on the clock face.
        Locale.setDefault (locale);
        // A fresh Configuration is passed with only its locale set, so string lookups after this
        // call resolve against the chosen language.
        Configuration config = new Configuration ();
        config.locale = locale;
        getResources ().updateConfiguration (config, getResources ().getDisplayMetrics ());
    }

    /**
     * Adds the new fragment on top and hides the current one instead of removing it. A back press
     * pops this entry and shows the hidden fragment again. The back stack entry is named after the
     * current fragment's class, so currentFragment must already be in this activity's fragment
     * manager.
     */
    public void swapFragment (Fragment newFragment, Fragment currentFragment) {
        getSupportFragmentManager ().beginTransaction ().setCustomAnimations (R.anim.enter_from_right,
                R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .add (R.id.main_activity_content_main, newFragment, newFragment.getClass ().getSimpleName ())
                .hide (currentFragment).addToBackStack (currentFragment.getClass ().getSimpleName ()).commit ();
    }

    /**
     * Show dialog for exit the app
     */
    public void showExitDialog (final boolean isExit) {

        // With isExit true, the exit message is shown and "yes" finishes the activity. With false,
        // the layout's own message stays and both buttons only dismiss. Since the dialog is not
        // cancelable, only these buttons close it.
        final AlertDialog.Builder builder = new AlertDialog.Builder (this);
        View layout = getLayoutInflater ().inflate (R.layout.dialog_are_you_sure, null);
        builder.setView (layout);
        final AlertDialog dialog = builder.create ();
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        // Copies the window's current attributes, when a window exists, and then forces full width
        // with wrapped height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams ();
        Window window = dialog.getWindow ();
        if (window != null) {
            layoutParams.copyFrom (window.getAttributes ());
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes (layoutParams);
        }

        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        dialog.setCancelable (false);

        CustomTextview message = layout.findViewById (R.id.dialog_warning_tvMessage);
        if (isExit) {
            message.setText (getString (R.string.are_you_sure_you_want_to_exit));
        }
        CustomTextview yes = layout.findViewById (R.id.dialog_warning_tvYes);
        CustomTextview no = layout.findViewById (R.id.dialog_warning_tvNo);

        yes.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {

                dialog.dismiss ();

                if (isExit) {
                    finish ();
                }

            }
        });

        no.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                dialog.dismiss ();
            }
        });

        dialog.show ();
    }

    /**
     * T is inferred from the assignment target, so callers get a typed view without a cast.
     */
    public <T extends View> T findView (int res) {
        return findViewById (res);
    }

    /**
     * Uses replace without addToBackStack, so a back press afterwards goes to the rate or exit
     * dialog instead of returning to the previous fragment.
     */
    public void showFragment (Fragment fragment) {
        getSupportFragmentManager ().beginTransaction ()
                .setCustomAnimations (R.anim.fadein, R.anim.fadeout)
                .replace (R.id.main_activity_content_main, fragment, fragment.getClass ().getSimpleName ())
                .commit ();
    }

    /**
     * A rejected click does not move lastClickTime, so the one-second window counts from the last
     * accepted click. For example, clicks at 5000, 5600 and 6000 ms give true, false, true.
     */
    public boolean isClickAllowed () {
        if (SystemClock.elapsedRealtime () - lastClickTime < 1000) {
            return false;
        }

        lastClickTime = SystemClock.elapsedRealtime ();
        return true;
    }

    /**
     * Show rate dialog
     */
    public void showRateDialog () {

        // Both buttons finish the activity, but the dialog is cancelable, so dismissing it another
        // way keeps the activity open. "Yes" builds a store link from marketurl plus the package
        // name. If no activity can handle that link, it retries with rateUrl.
        final AlertDialog.Builder builder = new AlertDialog.Builder (this);
        View layout = getLayoutInflater ().inflate (R.layout.dialog_rate, null);
        builder.setView (layout);
        final AlertDialog dialog = builder.create ();
        dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams ();
        Window window = dialog.getWindow ();
        if (window != null) {
            layoutParams.copyFrom (window.getAttributes ());
        }
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes (layoutParams);
        }

        dialog.getWindow ().setBackgroundDrawable (new ColorDrawable (Color.TRANSPARENT));
        dialog.setCancelable (true);

        CustomTextview yes = layout.findViewById (R.id.dialog_warning_tvYes);
        CustomTextview no = layout.findViewById (R.id.dialog_warning_tvNo);

        yes.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {

                dialog.dismiss ();
                final String appPackageName = getPackageName ();
                try {
                    startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (getString (R.string.marketurl) + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (getString (R.string.rateUrl) + getPackageName ())));
                }
                // onBackPressed reads this flag, so once it is set, back at the root always leads
                // to the exit dialog.
                AppPrefs.getInstance ().put (getString (R.string.prefKeyIsRated), true);
                finish ();
            }
        });

        no.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick (View view) {
                dialog.dismiss ();
                finish ();
            }
        });

        dialog.show ();

    }

    @Override
    public void onBackPressed () {

        // The keyboard is hidden before any navigation so it does not stay open over the next
        // screen or dialog.
        AppUtils.hideKeyboard (this);

        // While getBackStackEntryCount() is positive, back goes to popBackStack() and no dialog is shown.
        if (getSupportFragmentManager ().getBackStackEntryCount () > 0) {
            getSupportFragmentManager ().popBackStack ();
        } else {
            // The rate dialog appears when the stored counter is a multiple of 3, which includes
            // the default 0, and the app is not yet rated. For example, counters 0, 3 and 6 show
            // the rate dialog, while 1, 2 and 4 show the exit dialog.
            if (AppPrefs.getInstance ().get (getString (R.string.prefKeyRate), 0) % 3 == 0 && !AppPrefs.getInstance ().get (getString (R.string.prefKeyIsRated), false)) {
                showRateDialog ();
            } else {
                showExitDialog (true);
            }
        }
    }

    /**
     * The base handler only hides the keyboard. Subclasses that override it call super to keep
     * that behavior.
     */
    @Override
    public void onClick (View view) {
        AppUtils.hideKeyboard (this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        // Runs after super.onCreate so that layouts and strings loaded later by subclasses use the
        // stored language.
        applyLocale ();
    }
}
