/*
 * Checks navigation from the home screen after sign-in, which always leaves the upcoming list in
 * content_frame. Drawer items, the drawer header and the home heading each swap the fragment
 * there, and drawer() idles so the swap and any request finish before the check. About us and FAQ
 * show their string resources in the same txtContent view. Back from those returns to the upcoming
 * list, while back on the upcoming list asks before leaving.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import fragment.FragmentAboutUs;
import fragment.FragmentAppliedEvents;
import fragment.FragmentFAQ;
import fragment.FragmentManageProfile;
import fragment.FragmentMyBlogArticles;
import fragment.FragmentMySchedule;
import fragment.FragmentPastEvent;
import fragment.FragmentUpcomingEvent;

/** Home and drawer, About us and FAQ. */
public class DrawerTest extends AppTestBase {

    @Test
    public void drawerItemsHeaderAndHeadingOpenTheirScreens() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        assertTrue(current(main) instanceof FragmentUpcomingEvent);
        // Items are visited in a chain, so each swap starts from the fragment the previous one
        // left.
        drawer(main, R.id.pastEvent);
        assertTrue(current(main) instanceof FragmentPastEvent);
        drawer(main, R.id.appliedEvents);
        assertTrue(current(main) instanceof FragmentAppliedEvents);
        drawer(main, R.id.myScheddule);
        assertTrue(current(main) instanceof FragmentMySchedule);
        drawer(main, R.id.manageProfile);
        assertTrue(current(main) instanceof FragmentManageProfile);
        drawer(main, R.id.upcomingEvent);
        assertTrue(current(main) instanceof FragmentUpcomingEvent);
        main.findViewById(R.id.txtHeading).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentMyBlogArticles);
        ((android.view.View) main.findViewById(R.id.drawer_Header_Name).getParent()).performClick();
        // The click above lands on the layout holding the header name, not the name view itself,
        // and it opens the profile screen.
        idle();
        assertTrue(current(main) instanceof FragmentManageProfile);
    }

    @Test
    public void aboutUsAndFaqShowTheirTextAndBackReturnsToUpcoming() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        drawer(main, R.id.aboutUs);
        assertTrue(current(main) instanceof FragmentAboutUs);
        // Both About us and FAQ use txtContent, so each check compares against its own string
        // resource.
        assertEquals(main.getString(R.string.about_us), ((TextView) main.findViewById(R.id.txtContent)).getText().toString());
        // Back from About us lands on the upcoming list, which the FAQ step then starts from.
        back(main);
        assertTrue(current(main) instanceof FragmentUpcomingEvent);

        drawer(main, R.id.faq);
        assertTrue(current(main) instanceof FragmentFAQ);
        assertEquals(main.getString(R.string.faq), ((TextView) main.findViewById(R.id.txtContent)).getText().toString());
        back(main);
        assertTrue(current(main) instanceof FragmentUpcomingEvent);
    }

    @Test
    public void backOnUpcomingAsksBeforeExit() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        // The first back on the upcoming list only shows the exit dialog; the activity keeps
        // running until its positive button is pressed.
        back(main);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit?", shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
