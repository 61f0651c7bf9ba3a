/*
 * Tests app start, sign in and logout against the seeded stub server, plus the error paths. Those
 * paths are field checks, a server refusal, a server that is not running, and no network
 * connection.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.Constant;
import util.PreferenceManagerUtil;

/** Start, sign in, logout, offline. */
public class StartTest extends AppTestBase {

    @Test
    public void signedOutStartOpensLoginAndSignInOpensHome() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        // After sign in, the user id, cause and full profile image address are stored from the
        // server's answer.
        assertEquals("1", PreferenceManagerUtil.getUserID(main));
        assertEquals("Environment", PreferenceManagerUtil.getCauseName(main));
        assertEquals(Constant.Proflie_IMAGE_URL + "volunteer.jpg", PreferenceManagerUtil.getProfileImage(main));
        assertTrue(texts(main.findViewById(R.id.navigation_view)).contains("Vera Volunteer"));
        // a stored user id makes the next start go straight home
        next(launch(), MainActivity.class);
    }

    @Test
    public void signInChecksFieldsThenShowsTheServersRefusal() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        EditText email = login.findViewById(R.id.txtEmail);
        EditText password = login.findViewById(R.id.txtPassword);

        login.findViewById(R.id.btnLogIn).performClick();
        assertEquals("please enter Email ID", email.getError().toString());
        // An empty form both marks the email field and shows a general failure toast.
        assertEquals("login failed..!", toast());

        type(login, R.id.txtEmail, "volunteer-at-example");
        login.findViewById(R.id.btnLogIn).performClick();
        assertEquals("please enter valid Email  ID", email.getError().toString());

        type(login, R.id.txtEmail, VOLUNTEER);
        login.findViewById(R.id.btnLogIn).performClick();
        assertEquals("please enter password", password.getError().toString());

        // A wrong password passes the local checks, so the refusal comes from the server and no
        // user id is stored.
        type(login, R.id.txtPassword, "wrong-password");
        login.findViewById(R.id.btnLogIn).performClick();
        waitForToast("Invalid email or password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PreferenceManagerUtil.getUserID(login));
    }

    @Test
    public void unreachableServerShowsErrorFromServer() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        // The server is stopped after the login screen is up, so the request fails and the app
        // shows its generic error toast.
        server.stop();
        type(login, R.id.txtEmail, VOLUNTEER);
        type(login, R.id.txtPassword, PASSWORD);
        login.findViewById(R.id.btnLogIn).performClick();
        waitForToast("Error From server");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineSignInShowsCheckConnectionAndSendsNothing() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the app report that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        type(login, R.id.txtEmail, VOLUNTEER);
        type(login, R.id.txtPassword, PASSWORD);
        login.findViewById(R.id.btnLogIn).performClick();
        assertEquals(login.getString(R.string.check_connection), toast());
        // The pause and idle give any request time to answer. A toast count of 1 shows no later
        // toast, such as a server error, followed the connection message.
        Thread.sleep(300);
        idle();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void logoutAsksThenClearsTheUserAndReturnsToStart() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        drawer(main, R.id.logout);
        // Logout asks first; the positive button confirms.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", PreferenceManagerUtil.getUserID(main));
        assertTrue(main.isFinishing());
        // After logout the app clears the user id, finishes the home screen and starts the splash
        // screen.
        next(main, SplashScreen.class);
    }
}
