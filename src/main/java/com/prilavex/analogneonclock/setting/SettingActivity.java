/*
 * Settings screen for the clock: it loads each stored preference from AppPrefs into a view, and
 * every later change is written straight back to AppPrefs from that view's listener, so there is
 * no separate save step. initViews binds the views and registers all listeners, and only then
 * calls restoreSettings, so restored values that change a view's state pass through those
 * listeners and are stored again. Color cards open a picker tagged with a type code 1 to 7, the
 * clock card opens a ten-item face chooser, and the reset card clears AppPrefs but keeps the
 * purchase flag and app language.
 */
package com.prilavex.analogneonclock.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.prilavex.analogneonclock.AppAnalogNeonClock;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.base.BaseActivity;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.helper.NetworkHelper;
import com.prilavex.analogneonclock.widget.CircularTextView;
import com.prilavex.analogneonclock.widget.CustomEdittext;
import com.prilavex.analogneonclock.widget.CustomTextview;

/**
 * Acts as the one listener for the check boxes and the font radio group through the two interfaces
 * here, and for the cards through the onClick override. Each callback tells its source apart by
 * view id or by comparing the view against the card fields.
 */
public class SettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Clock-size slider; its progress is the stored size minus 50.
     */
    private AppCompatSeekBar sizeSeekBar;
    /**
     * Preview of the chosen clock face, loaded by drawable name from the stored face index.
     */
    private AppCompatImageView clockFaceImage;
    /**
     * Display and speech toggles; the 12-hour and 24-hour boxes share one stored flag and are kept
     * opposite to each other by onCheckedChanged.
     */
    private CheckBox speakTimeCheck, format12hrCheck, format24hrCheck, showSecondCheck, showDateCheck,
            showDigitalClockCheck;
    /**
     * Tappable cards routed through onClick: seven open the color picker, clockCard opens the face
     * chooser and resetCard opens the reset confirmation.
     */
    private CardView bgColorCard, numberColorCard, secondColorCard, minuteHoursColorCard,
            labelColorCard, digitalClockColorCard, dateColorCard, resetCard, clockCard;
    /**
     * Swatches showing each stored color; showColorDialog repaints the matching one when a color
     * is confirmed with OK.
     */
    private CircularTextView bgColorText, numberColorText, secondColorText, minuteHoursColorText, labelColorText,
            digitalClockColorText, dateColorText;
    /**
     * Label text, stored trimmed on every edit.
     */
    private CustomEdittext labelEdit;
    /**
     * Six font choices; a child's index in this group is the stored font value, so child order
     * must match typeface indexes 0 to 5.
     */
    private RadioGroup fontStyleGroup;

    /**
     * Containers for native ads; each is filled or hidden by its own load request.
     */
    private CardView nativeAdCard1, nativeAdCard2, nativeAdCard3;
    /**
     * Interval toggles, each stored under its own key, so any combination may be on at once.
     */
    private CheckBox interval15MinCheck, interval30MinCheck, interval1HourCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before initViews looks them up.
        setContentView(R.layout.activity_setting);
        initViews();
    }

    /**
     * Display color picker dialog
     *
     * @param type       : Color type
     * @param colorValue : color for selection
     */
    private void showColorDialog(final int type, int colorValue) {
        // Opens the picker with the current color preselected. Nothing is stored while the user
        // drags, because onColorSelected is empty; only OK saves, and Cancel leaves the stored
        // color and its swatch unchanged.
        com.flask.colorpicker.builder.ColorPickerDialogBuilder.with(SettingActivity.this)
                .setTitle(getString(R.string.cheese_color4))
                .initialColor(colorValue)
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton(getString(R.string.alert_ok), new com.flask.colorpicker.builder.ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The type code from onClick picks both the preference key and the swatch
                        // to repaint; for example, type 3 stores the color under the second-hand
                        // key and repaints secondColorText. A code outside 1 to 7 matches no case,
                        // so the chosen color is dropped.
                        switch (type) {
                            case 1:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyBackGroundColor), selectedColor);
                                bgColorText.setSolidColor(selectedColor);
                                break;
                            case 2:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyNumberColor), selectedColor);
                                numberColorText.setSolidColor(selectedColor);
                                break;
                            case 3:
                                AppPrefs.getInstance().put(getString(R.string.prefKeySecondColor), selectedColor);
                                secondColorText.setSolidColor(selectedColor);
                                break;
                            case 4:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyMinuteHoursColor), selectedColor);
                                minuteHoursColorText.setSolidColor(selectedColor);
                                break;
                            case 5:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyLabelColor), selectedColor);
                                labelColorText.setSolidColor(selectedColor);
                                break;
                            case 6:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyDigitalClockColor), selectedColor);
                                digitalClockColorText.setSolidColor(selectedColor);
                                break;
                            case 7:
                                AppPrefs.getInstance().put(getString(R.string.prefKeyDateColor), selectedColor);
                                dateColorText.setSolidColor(selectedColor);
                                break;
                        }
                    }
                }).setNegativeButton(getString(R.string.alert_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).build().show();
    }

    /**
     * Set up the toolbar, views and listeners, then show the stored settings
     */
    public void initViews() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar's action bar here because setSupportActionBar
        // was just called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow just closes the screen; nothing is pending, since every setting was stored
        // when it changed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Every view is bound before any listener is attached, and restoreSettings at the end
        // relies on all these fields being set.
        sizeSeekBar = findView(R.id.activity_setting_seekbar_size);
        bgColorCard = findView(R.id.activity_setting_card_bgcolor);
        numberColorCard = findView(R.id.activity_setting_card_number_color);
        secondColorCard = findView(R.id.activity_setting_card_secondcolor);
        minuteHoursColorCard = findView(R.id.activity_setting_card_minutehourscolor);
        labelColorCard = findView(R.id.activity_setting_card_labelcolor);
        digitalClockColorCard = findView(R.id.activity_setting_card_digitalclockcolor);
        dateColorCard = findView(R.id.activity_setting_card_datecolor);
        resetCard = findView(R.id.activity_setting_card_reset);
        clockCard = findView(R.id.activity_setting_card_clock);

        bgColorText = findView(R.id.activity_setting_tv_bgcolor);
        numberColorText = findView(R.id.activity_setting_tv_numbercolor);
        secondColorText = findView(R.id.activity_setting_tv_secondcolor);
        minuteHoursColorText = findView(R.id.activity_setting_tv_minutehourscolor);
        labelColorText = findView(R.id.activity_setting_tv_labelcolor);
        digitalClockColorText = findView(R.id.activity_setting_tv_digitalclockcolor);
        dateColorText = findView(R.id.activity_setting_tv_datecolor);
        clockFaceImage = findView(R.id.activity_setting_iv_planet);

        speakTimeCheck = findView(R.id.activity_setting_ck_speaktime);
        format12hrCheck = findView(R.id.activity_setting_ck_12hr);
        format24hrCheck = findView(R.id.activity_setting_ck_24hr);
        showSecondCheck = findView(R.id.activity_setting_ck_show_secondhand);

        labelEdit = findView(R.id.activity_setting_edt_label);
        showDigitalClockCheck = findView(R.id.activity_setting_ck_show_digitalclock);
        showDateCheck = findView(R.id.activity_setting_ck_show_date);

        fontStyleGroup = findView(R.id.activity_setting_rbg_font);

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts slider progress up by 50 to get the stored size, the reverse of
                // restoreSettings; for example, progress 0 stores 50 and progress 50 stores the
                // default of 100. It stores on every change, including one made by setProgress
                // during restore.
                AppPrefs.getInstance().put(getString(R.string.prefKeyClockSize), progress + 50);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // These cards use this activity as their click listener; onClick tells them apart by
        // comparing the view against each field.
        bgColorCard.setOnClickListener(this);
        numberColorCard.setOnClickListener(this);
        secondColorCard.setOnClickListener(this);
        minuteHoursColorCard.setOnClickListener(this);
        labelColorCard.setOnClickListener(this);
        digitalClockColorCard.setOnClickListener(this);
        dateColorCard.setOnClickListener(this);
        clockCard.setOnClickListener(this);
        resetCard.setOnClickListener(this);

        // All check boxes share onCheckedChanged, which switches on the view id to find the
        // preference key.
        speakTimeCheck.setOnCheckedChangeListener(this);
        format12hrCheck.setOnCheckedChangeListener(this);
        format24hrCheck.setOnCheckedChangeListener(this);
        showSecondCheck.setOnCheckedChangeListener(this);
        showDigitalClockCheck.setOnCheckedChangeListener(this);
        showDateCheck.setOnCheckedChangeListener(this);
        fontStyleGroup.setOnCheckedChangeListener(this);

        labelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Saves the trimmed text on every keystroke, so leading or trailing spaces are
                // never stored, and clearing the field stores an empty string.
                AppPrefs.getInstance().put(getString(R.string.prefKeyLabel), charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Ads are requested only when the stored purchase flag is false and the network check
        // passes; otherwise the cards keep the visibility the layout gives them.
        nativeAdCard1 = findView(R.id.card_nativead1);
        nativeAdCard2 = findView(R.id.card_nativead2);
        nativeAdCard3 = findView(R.id.card_nativead3);

        // if already purchased the items, hide the ads
        if (!AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false)) {
            // check network connection is available
            if (NetworkHelper.checkNetworkConnection(this, false, false, false)) {
                // show ad
                loadNativeAd(nativeAdCard1);
                // Each card issues its own request, so one card may show an ad while another is
                // hidden after a failure.
                loadNativeAd(nativeAdCard2);
                loadNativeAd(nativeAdCard3);
            }
        }

        // Interval boxes get their listener here, still before restoreSettings, so their restored
        // states are written back like the others.
        interval15MinCheck = findView(R.id.activity_setting_ck_interval_15minute);
        interval30MinCheck = findView(R.id.activity_setting_ck_interval_30minute);
        interval1HourCheck = findView(R.id.activity_setting_ck_interval_1hour);

        interval15MinCheck.setOnCheckedChangeListener(this);
        interval30MinCheck.setOnCheckedChangeListener(this);
        interval1HourCheck.setOnCheckedChangeListener(this);

        // Runs last so that every field is bound and every listener registered; restored values
        // that change a view's state flow through those listeners into AppPrefs again.
        restoreSettings();
    }

    /**
     * restore all settings
     */
    private void restoreSettings() {
        // clock size
        sizeSeekBar.setProgress(AppPrefs.getInstance().get(getString(R.string.prefKeyClockSize), 100) - 50);

        ((RadioButton) fontStyleGroup.getChildAt(0)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(0));
        ((RadioButton) fontStyleGroup.getChildAt(1)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(1));
        ((RadioButton) fontStyleGroup.getChildAt(2)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(2));
        ((RadioButton) fontStyleGroup.getChildAt(3)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(3));
        ((RadioButton) fontStyleGroup.getChildAt(4)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(4));
        ((RadioButton) fontStyleGroup.getChildAt(5)).setTypeface(AppAnalogNeonClock.getInstance().getTypeface(5));

        // Each of the six radio buttons is drawn in the typeface with its own index, then the
        // stored index, default 0, checks the matching child. Checking it fires the group's
        // onCheckedChanged, which stores that same index again.
        int fontPosition = AppPrefs.getInstance().get(getString(R.string.prefKeyFontStyle), 0);
        ((RadioButton) fontStyleGroup.getChildAt(fontPosition)).setChecked(true);

        // Turns the stored face index, default 8, into a drawable name through
        // AppUtils.getClockName and then into a resource id by name; getIdentifier returns 0 when
        // no drawable has that name.
        clockFaceImage.setImageResource(AppAnalogNeonClock.getInstance().getResources().
                getIdentifier(AppUtils.getClockName(AppPrefs.getInstance().get(getString(R.string.prefKeyPlanet),
                        8)), "drawable", AppAnalogNeonClock.getInstance().getPackageName()));

        // set color
        bgColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));
        // These defaults must match the ones in onClick so the swatch and the picker's starting
        // color agree: white for every part except the second hand, which defaults to red.
        numberColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyNumberColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));
        secondColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeySecondColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorRed)));
        minuteHoursColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyMinuteHoursColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));
        digitalClockColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyDigitalClockColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));
        dateColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyDateColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));
        labelColorText.setSolidColor(AppPrefs.getInstance().get(getString(R.string.prefKeyLabelColor),
                android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite)));

        // display secondhand
        showSecondCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyShowSecond), true));

        // speak time
        speakTimeCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyisSpeak), true));

        // 12Hr format
        format12hrCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyis12Hr), true));
        // 24Hr format
        format24hrCheck.setChecked(!format12hrCheck.isChecked());

        // set label text
        labelEdit.setText(AppPrefs.getInstance().get(getString(R.string.prefKeyLabel),
                getString(R.string.prilavex)));
        // Puts the cursor after the restored label. The setText above also fired the TextWatcher,
        // which stores the label again, trimmed.
        if (labelEdit.getText().toString().trim().length() > 0) {
            labelEdit.setSelection(labelEdit.getText().toString().trim().length());
        }

        // display digital clock
        showDigitalClockCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyShowDigitalClock),
                true));

        // display date
        showDateCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyShowDate), true));

        // interval of every 15 minutes
        interval15MinCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyInterval15minute),
                false));

        // interval of every 30 minutes
        interval30MinCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyInterval30minute),
                false));

        // interval of every hour
        interval1HourCheck.setChecked(AppPrefs.getInstance().get(getString(R.string.prefKeyInterval1hour),
                true));
    }

    /**
     * Load native ad
     */
    void loadNativeAd(final CardView cardView) {

        // Checks the network again, so a call made without connectivity does nothing and the card
        // keeps its current state.
        if (NetworkHelper.checkNetworkConnection(this, false, false, false)) {

            // A fresh ad view is inflated for each call, so every card gets its own; it has no
            // parent until an ad arrives and it is added to the card.
            final NativeContentAdView adView = (NativeContentAdView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.ad_content, null);

            AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.nativeadvanceid));

            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {

                    // The view is filled before it is attached; then anything already in the card
                    // is replaced and the card is made visible.
                    bindNativeAd(nativeContentAd, adView);

                    cardView.removeAllViews();
                    cardView.addView(adView);
                    cardView.setVisibility(View.VISIBLE);
                }
            });

            // On a load failure the card is hidden so no empty slot shows; the error code is not
            // used.
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    cardView.setVisibility(View.GONE);
                }
            }).build().loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

    }

    /**
     * Bind the native ad
     *
     * @param nativeContentAd native content ad
     * @param adView          native ad layout
     */
    private void bindNativeAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {

        // register the asset views of the ad layout
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        // Each asset view is registered with the ad view first, so the getters below return these
        // views; setNativeAd comes last, once the text is bound.
        adView.setMediaView(adView.findViewById(R.id.contentad_imagevideo));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Attaches the ad to the view only after all assets are in place.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Show clock selection list
     */
    void showClockPicker() {

        // Item positions 0 to 9 are the stored face index; the default 8 preselects Clock 9.
        CharSequence[] items = new CharSequence[] {"Clock 1", "Clock 2", "Clock 3","Clock 4",
                "Clock 5", "Clock 6", "Clock 7","Clock 8", "Clock 9", "Clock 10"};

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setTitle(R.string.select_clock)
                .setSingleChoiceItems(items, AppPrefs.getInstance().get(getString(R.string.prefKeyPlanet),
                8), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                // Stores and previews the face as soon as an item is tapped. OK and Cancel both
                // only close the dialog, so Cancel does not undo the choice.
                AppPrefs.getInstance().put(getString(R.string.prefKeyPlanet), position);
                clockFaceImage.setImageResource(AppAnalogNeonClock.getInstance().getResources().getIdentifier(AppUtils.getClockName
                        (position), "drawable", AppAnalogNeonClock.getInstance().getPackageName()));

            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).create().show();
    }

    /**
     * Reset warning dialog
     */
    public void showResetDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        // show custom dialog
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_are_you_sure, null);

        builder.setView(dialogView);
        final android.support.v7.app.AlertDialog dialog = builder.create();

        // Must come before the dialog is shown, since a window feature cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Copies the current window attributes, then widens the dialog to the full screen width
        // with its height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }

        // A transparent background lets the custom layout supply its own shape.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so back presses and outside taps do nothing; only Yes or No closes it.
        dialog.setCancelable(false);

        // Message and buttons are looked up in the inflated dialog view, not in the activity
        // layout.
        CustomTextview tvMessage = dialogView.findViewById(R.id.dialog_warning_tvMessage);
        tvMessage.setText(getString(R.string.msw_reset));

        CustomTextview yesText = dialogView.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview noText = dialogView.findViewById(R.id.dialog_warning_tvNo);

        // Yes runs in a fixed order: read what must survive, clear everything, reload the views
        // from defaults, then put the kept values back. During the reload, any default that
        // changes a view's state passes through the listeners and is stored again.
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // backup some settings
                boolean isPurchased = AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false);
                // Both kept values are read before clear wipes the store; language is read through
                // getPreferences, while it is written back through getInstance below.
                int language = AppAnalogNeonClock.getPreferences().get(getString(R.string.prefKeyAppLanguage),
                        0);

                // reset all
                AppPrefs.getInstance().clear();

                // restore app settings again
                restoreSettings();

                // restore some settings
                AppPrefs.getInstance().put(getString(R.string.prefKeyPurchase), isPurchased);
                // Put back after restoreSettings; that method reads neither value, so the restored
                // views do not depend on them.
                AppPrefs.getInstance().put(getString(R.string.prefKeyAppLanguage), language);

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Back closes the screen directly; there is nothing to save, because each change was stored
     * when it was made.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Stores the box's new state under the key for its id; ids not listed are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {
            case R.id.activity_setting_ck_speaktime:
                AppPrefs.getInstance().put(getString(R.string.prefKeyisSpeak), isChecked);
                break;
            // The 12-hour and 24-hour boxes mirror each other and store one flag. For example,
            // checking 24-hour stores is12Hr false and unchecks 12-hour. Its callback stores false
            // again and tries to check 24-hour, which is already checked, so no further callback
            // fires and the loop ends.
            case R.id.activity_setting_ck_12hr:
                AppPrefs.getInstance().put(getString(R.string.prefKeyis12Hr), isChecked);
                format24hrCheck.setChecked(!isChecked);
                break;
            // Stores the inverse, because the key records 12-hour mode.
            case R.id.activity_setting_ck_24hr:
                AppPrefs.getInstance().put(getString(R.string.prefKeyis12Hr), !isChecked);
                format12hrCheck.setChecked(!isChecked);
                break;
            case R.id.activity_setting_ck_show_secondhand:
                AppPrefs.getInstance().put(getString(R.string.prefKeyShowSecond), isChecked);
                break;
            case R.id.activity_setting_ck_show_digitalclock:
                AppPrefs.getInstance().put(getString(R.string.prefKeyShowDigitalClock), isChecked);
                break;
            case R.id.activity_setting_ck_show_date:
                AppPrefs.getInstance().put(getString(R.string.prefKeyShowDate), isChecked);
                break;
            case R.id.activity_setting_ck_interval_15minute:
                AppPrefs.getInstance().put(getString(R.string.prefKeyInterval15minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_30minute:
                AppPrefs.getInstance().put(getString(R.string.prefKeyInterval30minute), isChecked);
                break;
            case R.id.activity_setting_ck_interval_1hour:
                AppPrefs.getInstance().put(getString(R.string.prefKeyInterval1hour), isChecked);
                break;
        }
    }

    /**
     * Finds the checked button by scanning the six children rather than reading the id argument,
     * so the stored value is a child position from 0 to 5. When none is checked, for example after
     * a cleared check, nothing is stored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        int fontPosition = 0;

        if (((RadioButton) fontStyleGroup.getChildAt(0)).isChecked()) {
            fontPosition = 0;
        } else if (((RadioButton) fontStyleGroup.getChildAt(1)).isChecked()) {
            fontPosition = 1;
        } else if (((RadioButton) fontStyleGroup.getChildAt(2)).isChecked()) {
            fontPosition = 2;
        } else if (((RadioButton) fontStyleGroup.getChildAt(3)).isChecked()) {
            fontPosition = 3;
        } else if (((RadioButton) fontStyleGroup.getChildAt(4)).isChecked()) {
            fontPosition = 4;
        } else if (((RadioButton) fontStyleGroup.getChildAt(5)).isChecked()) {
            fontPosition = 5;
        } else {
            return;
        }

        // set new font
        AppPrefs.getInstance().put(getString(R.string.prefKeyFontStyle), fontPosition);
    }

    /**
     * Dispatches card clicks by identity. Each color branch reads the stored color with the same
     * default as restoreSettings, then passes it with the type code that showColorDialog maps back
     * to that key.
     */
    @Override
    public void onClick(View view) {

        if (view == bgColorCard) {
            int backgroundColor = AppPrefs.getInstance().get(getString(R.string.prefKeyBackGroundColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(1, backgroundColor);
        } else if (view == numberColorCard) {
            int numberColor = AppPrefs.getInstance().get(getString(R.string.prefKeyNumberColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(2, numberColor);
        } else if (view == secondColorCard) {
            int secondColor = AppPrefs.getInstance().get(getString(R.string.prefKeySecondColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorRed));
            showColorDialog(3, secondColor);
        } else if (view == minuteHoursColorCard) {
            int minuteHourColor = AppPrefs.getInstance().get(getString(R.string.prefKeyMinuteHoursColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(4, minuteHourColor);
        } else if (view == labelColorCard) {
            int labelColor = AppPrefs.getInstance().get(getString(R.string.prefKeyLabelColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(5, labelColor);
        } else if (view == digitalClockColorCard) {
            int digitalClockColor = AppPrefs.getInstance().get(getString(R.string.prefKeyDigitalClockColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(6, digitalClockColor);
        } else if (view == dateColorCard) {
            int dateColor = AppPrefs.getInstance().get(getString(R.string.prefKeyDateColor),
                    android.support.v4.content.ContextCompat.getColor(SettingActivity.this, R.color.colorWhite));
            showColorDialog(7, dateColor);
        } else if (view == clockCard) {
            showClockPicker();
        } else if (view == resetCard) {
            showResetDialog();
        }
    }
}
