/*
 * Stores and reads per-user values (role, email, user id, FCM id, name, profile image, chosen
 * cause and notification count) in the private "LoginPreferences" shared preferences file. Each
 * setter writes one key and calls apply(), which updates memory at once and writes to disk in the
 * background. Each getter returns "" when its key is unset, or 0 for the count. Every method
 * re-fetches the preferences from its context, so calls need no set order. clearSharedPref removes
 * every key, after which the getters return those defaults.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManagerUtil {

    /**
     * Every method overwrites this before use, so it carries nothing between calls except the last
     * reference.
     */
    private static SharedPreferences sharedpreferences;

    /**
     * Passing null removes the key, because putString treats a null value as a remove, so getRole
     * then returns "".
     */
    public static void setRole(Context ctx, String st) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("role", st);
        edit.apply();
    }

    public static String getRole(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        // An empty result means no role was saved or the file was cleared.
        return sharedpreferences.getString("role", "");
    }


    public static void setMail(Context ctx, String st) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("emailid", st);
        edit.apply();
    }

    public static String getMail(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("emailid", "");
    }


    /**
     * The id is kept as a String, so callers that need a number must parse it and must handle ""
     * before the id is first set.
     */
    public static void setUserID(Context ctx, String id) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("uid", id);
        edit.apply();
    }

    public static String getUserID(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("uid", "");
    }

    /**
     * The value is written with putInt, so reading this key with getString would throw
     * ClassCastException.
     */
    public static void setNotificationCount(Context ctx, int count) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putInt("notificationcount", count);
        edit.apply();
    }

    public static int getNotificationCount(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        // Returns 0 when the count was never set or was cleared.
        return sharedpreferences.getInt("notificationcount", 0);
    }

    /**
     * Each call overwrites the previous id, so only the latest value is kept.
     */
    public static void setFCMId(Context ctx, String id) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("fcmid", id);
        edit.apply();
    }

    public static String getFCMId(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("fcmid", "");
    }

    public static void setName(Context ctx, String id) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("name", id);
        edit.apply();
    }

    public static String getName(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("name", "");
    }

    /**
     * Stores the caller's string unchanged; nothing here joins it to Proflie_IMAGE_URL.
     */
    public static void setProfileImage(Context ctx, String id) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("pimage", id);
        edit.apply();
    }

    public static String getProfileImage(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("pimage", "");
    }

    /**
     * The cause id and name are written by separate calls, so a caller must set both to keep them
     * matching.
     */
    public static void setCauseID(Context ctx, String st) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("cause_id", st);
        edit.apply();
    }

    public static String getCauseID(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("cause_id", "");
    }

    public static void setCauseName(Context ctx, String st) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedpreferences.edit();
        edit.putString("cause_name", st);
        edit.apply();
    }

    public static String getCauseName(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences",
                Context.MODE_PRIVATE);
        return sharedpreferences.getString("cause_name", "");
    }

    public static void clearSharedPref(Context ctx) {
        sharedpreferences = ctx.getSharedPreferences("LoginPreferences", Context.MODE_PRIVATE);
        // clear() takes effect before any puts in the same editor, so this empties the whole file.
        // For example, notificationcount then reads 0.
        sharedpreferences.edit().clear().apply();
    }

}
