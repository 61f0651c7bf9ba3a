/*
 * Tests the profile screens end to end against the seeded stub server. Each test signs in through
 * the login screen, opens the manage profile screen from the drawer, and waits for the server's
 * answer before checking what it shows. The tests then cover editing the profile, rejected input,
 * and changing the password. The password test finishes by signing in again with the new password.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import fragment.FragmentChangePassword;
import fragment.FragmentEditProfile;
import fragment.FragmentManageProfile;

import util.PreferenceManagerUtil;

/** My profile, edit profile, change password. */
public class ProfileTest extends AppTestBase {

    /**
     * Searches the whole activity window, so it finds a view in whichever fragment currently fills
     * content_frame. It throws if the id is not a TextView.
     */
    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Signs in, opens My Profile from the drawer, then waits until txtName shows the expected
     * name.
     */
    static MainActivity openProfile(String email, String password, String name) throws Exception {
        MainActivity main = signIn(email, password);
        drawer(main, R.id.manageProfile);
        // The profile fields are filled only when the request is answered, so the name is the sign
        // that the data is bound. Checks made earlier would read empty fields.
        waitFor(() -> text(main, R.id.txtName).equals(name));
        return main;
    }

    static MainActivity openProfile() throws Exception {
        return openProfile(VOLUNTEER, PASSWORD, "Vera Volunteer");
    }

