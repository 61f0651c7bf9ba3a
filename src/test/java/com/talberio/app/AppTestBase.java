package com.talberio.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.NgoServer;
import util.Constant;
import util.VolleySingleton;

/**
 * Runs the app under Robolectric against the stub server: a fresh seeded server per test, unless
 * the system property talberio.base_url points at one already running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public abstract class AppTestBase {

    static final String VOLUNTEER = "volunteer@example.com";
    static final String PASSWORD = "volunteer123";

    NgoServer server;

    @Before
    public void startServer() throws Exception {
        if (System.getProperty("talberio.base_url") == null) {
            server = NgoServer.start(0);
            Constant.BASE_URL = server.baseUrl();
            Constant.IMAGE_URL = Constant.BASE_URL + "uploads/events/";
            Constant.Proflie_IMAGE_URL = Constant.BASE_URL + "uploads/profile_image/";
        }
    }

    @After
    public void stopServer() throws Exception {
        // Robolectric makes a new Application per test while the static Volley queue outlives it.
        Field instance = VolleySingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        VolleySingleton volley = (VolleySingleton) instance.get(null);
        if (volley != null) {
            volley.getRequestQueue().stop();
            instance.set(null, null);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Idles the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        boolean done;
        while (!(done = condition.getAsBoolean()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done);
    }

    /** Waits for the next activity that from starts and creates it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertTrue(started[0].getComponent().getClassName(), started[0].getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    static Activity launch() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /** From the app's start, signs in through the login screen and returns the home screen. */
    static MainActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = next(launch(), LoginActivity.class);
        type(login, R.id.txtEmail, email);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogIn).performClick();
        MainActivity main = next(login, MainActivity.class);
        waitFor(() -> recyclerFilled(main));
        return main;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for the toast, then for a request that its screen change started. */
    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(toast()));
        idle();
    }

    static void drawer(MainActivity main, int item) throws InterruptedException {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** Runs what the main looper holds, then waits for a request in flight to be answered. */
    static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    static void back(Activity activity) throws InterruptedException {
        activity.onBackPressed();
        idle();
    }

    static View row(Activity activity, int listId, int position) {
        return ((RecyclerView) activity.findViewById(listId)).getChildAt(position);
    }

    /** The first view of that type under root, or null. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of one view in each row of the list that the screen shows. */
    static List<String> column(Activity activity, int listId, int viewId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(viewId)).getText().toString().trim());
        }
        return out;
    }

    static Fragment current(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static boolean recyclerFilled(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.eventRecycler);
        return list != null && list.getAdapter() != null && list.getChildCount() > 0;
    }

    /** Every TextView text under a view, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && !(view instanceof Button)) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
