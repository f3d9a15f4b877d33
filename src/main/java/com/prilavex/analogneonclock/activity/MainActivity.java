/*
 * Hosts the main screen: a toolbar with a navigation drawer whose rows come from MenuAdapter, a
 * content container that starts with HomeFragment, and a handler for each menu entry. At creation
 * it counts launches, binds the Play billing service only when no purchase is stored, and preloads
 * a rewarded video ad. When the billing service connects, owned purchases are queried; a purchase
 * that is found is persisted and the menu is rebuilt. Every touch is also fed to a gesture
 * detector, so a double tap speaks the current time while HomeFragment is showing.
 */
package com.prilavex.analogneonclock.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.adapter.MenuAdapter;
import com.prilavex.analogneonclock.base.BaseActivity;
import com.prilavex.analogneonclock.clock.HomeFragment;
import com.prilavex.analogneonclock.feedback.FeedbackFragment;
import com.prilavex.analogneonclock.fragment.BaseFragment;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.fragment2.UpgradeFragment;
import com.prilavex.analogneonclock.widget.CustomTextview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MainActivity extends BaseActivity implements MenuAdapter.OnMenuClickListener, RewardedVideoAdListener {
    private RecyclerView menuRecycler;
    private CustomTextview titleView;
    DrawerLayout drawerLayout;
    /**
     * True while the toolbar shows an up arrow instead of the drawer icon; it keeps
     * setBackButtonMode from installing the navigation click listener again on repeated calls.
     */
    private boolean backButtonShown;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView starClockImage;
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected; onDestroy checks it to
     * decide whether to unbind.
     */
    private com.android.vending.billing.IInAppBillingService billingService;
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = com.android.vending.billing.IInAppBillingService.Stub.asInterface(service);
            // A purchase already stored in preferences leaves nothing to restore, so the query is
            // skipped.
            boolean isPurchased = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
            if (isPurchased) {
                return;
            }
            restorePurchases();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };
    private GestureDetectorCompat gestureDetector;
    private TextToSpeech speech;
    private RewardedVideoAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Launch counter stored under the rate key; each creation of this activity adds one, so a
        // stored 4 becomes 5.
        int launchCount = AppPrefs.getInstance().get(getString(R.string.prefKeyRate), 0);
        launchCount += 1;
        AppPrefs.getInstance().put(getString(R.string.prefKeyRate), launchCount);
        initViews();
        boolean isPurchased = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
        if (!isPurchased) {
            // The billing service is bound only for users with no stored purchase, and its
            // connection callback then tries to restore one.
            bindBillingService();
        }
        // Must run after initViews, which creates rewardedAd; called earlier, it would dereference
        // a null field.
        loadRewardedAd();

    }


    public void initViews() {
        // The detector receives touches from dispatchTouchEvent; the double-tap listener is the
        // part that speaks the time.
        gestureDetector = new GestureDetectorCompat(this, gestureListener);
        gestureDetector.setOnDoubleTapListener(doubleTapListener);
        speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // isLanguageAvailable returns a non-negative code when the language, or also its
                // country or variant, is supported. The device locale is used when possible and
                // English otherwise, and nothing is set if the engine failed to start.
                if (status != TextToSpeech.ERROR) {
                    if (speech.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE) {
                        speech.setLanguage(Locale.getDefault());
                    } else {
                        speech.setLanguage(Locale.ENGLISH);
                    }
                }
            }
        });
        starClockImage = findView(R.id.activity_main_iv_pushups);
        titleView = findView(R.id.main_activity_tv_actionbar_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        menuRecycler = findView(R.id.main_activity_rv_menu);
        menuRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecycler.setLayoutManager(layoutManager);
        // Which entries the adapter lists depends on the stored purchase flag, so restorePurchases
        // builds a new adapter after a purchase is found.
        MenuAdapter adapter = new MenuAdapter(this, this);
        menuRecycler.setAdapter(adapter);
        showFragment(new HomeFragment());
        starClockImage.setOnClickListener(this);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.setRewardedVideoAdListener(this);
    }

    @Override
    public void onMenuItemClick(String menuTitle) {
        // Taps that isClickAllowed() rejects are dropped before the drawer closes or anything
        // opens.
        if (!isClickAllowed()) {
            return;
        }

        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        Fragment fragment;
        BaseFragment baseFragment = null;
        // Titles are matched case-insensitively against the menu string resources, and a title
        // that matches none of them only closes the drawer. The upgrade and feedback entries swap
        // out whatever fragment the content container currently shows.
        if (menuTitle.equalsIgnoreCase(getString(R.string.menu_upgrade))) {
            baseFragment = new UpgradeFragment();
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            swapFragment(baseFragment, fragment);
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_support_to_developer))) {
            showRewardedAd();
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_moreapp))) {
            try {
                // The target comes from a string resource; when no app can open it, the exception
                // is only logged.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.developerAccount)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_feedback))) {
            baseFragment = new FeedbackFragment();
            fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            swapFragment(baseFragment, fragment);
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_contactus))) {
            sendContactEmail();
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_share))) {
            shareApp();
        } else if (menuTitle.equalsIgnoreCase(getString(R.string.menu_language))) {
            AppUtils.showLanguageDialog(this);
        }
    }

    /**
     * Takes a string resource id for the title; true turns the drawer toggle into a back arrow,
     * and false restores the drawer.
     */
    public void setTitleAndBackButton(int titleStringResourceId, boolean enableBackButton) {
        titleView.setText(getString(titleStringResourceId));
        setBackButtonMode(enableBackButton);
    }

    private void setBackButtonMode(boolean enableBackButton) {
        if (enableBackButton) {
            // Locking the drawer closed stops a swipe from opening it while the screen is in back
            // mode.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            drawerToggle.setDrawerIndicatorEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The flag makes the listener install once per switch into back mode; the else branch
            // clears it so that the next switch installs it again.
            if (!backButtonShown) {
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                backButtonShown = true;
            }
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawerToggle.setDrawerIndicatorEnabled(true);
            drawerToggle.setToolbarNavigationClickListener(null);
            backButtonShown = false;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, so the back press that closes it does not also leave the
        // screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == starClockImage) {
            try {
                // Opens the listing built from the marketurl and starclock resources; if no
                // activity handles that, the same suffix is tried with the rateUrl prefix.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketurl) + getString(R.string.starclock)));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUrl) + getString(R.string.starclock)));
                startActivity(intent);
            }
        }
    }

    private void bindBillingService() {
        // An explicit package is set because Android 5.0 and later refuse to bind a service from
        // an implicit intent.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the text-to-speech engine created in initViews.
        speech.shutdown();
        try {
            // Unbinds only once the service has reached onServiceConnected; any error from
            // unbinding is logged and ignored.
            if (billingService != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean restorePurchases() {
        boolean restoredSuccessfully = false;
        try {
            // Asks version 3 of the billing API for owned one-time products of this package with
            // no continuation token, so only the first page of results is read.
            final Bundle bundle = billingService.getPurchases(3, this.getPackageName(), "inapp", null);
            final int responseCode = bundle.getInt("RESPONSE_CODE");

            // Code 0 is the billing API's success result; any other code leaves the method
            // returning false.
            if (responseCode == 0) {
                ArrayList<String> purchasedSkus = bundle.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                final ArrayList<String> purchaseDataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                String continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
                assert purchaseDataList != null;

                // Any owned item counts as the upgrade. The flag is stored and the menu gets a
                // fresh adapter, which drops the first menu entry now that a purchase is stored.
                if (purchaseDataList.size() > 0 && purchaseDataList.size() > 0) {
                    Log.e("Item", "" + purchasedSkus.get(0) + "----" + continuationToken);
                    AppPrefs.getInstance().put(getString(R.string.prefKeyPurchase), true);
                    menuRecycler.removeAllViews();
                    MenuAdapter adapter = new MenuAdapter(this, this);
                    menuRecycler.setAdapter(adapter);
                    restoredSuccessfully = true;
                }
            }
        } catch (Exception e) {
            // Failures in the remote call and missing bundle values end here; they are logged and
            // false is returned.
            Log.e("Errorget", "" + e.getMessage());
        }

        return restoredSuccessfully;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next ad as soon as one closes, so the support entry has one ready for the
        // next tap.
        loadRewardedAd();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    private void sendContactEmail() {
        try {
            // ACTION_SENDTO with a mailto data URI limits the choice to mail apps. If none
            // resolves, the same address, subject and body go out as a plain-text ACTION_SEND
            // through a chooser, and any exception while starting it is logged.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(getString(R.string.mailto)));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_subject));
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_extra_body));
            if (emailIntent.resolveActivity(getPackageManager()) == null) {
                Intent fallbackIntent = new Intent(android.content.Intent.ACTION_SEND);
                fallbackIntent.setType("text/plain");
                fallbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                fallbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.msg_subject));
                fallbackIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.msg_extra_body));
                emailIntent = Intent.createChooser(fallbackIntent, getString(R.string.send_email));
            }
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareApp() {
        try {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            // The shared text is the rateUrl resource followed by this app's package name.
            String shareBody = getString(R.string.rateUrl) + getPackageName();
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(share, getString(R.string.sharevia)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        // Fires for each event within the second tap of a double tap (down, moves and up), so
        // speaking can start more than once; QUEUE_FLUSH makes each call replace what is being
        // spoken.
        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            boolean isSpeak = AppPrefs.getInstance().get(getString(R.string.prefKeyisSpeak), true);
            if (isSpeak) {

                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
                // Time is spoken only when the speak setting is on, which it is by default, and
                // the content container holds HomeFragment.
                if (fragment != null && fragment instanceof HomeFragment) {
                    SimpleDateFormat simpleDateFormat;
                    // The stored flag defaults to 12-hour. With it true, a time of 14:05 is spoken
                    // as "02:05 PM", and with it false as "14:05"; Locale.US fixes the digits and
                    // the AM/PM markers.
                    boolean is24Hr = !AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true);
                    if (!is24Hr) {
                        simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                    } else {
                        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
                    }

                    Calendar cal = Calendar.getInstance();
                    String currentTime = simpleDateFormat.format(cal.getTime());
                    speech.speak(currentTime, TextToSpeech.QUEUE_FLUSH, null);
                    Log.e("Time", "" + currentTime);
                }

            }
            // Returning false leaves the event unconsumed by this listener.
            return false;
        }
    };

    /**
     * Every callback does nothing and returns false; GestureDetectorCompat needs this listener
     * before the double-tap listener can be attached.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {


        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // Every touch reaches the detector before normal dispatch, so a double tap anywhere is
        // seen, even over views that consume touches. The detector's result is ignored and
        // dispatch goes on unchanged.
        gestureDetector.onTouchEvent(e);
        return super.dispatchTouchEvent(e);

    }

    private void showRewardedAd() {
        // When no ad is ready, the tap only starts a load and shows nothing; a later tap can then
        // show the ad.
        if (rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            loadRewardedAd();
        }
    }


    private void loadRewardedAd() {
        // Skips the request when an ad is already loaded, so calls from onCreate, from ad close
        // and from support taps do not replace a ready ad.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd(getResources().getString(R.string.rewardedid),
                    new AdRequest.Builder().build());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The rewarded ad is paused here and resumed in onResume, following the activity's
        // lifecycle.
        rewardedAd.pause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        rewardedAd.resume(this);
    }

}
