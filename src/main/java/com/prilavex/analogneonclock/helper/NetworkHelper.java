/*
 * Checks whether any network is connected or connecting and, when none is, can tell the user by
 * toast or by dialog; the dialog can offer a shortcut to system settings.
 */
package com.prilavex.analogneonclock.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.prilavex.analogneonclock.R;

public class NetworkHelper {

    /**
     * Returns true as soon as the active network is connected or connecting. Otherwise it returns
     * false right away, and showPopup, useToast and isOpenSystemSetting only choose what is shown:
     * nothing, a short toast, a Settings/Cancel dialog, or a single OK dialog.
     */
    public static boolean checkNetworkConnection(final Activity activity, boolean showPopup, boolean useToast, boolean isOpenSystemSetting) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline here.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }

        if (showPopup) {
            if (useToast) {
                Toast.makeText(activity,activity.getString(R.string.check_your_internet),Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setTitle(activity.getString(R.string.app_name));
                // The dialog cannot be dismissed by back press or an outside tap, so each branch
                // below adds a button that dismisses it.
                builder1.setCancelable(false);
                builder1.setMessage(activity.getString(R.string.check_your_internet));

                if (isOpenSystemSetting) {
                    builder1.setPositiveButton(activity.getString(R.string.action_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opens the general system settings screen after closing the dialog.
                            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    });

                    builder1.setNegativeButton(activity.getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    builder1.setNeutralButton(activity.getString(R.string.alert_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                // show does not block, so the method returns false while the dialog is still
                // visible.
                builder1.show();
            }
        }
        return false;
    }
}