    /**
     * The added qualifier sets a German locale on top of the base config, so number parsing meets
     * a comma decimal mark.
     */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void profileShowsSeededFieldsRatingAndEndedApprovedEvents() throws Exception {
        MainActivity main = openProfile();
        assertEquals("volunteer@example.com", text(main, R.id.txtEmail));
        // The date of birth is shown as dd-MM-yyyy, the same form the edit screen's check
        // requires.
        assertEquals("07-04-1995", text(main, R.id.txtdob));
        assertEquals("Teacher", text(main, R.id.txtOccupation));
        assertEquals("Environment", text(main, R.id.txtCauses));
        // ratings 4 and 5, under a locale whose decimal mark is a comma
        assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.mRatingbar)).getRating(), 0.01);
        // The "not available" text stays hidden when a rating exists; the next test covers the
        // opposite case.
        assertEquals(View.GONE, main.findViewById(R.id.txtRatingNA).getVisibility());
        // Food Distribution 4 h on one day, Blood Donation Camp 6 h on two days; Tree Plantation is ahead
        assertEquals("2", text(main, R.id.txtNoOfEventAttended));
        // The hours add up as 4 + 6 × 2 = 16, since each day of a multi-day event counts.
        assertEquals("16", text(main, R.id.txtNoOfHourAttended));

        // turned before the header's profile answers: the old screen lets go, and only the new home observes
        ((View) main.findViewById(R.id.drawer_Header_Name).getParent()).performClick();
        // Runs the fragment transaction from the header click now, so its profile request is in
        // flight when the activity is rebuilt.
        main.getSupportFragmentManager().executePendingTransactions();
        main.recreate();
        // Waits until every dialog shown so far, including the pending request's progress dialog,
        // has closed.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // A count of 2 would mean the destroyed activity had stayed registered on the
        // application's observable.
        assertEquals(1, ((AppMain) main.getApplication()).getObserver().countObservers());
    }

    @Test
    public void profileWithoutRatingOrEndedEventsShowsNotAvailable() throws Exception {
        // This seeded account has no ratings and no ended approved events.
        MainActivity main = openProfile("ngo@example.com", "ngo12345", "Green Earth NGO");
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtRatingNA).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mRatingbar).getVisibility());
        // Zero events is shown as "0", not left empty.
        assertEquals("0", text(main, R.id.txtNoOfEventAttended));
    }

    @Test
    public void editSavesShowsTheNewValuesAndRefreshesTheDrawerHeader() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.btnEditProfile).performClick();
        idle();
        // The idle that follows the click ran the transaction, so the edit fragment is already in
        // place.
        assertTrue(current(main) instanceof FragmentEditProfile);
        // The edit form is pre-filled from the profile the manage screen loaded.
        assertEquals("07-04-1995", text(main, R.id.edDob));
        assertEquals("Teacher", text(main, R.id.edOccupation));
        type(main, R.id.edName, "Vera Helper");
        type(main, R.id.edOccupation, "Nurse");
        main.findViewById(R.id.btnSave).performClick();
        // waitForToast also idles until the profile request started by the return to the manage
        // screen is answered.
        waitForToast("Profile updated successfully");
        assertTrue(current(main) instanceof FragmentManageProfile);
        waitFor(() -> text(main, R.id.txtName).equals("Vera Helper"));
        assertEquals("Nurse", text(main, R.id.txtOccupation));
        // The save also updates the drawer header and the stored name, not only the profile
        // screen.
        assertEquals("Vera Helper", text(main, R.id.drawer_Header_Name));
        assertEquals("Vera Helper", PreferenceManagerUtil.getName(main));
    }

    @Test
    public void editRefusesAnEmptyRequiredFieldAndABadDate() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.btnEditProfile).performClick();
        idle();
        // A lone space is refused like an empty field.
        type(main, R.id.edName, " ");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("please enter name", ((EditText) main.findViewById(R.id.edName)).getError().toString());
        type(main, R.id.edName, "Vera");
        // Slashes fail the dd-MM-yyyy check even though the day, month and year are right.
        type(main, R.id.edDob, "1995/04/07");
        main.findViewById(R.id.btnSave).performClick();
        assertEquals("please enter date of birth as dd-MM-yyyy", ((EditText) main.findViewById(R.id.edDob)).getError().toString());
        // A failed local check keeps the edit screen open.
        assertTrue(current(main) instanceof FragmentEditProfile);

        // offline, no profile came: there is nothing to edit yet
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no network the profile request cannot run, so the reopened screen has no profile
        // data.
        drawer(main, R.id.manageProfile);
        main.findViewById(R.id.btnEditProfile).performClick();
        idle();
        // Without loaded data, the edit button does not leave the manage screen.
        assertTrue(current(main) instanceof FragmentManageProfile);
    }

    /**
     * Fills the three fields and submits without waiting; callers either read a field error or
     * wait for a toast.
     */
    static void changePassword(MainActivity main, String old, String fresh, String confirm) {
        type(main, R.id.edOldPassword, old);
        type(main, R.id.edNewPassword, fresh);
        type(main, R.id.edConfirmPassword, confirm);
        main.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void changePasswordChecksTheOldOneAndOnlyTheNewOneSignsInAfter() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.btnChangePass).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentChangePassword);

        // A mismatch is caught on the device and shown as an error on the confirm field.
        changePassword(main, PASSWORD, "fresh-pass", "other-pass");
        assertEquals("passwords do not match", ((EditText) main.findViewById(R.id.edConfirmPassword)).getError().toString());
        // A wrong old password passes the local checks and is refused by the server, so the screen
        // stays open.
        changePassword(main, "not-my-password", "fresh-pass", "fresh-pass");
        waitForToast("Old password is incorrect");
        assertTrue(current(main) instanceof FragmentChangePassword);
        changePassword(main, PASSWORD, "fresh-pass", "fresh-pass");
        waitForToast("Password changed successfully");
        assertTrue(current(main) instanceof FragmentManageProfile);
        main.findViewById(R.id.btnChangePass).performClick();
        idle();
        // Back from a reopened change screen returns to the manage screen, so that screen sits
        // below it on the back stack.
        back(main);
        assertTrue(current(main) instanceof FragmentManageProfile);

        // Clearing the stored preferences removes the user id, so the next launch opens the login
        // screen.
        PreferenceManagerUtil.clearSharedPref(main);
        LoginActivity login = next(launch(), LoginActivity.class);
        type(login, R.id.txtEmail, VOLUNTEER);
        type(login, R.id.txtPassword, PASSWORD);
        login.findViewById(R.id.btnLogIn).performClick();
        // The server no longer accepts the old password.
        waitForToast("Invalid email or password");
        signIn(VOLUNTEER, "fresh-pass");
    }
}
