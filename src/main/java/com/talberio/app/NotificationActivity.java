/*
 * Fetches the signed-in user's notifications from the server and lists them, and it opens an
 * organiser's profile when an item's button asks for it. onCreate clears the stored notification
 * count and, if the device is online, calls MyNotificatinReq, which POSTs the user id through the
 * shared Volley queue. The success listener parses the reply into NotificationData objects in
 * notificationList, reverses the list, and only then builds the adapter. The adapter reports
 * button presses back through onButtonClickListner, which looks the item up by position in that
 * adapter.
 */
package com.talberio.app;

import adapter.NotificationAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import entity.NotificationData;
import fragment.FragmentNGOProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;

import util.PreferenceManagerUtil;
import util.VolleySingleton;

public class NotificationActivity extends AppCompatActivity implements NotificationAdapter.CustomButtonClickListner {

    /**
     * Filled only by the success listener and then handed to the adapter, so the adapter shows
     * this same list.
     */
    ArrayList<NotificationData> notificationList;
    NotificationAdapter ntAdapter;
    RecyclerView ntRecycler;
    /**
     * Created in MyNotificatinReq; the success and error listeners are the only places that
     * dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        notificationList = new ArrayList<NotificationData>();
        ntRecycler = findViewById(R.id.notificationRecycler);
        // The count is cleared before the connection check, so it is reset even when no request is
        // sent.
        PreferenceManagerUtil.setNotificationCount(NotificationActivity.this, 0);
        // When offline, no request is sent and no adapter is set, so the list stays empty.
        if (ConnectionDetection.isOnline(NotificationActivity.this))
        {
            MyNotificatinReq();
        }
        else
        {
            Toast.makeText(NotificationActivity.this,""+getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The dialog cannot be cancelled, so the screen stays blocked until one of the two Volley
     * listeners dismisses it.
     */
    private void MyNotificatinReq() {
        progressDialog = new ProgressDialog(NotificationActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.FcmNotifications;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("notificotionResponse",response);
                try {
                    JSONObject jsonNotification = new JSONObject(response);
                    // A missing "status" key throws JSONException and ends in the catch block. Any
                    // value other than "success" only shows the no-notification toast.
                    if (jsonNotification.getString("status").equals("success")) {
                        // The items sit one level down, in a reply shaped like
                        // {"status":"success","data":{"data":[...]}}.
                        JSONObject jsonObject = jsonNotification.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Every key below is read with getString. If any item lacks one,
                        // JSONException stops parsing and no adapter is set, so only the server
                        // error is shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            NotificationData notification = new NotificationData();
                            notification.setNtAtitle(item.getString("event_name"));
                            notification.setNtText(item.getString("description"));

                            ///getting data for message
                            notification.setMessage(item.getString("message"));
                            notification.setStart_date(item.getString("date"));
                            notification.setEnd_date(item.getString("end_date"));
                            notification.setStart_time(item.getString("time"));
                            notification.setEnd_time(item.getString("end_time"));
                            notification.setUser_id(item.getString("user_id"));
                            notification.setVenue(item.getString("venue"));
                            notification.setMessagetovol(item.getString("message_to_volunteers"));
                            notificationList.add(notification);
                        }
                        // Reverses the list in place, so server items A, B, C are shown as C, B,
                        // A.
                        Collections.reverse(notificationList);
                        // The layout manager and adapter are set only here, so ntAdapter stays
                        // null after any failure.
                        ntRecycler.setLayoutManager(new LinearLayoutManager(NotificationActivity.this));
                        ntAdapter = new NotificationAdapter(NotificationActivity.this, notificationList);
                        // The activity registers itself, so item button presses arrive in
                        // onButtonClickListner.
                        ntAdapter.setCustomButtonListner(NotificationActivity.this);
                        ntRecycler.setAdapter(ntAdapter);
                    } else {
                        Toast.makeText(NotificationActivity.this, "No notification is received", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(NotificationActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs for network failures and HTTP error statuses, and it must also dismiss the
                // blocking dialog.
                progressDialog.dismiss();
                Toast.makeText(NotificationActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", PreferenceManagerUtil.getUserID(NotificationActivity.this));
                Log.d("user_id",PreferenceManagerUtil.getUserID(NotificationActivity.this));
                return params;
            }
        };
        // The request is queued asynchronously, and Volley runs both listeners on the main thread,
        // so they can touch views directly.
        VolleySingleton.getInstance(NotificationActivity.this).getRequestQueue().add(stringRequest);
    }

    @Override
    public void onButtonClickListner(String action, String ntAtitle, String ntText, int position) {
        // The position refers to the reversed list the adapter holds, not to the server's order.
        final NotificationData data = ntAdapter.getItem(position);

        // Only the "ngo_details" action is acted on; any other action string does nothing.
        if (action.equals("ngo_details")){
            // The organiser's profile opens over the list, and back pops it off again.
            Fragment fragment = new FragmentNGOProfile();
            Bundle bundle = new Bundle();
            // The organiser is identified by the item's user_id, and "from" marks the notification
            // list as the caller.
            bundle.putString("userid", data.getUser_id());
            bundle.putString("from", "notification");
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
        }
    }
}
