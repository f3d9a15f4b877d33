/*
 * Home screen with a pager of clock designs, a banner ad and buttons for setting the wallpaper and
 * opening settings. Unless the purchase preference is true, the banner loads when a network is
 * found and two interstitial ads are preloaded. A button click shows its loaded interstitial and
 * postpones the real action to that ad's onAdClosed, which then runs the action and loads a new
 * ad. When the user has purchased, or the ad is missing or not loaded, the action runs at once.
 * The wallpaper action maps the current pager page to a wallpaper service, falling back to the
 * wallpaper chooser and then to an error toast.
 */
package com.prilavex.analogneonclock.clock;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.adapter.MainPagerAdapter;
import com.prilavex.analogneonclock.fragment.BaseFragment;
import com.prilavex.analogneonclock.service.AnalogClockFiveService;
import com.prilavex.analogneonclock.service.AnalogClockForService;
import com.prilavex.analogneonclock.service.AnalogClockOneService;
import com.prilavex.analogneonclock.service.AnalogClockThreeService;
import com.prilavex.analogneonclock.service.AnalogClockTwoService;
import com.prilavex.analogneonclock.setting.SettingActivity;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.NetworkHelper;
import com.prilavex.analogneonclock.widget.CustomButton;
import com.prilavex.analogneonclock.widget.RoundCornerIndicaor;

public class HomeFragment extends BaseFragment {
    
    private CustomButton settingButton, wallpaperButton;
    private ViewPager pager;
    /**
     * Both stay null when purchase is true, which onClick handles by running the action directly.
     */
    private InterstitialAd wallpaperAd = null, settingAd = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
    
    @Override
    public void initViews(View view) {
        AdView adView = findView(R.id.bannerAdView, view);
        // Purchase defaults to false, so ads appear until the preference is set.
        boolean purchase = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
        if (purchase) {
            adView.setVisibility(View.GONE);
        } else {
            if (NetworkHelper.checkNetworkConnection(getActivity(), false, false, false)) {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
            // The interstitials are requested even when the banner is hidden for lack of a
            // network.
            loadWallpaperAd();
            loadSettingAd();
        }
        
        RoundCornerIndicaor roundCornerIndicaor = findView(R.id.fragment_home_indicator, view);
        
        pager = findView(R.id.fragment_home_vp_main, view);
        wallpaperButton = findView(R.id.fragment_home_for_setwallpaper, view);
        settingButton = findView(R.id.fragment_home_for_setting, view);
        
        // Each page of the pager is a clock design; the current page index later chooses the
        // wallpaper service.
        MainPagerAdapter adapter = new MainPagerAdapter(AppAnalogNeonClock.getInstance(), getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        
        roundCornerIndicaor.setViewPager(pager);
        
        // The fragment is the listener for both buttons; clicks go to onClick, which tells them
        // apart by view identity.
        wallpaperButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }
    
    /**
     * Each call builds a new InterstitialAd with the application context and replaces the field,
     * so the old ad object is dropped.
     */
    private void loadWallpaperAd() {
        try {
            String adId = getResources().getString(R.string.interstitialid);
            wallpaperAd = new InterstitialAd(AppAnalogNeonClock.getInstance());
            wallpaperAd.setAdUnitId(adId);
            AdRequest adRequest = new AdRequest.Builder().build();
            wallpaperAd.loadAd(adRequest);
            wallpaperAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On a load failure it retries at once by calling itself, but only while isAdded()
                    // returns true.
                    if (isAdded()) {
                        loadWallpaperAd();
                    }
                }
                
                // The page is read when the ad closes, not when the button was pressed.
                @Override
                public void onAdClosed() {
                    openWallpaperService(pager.getCurrentItem());
                    // A fresh ad is loaded so the next click has one ready to show.
                    loadWallpaperAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Same pattern as loadWallpaperAd with the same ad unit id, but closing it opens the settings
     * screen.
     */
    private void loadSettingAd() {
        try {
            String adId = getResources().getString(R.string.interstitialid);
            settingAd = new InterstitialAd(AppAnalogNeonClock.getInstance());
            settingAd.setAdUnitId(adId);
            AdRequest adRequest = new AdRequest.Builder().build();
            settingAd.loadAd(adRequest);
            settingAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    if (isAdded()) {
                        loadSettingAd();
                    }
                }
                
                // Opening settings here gives the same result as the direct path in onClick,
                // including the slide transition.
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(AppAnalogNeonClock.getInstance(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    loadSettingAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Pages 0 to 4 each select one service component that goes into the intent extra; any other
     * page sends the intent without it.
     */
    private void openWallpaperService(int page) {
        try {
            Intent intent = new Intent(getString(R.string.intentMainAction));
            // resolveActivity returns null when no activity handles the action, so startActivity
            // is only called when it can succeed.
            if (intent.resolveActivity(AppAnalogNeonClock.getInstance().getPackageManager()) != null) {
                if (page == 0) {
                    ComponentName componentName = new ComponentName(AppAnalogNeonClock.getInstance(), AnalogClockOneService.class);
                    intent.putExtra(getString(R.string.intentActionCompinent), componentName);
                } else if (page == 1) {
                    ComponentName componentName = new ComponentName(AppAnalogNeonClock.getInstance(), AnalogClockTwoService.class);
                    intent.putExtra(getString(R.string.intentActionCompinent), componentName);
                } else if (page == 2) {
                    ComponentName componentName = new ComponentName(AppAnalogNeonClock.getInstance(), AnalogClockThreeService.class);
                    intent.putExtra(getString(R.string.intentActionCompinent), componentName);
                } else if (page == 3) {
                    ComponentName componentName = new ComponentName(AppAnalogNeonClock.getInstance(), AnalogClockForService.class);
                    intent.putExtra(getString(R.string.intentActionCompinent), componentName);
                } else if (page == 4) {
                    ComponentName componentName = new ComponentName(AppAnalogNeonClock.getInstance(), AnalogClockFiveService.class);
                    intent.putExtra(getString(R.string.intentActionCompinent), componentName);
                }
                startActivity(intent);
            } else {
                // fall back to the live wallpaper chooser
                Intent setIntent = new Intent();
                setIntent.setAction(getString(R.string.intentLiveWallpaper));
                if (setIntent.resolveActivity(AppAnalogNeonClock.getInstance().getPackageManager()) != null) {
                    startActivity(setIntent);
                } else {
                    Toast.makeText(AppAnalogNeonClock.getInstance(), getString(R.string.wallpaperSetActionError), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AppAnalogNeonClock.getInstance(), getString(R.string.wallpaperSetActionError), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            try {
                ((MainActivity) getActivity()).setTitleAndBackButton(R.string.app_name, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == wallpaperButton) {
            try {
                boolean purchase = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (purchase) {
                    openWallpaperService(pager.getCurrentItem());
                } else {
                    // Shows the ad only when it exists and isLoaded() returns true. Otherwise the action
                    // runs directly, so a missing or unloaded ad never blocks the user.
                    if (wallpaperAd != null && wallpaperAd.isLoaded()) {
                        wallpaperAd.show();
                    } else {
                        openWallpaperService(pager.getCurrentItem());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == settingButton) {
            try {
                boolean purchase = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
                if (purchase) {
                    startActivity(new Intent(AppAnalogNeonClock.getInstance(), SettingActivity.class));
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                } else {
                    // Like the wallpaper button: the ad is shown only when loaded, and onAdClosed
                    // opens settings later.
                    if (settingAd != null && settingAd.isLoaded()) {
                        settingAd.show();
                    } else {
                        startActivity(new Intent(AppAnalogNeonClock.getInstance(), SettingActivity.class));
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
}
