/*
 * Collects an experience rating and an optional note, then hands them to a mail app as a prefilled
 * feedback message. initViews sets the title and back button and shows a banner ad unless the
 * purchase preference is set. It also routes submit clicks to onClick. onClick validates the
 * choice through checkRating, turns the checked button into a label and passes it with the trimmed
 * note to sendFeedback.
 */
package com.prilavex.analogneonclock.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.fragment.BaseFragment;
import com.prilavex.analogneonclock.helper.AppPrefs;
import com.prilavex.analogneonclock.helper.AppUtils;
import com.prilavex.analogneonclock.widget.CustomButton;
import com.prilavex.analogneonclock.widget.CustomEdittext;

public class FeedbackFragment extends BaseFragment {

    // Declare variables
    private RadioGroup  radioGroup;
    private CustomEdittext edt_note;
    private CustomButton btnSubmit;

    // Method to send Feedback Mail
    private void sendFeedback(String rating, String note) {
        try {
            // ACTION_SENDTO with the mailto data is tried first, so only email apps should be
            // offered the intent.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(getString(R.string.mailto)));
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
            // The body is the feedback label, the rating and the note joined by single spaces; an
            // empty note leaves a trailing space.
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + note);
            // When no app resolves the mailto intent, a plain-text ACTION_SEND with the same
            // recipient, subject and body is offered through a chooser instead.
            if (emailIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(emailIntent);
            } else {
                final Intent fallbackIntent = new Intent(android.content.Intent.ACTION_SEND);
                fallbackIntent.setType("text/plain");
                fallbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.contact_mail)});
                fallbackIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.label_feedback_subject));
                fallbackIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.label_feedback_body) + " " + rating + " " + note);
                startActivity(Intent.createChooser(fallbackIntent, getString(R.string.send_feedback)));
            }
        } catch (Exception e) {
            // Any failure while building or starting the intent is only printed, and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    // Method to check rating radio group
    private boolean checkRating() {
        // Returns true when no button is checked, which means validation failed, and shows the
        // error message through AppUtils before returning.
        if (radioGroup.getCheckedRadioButtonId() == -1) {
            AppUtils.showAlertDialog(getActivity(), "", getString(R.string.error_msg_feedback), getString(R.string.alert_ok), "", false, false);
            return true;
        } else {
            return false;
        }
    }

    // Method for create feedback view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup collection, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_feed_back, collection, false);
    }

    // Method for initialize view
    @Override
    public void initViews(View rootView) {
        ((MainActivity) getActivity()).setTitleAndBackButton(R.string.label_feedback, true);
        AdView mAdView = findView(R.id.bannerAdView, rootView);
        // The purchase flag defaults to false, so the banner is shown and an ad requested unless a
        // purchase has been stored.
        if (AppPrefs.getInstance().get(getString(R.string.prefKeyPurchase), false)) {
            mAdView.setVisibility(View.GONE);
        } else {
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        radioGroup = findView(R.id.feedback_fragment_rg_experience, rootView);
        edt_note = findView(R.id.feedback_fragment_edt_note, rootView);
        btnSubmit = findView(R.id.feedback_fragment_btn_submit, rootView);
        // The fragment itself is the listener, so submit clicks arrive in the onClick override
        // below.
        btnSubmit.setOnClickListener(this);
    }

    // Method for click listener
    @Override
    public void onClick(View mClickView) {
        // The base class handling runs first for every click; only the submit button is handled
        // here.
        super.onClick(mClickView);
        if (mClickView == btnSubmit) {
            // checkRating has already shown the alert, so this branch does nothing more.
            if (checkRating()) {
                // validation error
            } else {
                String rating = "";
                if (radioGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_excellent) {
                    rating = getString(R.string.label_excellent);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_good) {
                    rating = getString(R.string.label_good);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_ok) {
                    // The "ok" choice reuses the alert_ok string as its rating label.
                    rating = getString(R.string.alert_ok);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_notgreat) {
                    rating = getString(R.string.label_not_great);
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.feedback_fragment_rb_bed) {
                    rating = getString(R.string.label_bad);
                }
                // If the checked id matches none of the five buttons, rating stays empty and the
                // mail is still sent.
                sendFeedback(rating, edt_note.getText().toString().trim());
            }
        }
    }

}
