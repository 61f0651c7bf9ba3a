/*
 * Fetches the user's applications once each time the view is created and lists them in a
 * RecyclerView. Each JSON entry is turned into a row by FragmentMySchedule.scheduleData. The
 * adapter is built only when at least one event arrives; otherwise a toast says there are none. A
 * tap on a row's organiser button comes back through onButtonClickListner, which swaps in the
 * organiser's profile.
 */
package fragment;

import adapter.AppliedEventAdapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talberio.app.R;

import entity.ScheduleData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.PreferenceManagerUtil;
import util.VolleySingleton;

/**
 * Every event the user applied for, pending or approved, from the mySchedule endpoint.
 */
public class FragmentAppliedEvents extends Fragment implements AppliedEventAdapter.CustomButtonClickListner {

    ProgressDialog progressDialog;
    RecyclerView eventRecycler;
    AppliedEventAdapter eventAdapter;
    ArrayList<ScheduleData> eventList;

    public FragmentAppliedEvents() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Applied Events");
        // A new empty list is made on each onCreateView, so a recreated view does not add rows on
        // top of old ones.
        eventList = new ArrayList<>();
        eventRecycler = view.findViewById(R.id.eventRecycler);

        if (ConnectionDetection.isOnline(getActivity())) {
            appliedEventReq();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void appliedEventReq() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.MySchedule;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the attached check, so it cannot stay on screen
                // after the fragment leaves.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d("appliedResponse", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // Any status other than "success" skips parsing, leaves the list empty, and so
                    // ends in the empty-list toast below.
                    if (obj.getString("status").equals("success")) {
                        JSONArray events = obj.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < events.length(); i++) {
                            eventList.add(FragmentMySchedule.scheduleData(events.getJSONObject(i)));
                        }
                    }
                    // This one size check covers both an unsuccessful status and an empty data
                    // array.
                    if (eventList.size() > 0) {
                        eventRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        eventAdapter = new AppliedEventAdapter(getActivity(), eventList, eventRecycler);
                        eventAdapter.setCustomButtonListner(FragmentAppliedEvents.this);
                        eventRecycler.setAdapter(eventAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No applied event is available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; no list and no toast appear.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Error From server", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The server picks which applications to return from the stored user id.
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    @Override
    public void onButtonClickListner(String action, String ngoPK, String evPK, int position) {
        // Only the "ngo_details" action is handled; any other action string does nothing.
        if (action.equals("ngo_details")) {
            Fragment fragob = new FragmentNGOProfile();
            Bundle args = new Bundle();
            // The organiser id comes from the event at the tapped position, read through the
            // adapter.
            args.putString("userid", eventAdapter.getItem(position).getCreator_user_id());
            // MainActivity sends back here for any "from" other than upcoming, past or myschdule.
            args.putString("from", "applied");
            fragob.setArguments(args);
            // replace adds no back-stack entry, so the way back from the profile depends on the
            // "from" argument.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragob).commit();
        }
    }
}
