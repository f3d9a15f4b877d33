/*
 * Opens the feedback screen through MainActivity's menu and checks its submit button. With no
 * rating it shows the error_msg_feedback dialog and starts nothing. With a rating and a note it
 * sends the text through a chooser, and once a mailto handler resolves it sends ACTION_SENDTO
 * directly. The AppPrefs singleton is cleared first so that no stored values carry over.
 */
package com.prilavex.analogneonclock.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.prilavex.analogneonclock.R;
import com.prilavex.analogneonclock.activity.MainActivity;
import com.prilavex.analogneonclock.helper.AppPrefs;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FeedbackFragmentTest {

    @Before
    public void resetPrefs() {
        ReflectionHelpers.setStaticField(AppPrefs.class, "instance", null);
    }

    @Test
    public void submitNeedsARatingThenMailsRatingAndNote() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets two seconds of looper time pass after launch before onMenuItemClick is called
        // directly.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        main.onMenuItemClick(main.getString(R.string.menu_feedback));
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by the tag "FeedbackFragment", which the menu uses when it adds
        // it.
        View root = main.getSupportFragmentManager().findFragmentByTag("FeedbackFragment").getView();
        View submit = root.findViewById(R.id.feedback_fragment_btn_submit);

        submit.performClick();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.error_msg_feedback),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        root.findViewById(R.id.feedback_fragment_rb_good).performClick();
        ((TextView) root.findViewById(R.id.feedback_fragment_edt_note)).setText("  nice  ");
        // The expected body is label_feedback_body, a space, label_good, a space and the trimmed
        // note, so "  nice  " becomes "nice".
        String body = main.getString(R.string.label_feedback_body) + " " + main.getString(R.string.label_good) + " nice";
        submit.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(body, send.getStringExtra(Intent.EXTRA_TEXT));

        // A ResolveInfo registered for ACTION_SENDTO on the mailto string makes a mail app
        // resolve. The third submit then skips the chooser and puts the same body in an
        // ACTION_SENDTO intent.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse(main.getString(R.string.mailto))), mailApp);
        submit.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(body, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
