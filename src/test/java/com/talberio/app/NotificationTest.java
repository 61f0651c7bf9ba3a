/*
 * Checks the notification badge and the notifications screen. The badge shows a count kept through
 * PreferenceManagerUtil: one test stores two before sign-in, the other raises it by sending two
 * pushes to the messaging service. Opening the bell hides the badge and clears the count, and the
 * notifications screen lists what the stub server returns. A title opens the organiser's profile
 * in that activity's content_frame, and back removes it without closing the activity.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fragment.FragmentNGOProfile;

import util.PreferenceManagerUtil;

/** Notifications and the notification badge. */
public class NotificationTest extends AppTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bellOpensTheNotificationsNewestFirstAndATitleOpensTheOrganiser() throws Exception {
        // Stored through the test application before sign-in, so the home screen reads two when it
        // sets the badge.
        PreferenceManagerUtil.setNotificationCount(RuntimeEnvironment.getApplication(), 2);
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.notification_badge));
        main.findViewById(R.id.imgNotification).performClick();
        // The badge is hidden by the click itself, before the notifications activity is even
        // created.
        assertEquals(View.GONE, main.findViewById(R.id.notification_badge).getVisibility());
        NotificationActivity notifications = next(main, NotificationActivity.class);
        // By the time the notifications screen is set up, the stored count is back to zero.
        assertEquals(0, PreferenceManagerUtil.getNotificationCount(notifications));
        waitFor(() -> recyclerChildren(notifications) == 2);
        // Newest first: the approval notice comes before the thank-you.
        assertEquals(Arrays.asList("Your application for Tree Plantation Day was approved", "Thank you for joining Food Distribution"),
                column(notifications, R.id.notificationRecycler, R.id.txtNotificationTitle));
        // The time view's text has padding, so it is trimmed before the times are compared.
        assertEquals("8:00 AM to 12:00 PM", text(row(notifications, R.id.notificationRecycler, 0), R.id.txttime).trim());

        row(notifications, R.id.notificationRecycler, 0).findViewById(R.id.txtNotificationTitle).performClick();
        idle();
        assertTrue(notifications.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentNGOProfile);
        waitFor(() -> text(notifications.getWindow().getDecorView(), R.id.txtName).equals("Green Earth NGO"));
        back(notifications);
        // Back pops only the profile fragment, leaving content_frame empty and the notifications
        // activity still open.
        assertNull(notifications.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertFalse(notifications.isFinishing());
    }

    static int recyclerChildren(NotificationActivity activity) {
        // A separate counter is needed because recyclerFilled looks only at eventRecycler.
        return ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.notificationRecycler)).getChildCount();
    }

    @Test
    public void aPushedMessageRaisesTheCountAndShowsTheBadge() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        TextView badge = main.findViewById(R.id.notification_badge);
        // The count starts at zero in each test, so the badge is hidden after sign-in.
        assertEquals(View.GONE, badge.getVisibility());
        for (int i = 0; i < 2; i++) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "New event near you");
            // Each push is delivered as its own start command with a distinct start id, as the
            // messaging service would get it.
            Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, i);
        }
        idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two pushes raise the count to two, which the badge shows once the main looper has run.
        assertEquals("2", badge.getText().toString());
    }
}
