/*
 * Shows a screen of purchase cards and sells one-time in-app items through the store's AIDL
 * billing service. initViews wires the cards and binds the service. Once it connects,
 * queryPurchases syncs the purchase flag in AppPrefs with what the store reports as owned, unless
 * that flag is already true. A card click calls purchase, which gets a buy intent for that card's
 * product id and launches it under request code 1001. onActivityResult matches that code, sets the
 * flag and shows the thank-you dialog. billingService is the shared state: set on connect, cleared
 * on disconnect, and unbound in onDestroyView.
 */
package com.prilavex.analogneonclock.fragment2;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.fragment.BaseFragment;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.widget.CustomTextview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeFragment extends BaseFragment {
    /**
     * Null until onServiceConnected runs and again after a disconnect, so every call on it can
     * throw until the binding completes.
     */
    private IInAppBillingService billingService;
    /**
     * purchase compares the clicked view against these card references by identity to pick the
     * product id.
     */
    private CardView twoDollarCard;
    private CardView fourDollarCard;
    private CardView sixDollarCard;
    private CardView eightDollarCard;
    private CardView tenDollarCard;
    private CardView richCard;

    /**
     * Passed to bindService in bindBillingService and to unbindService in onDestroyView; both
     * calls must use this same object.
     */
    ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Turns the raw binder into the billing interface; this is the only place
            // billingService gets a non-null value.
            billingService = IInAppBillingService.Stub.asInterface(service);

            // The store is queried only while the saved purchase flag is false, so once a purchase
            // is recorded locally it is not checked against the store again.
            if (AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false)) {

            } else {
                queryPurchases();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes onDestroyView skip unbinding and makes the next purchase
            // attempt throw into its catch, which rebinds.
            billingService = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1001 is the request code purchase passes to startIntentSenderForResult, so only results
        // of the buy flow are handled here.
        if (requestCode == 1001 && data != null) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            // A cancelled or failed buy flow returns another result code and leaves the purchase
            // flag untouched.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    // JSONObject.getString throws JSONException when the key is absent, so a
                    // payload without a token goes to the catch and no purchase is recorded.
                    jo.getString("purchaseToken");

                    Log.e("MainActivity", "You have bought the " + sku + ". Excellent choice,adventurer!");

                    // Recording the flag here is what makes onServiceConnected skip queryPurchases
                    // on later visits.
                    AppPrefs.getInstance().put(getString(R.string.prefKeyPurchase), true);

                    showThankYouDialog();
                } catch (JSONException e) {
                    Log.e("MainActivity Error", "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called from onClick with isConnected true; the false branch launches the reserved test
     * product instead. Any failure, such as billingService still being null before the connection
     * arrives, lands in the catch, which starts a new bind so a later tap can succeed.
     */
    private void purchase(boolean isConnected, View view) {
        try {
            Bundle buyIntentBundle = null;

            // Each card maps to one product id, requested as an "inapp" item with billing API
            // version 3 and the package name as the developer payload.
            if (isConnected) {
                if (view == twoDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.twodoller", "inapp", getActivity().getPackageName());
                } else if (view == fourDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.fordoller", "inapp", getActivity().getPackageName());
                } else if (view == sixDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.sixdoller", "inapp", getActivity().getPackageName());
                } else if (view == eightDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.eightdoller", "inapp", getActivity().getPackageName());
                } else if (view == tenDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.tendoller", "inapp", getActivity().getPackageName());
                } else if (view == richCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.analogneonclock.rich", "inapp", getActivity().getPackageName());
                }


                // The buy intent comes back as a PendingIntent under the "BUY_INTENT" key of the
                // returned bundle.
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                // Launching from the fragment rather than the activity routes the result to this
                // fragment's onActivityResult with request code 1001; the empty Intent and zero
                // flags add nothing to the sender.
                startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        1001, new Intent(),
                        0,
                        0,
                        0,
                        null);
            } else {
                // Test purchase with the reserved static product id
                Bundle bundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "android.test.purchased", "inapp", getActivity().getPackageName());
                // Same launch path as above, using the static test product so the flow can run
                // without a real listing.
                PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");
                startIntentSenderForResult(
                        pendingIntent.getIntentSender(),
                        1001, new Intent(),
                        0,
                        0,
                        0,
                        null);
            }
        } catch (Exception xe) {
            xe.printStackTrace();
            // Rebinding restores billingService after a disconnect or a bind that had not finished
            // yet.
            bindBillingService();
        }
    }

    @Override
    public void initViews(View v) {
        ((MainActivity) getActivity()).setTitleAndBackButton(R.string.label_upgrade, true);


        // The cards must be assigned before any click can reach purchase, which compares against
        // these fields.
        twoDollarCard = findView(R.id.fragment_upgrade_twodoller, v);
        fourDollarCard = findView(R.id.fragment_upgrade_fordoller, v);
        sixDollarCard = findView(R.id.fragment_upgrade_sixdoller, v);
        eightDollarCard = findView(R.id.fragment_upgrade_eightdoller, v);
        tenDollarCard = findView(R.id.fragment_upgrade_tendoller, v);
        richCard = findView(R.id.fragment_upgrade_rich, v);


        // Clicks go to this fragment's onClick, which forwards the view to purchase.
        twoDollarCard.setOnClickListener(this);
        fourDollarCard.setOnClickListener(this);
        sixDollarCard.setOnClickListener(this);
        eightDollarCard.setOnClickListener(this);
        tenDollarCard.setOnClickListener(this);
        richCard.setOnClickListener(this);

        // Binding is asynchronous; billingService stays null until onServiceConnected runs.
        bindBillingService();
    }

    private void bindBillingService() {
        // Targets the store's billing service by action, and setPackage pins it to the store
        // package, because service intents must name their target package.
        Intent bindIntend = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bindIntend.setPackage("com.android.vending");
        getActivity().bindService(bindIntend, billingConnection, Context.BIND_AUTO_CREATE);
    }

    private boolean queryPurchases() {
        boolean isPurchuse = false;

        try {
            // Passing null as the continuation token asks for the first page of owned "inapp"
            // items; later pages are not requested.
            Bundle ownedItems = billingService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            // 0 is the billing API's success code; on any other code the saved flag is left as it
            // was.
            if (response == 0) {

                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

                ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

                ArrayList<String> signatureData = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");

                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                assert purchaseData != null;

                // Owning any item counts as purchased: for example, a list holding one product
                // sets the flag to true, and an empty list resets it to false, so the flag follows
                // what the store reports.
                if (purchaseData.size() > 0) {
                    Log.e("Item", ownedSkus.get(0) + "----" + continuationToken);
                    isPurchuse = true;

                    AppPrefs.getInstance().put(getString(R.string.prefKeyPurchase), true);
                } else {
                    AppPrefs.getInstance().put(getString(R.string.prefKeyPurchase), false);
                }
            }
        } catch (Exception e) {
            // Any exception, including a null billingService, is logged and the method returns
            // false.
            Log.e("Errorget", e.getMessage());
        }

        return isPurchuse;
    }

    /**
     * Builds a non-cancelable, untitled dialog from dialog_thankyou whose OK button restarts
     * MainActivity.
     */
    public void showThankYouDialog() {
        AlertDialog.Builder alertDialogBuilder;
        AlertDialog dialog;

        alertDialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_thankyou, null);
        alertDialogBuilder.setView(dialogView);

        dialog = alertDialogBuilder.create();
        dialog.setCancelable(false);
        // requestWindowFeature must be called before show, which happens at the end of this
        // method.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Copying the window's current attributes first keeps its other settings while only width
        // and height are overridden.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
        }
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (window != null) {
            window.setAttributes(layoutParams);
        }

        // A transparent window background lets the custom layout's own background define the
        // dialog's look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);


        CustomTextview tvOk = dialogView.findViewById(R.id.dialog_thanks_tvOk);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // CLEAR_TOP together with CLEAR_TASK rebuilds MainActivity so the screens it shows
                // pick up the new purchase flag.
                Intent setIntent = new Intent(getActivity(), MainActivity.class);
                setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                openActivity(setIntent);
            }
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every card click goes to purchase with isConnected true, so the real product ids are
        // always used from here.
        purchase(true, v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Unbinding only when a service has been received; unbindService throws for a
            // connection that was never registered, and the catch absorbs that.
            if (billingService != null) {
                getActivity().unbindService(billingConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
