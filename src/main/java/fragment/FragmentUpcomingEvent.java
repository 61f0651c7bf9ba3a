/*
 * Lists events that haven't ended and lets the user join one. onCreateView keeps the arguments in
 * bundle and, when the device is online, starts upcomingEventReq, whose getParams turns a search
 * or filter bundle into extra POST fields. Each item of the reply's data.data array is filled by
 * FragmentPastEvent.eventData plus its own id and shown through UpcomingEventAdapter. Row buttons
 * come back through onButtonClickListner: participate sends participateReq for that row, and
 * ngo_details opens FragmentNGOProfile.
 */
package fragment;

import adapter.UpcomingEventAdapter;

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
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talberio.app.R;

import entity.UpcomingEventData;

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
 * Home screen: events not yet ended. Arguments from FragmentFilter ("from" = "Search" or
 * "AppyFilter") narrow the list on the server; the filter button opens FragmentFilter.
 */
public class FragmentUpcomingEvent extends Fragment implements UpcomingEventAdapter.CustomButtonClickListner, View.OnClickListener {

    ProgressDialog progressDialog;
    RecyclerView eventRecycler;
    Button btnFilter;
    UpcomingEventAdapter eventAdapter;
    /**
     * The list is recreated in each onCreateView, so a rebuilt view starts empty before the new
     * reply fills it.
     */
    ArrayList<UpcomingEventData> eventList;
    /**
     * This is null when the screen opens without arguments; getParams then sends only the user id.
     */
    Bundle bundle;

    public FragmentUpcomingEvent() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_event, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Upcoming Events");
        bundle = getArguments();
        eventList = new ArrayList<>();
        eventRecycler = view.findViewById(R.id.eventRecycler);
        btnFilter = view.findViewById(R.id.btnFilter);
        btnFilter.setOnClickListener(this);

        if (ConnectionDetection.isOnline(getActivity())) {
            upcomingEventReq();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnFilter:
                // The list is replaced, not covered, and no back-stack entry is added, so Back
                // doesn't return here through the fragment manager.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new FragmentFilter()).commit();
                break;
        }
    }

    private void upcomingEventReq() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.UpcomingEventURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d("upcomingResponse", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-success status adds no rows and ends in the empty-list toast.
                    if (obj.getString("status").equals("success")) {
                        JSONArray events = obj.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < events.length(); i++) {
                            JSONObject object1 = events.getJSONObject(i);
                            UpcomingEventData data = new UpcomingEventData();
                            // eventData takes a PastEventData, so UpcomingEventData is accepted
                            // here as one of its subtypes. eventData fills the shared fields, and
                            // the id is added next for participateReq.
                            FragmentPastEvent.eventData(data, object1);
                            // The id is read after the shared fields, so an event without id fails
                            // only after eventData succeeds. Either failure jumps to the catch,
                            // and no list is shown.
                            data.setId(object1.getString("id"));
                            eventList.add(data);
                        }
                    }
                    // The adapter and layout manager are attached only when rows exist, and a
                    // failed parse partway through the array leaves even the parsed rows unshown.
                    if (eventList.size() > 0) {
                        eventRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        eventAdapter = new UpcomingEventAdapter(getActivity(), eventList, eventRecycler);
                        eventAdapter.setCustomButtonListner(FragmentUpcomingEvent.this);
                        eventRecycler.setAdapter(eventAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No upcoming event is available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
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
                // Volley calls this when it builds the POST body, so bundle is read at send time.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                // The filter screen leaves "Select Date", "Select Region" or "" where nothing was
                // chosen; those are not sent, so they filter nothing.
                if (bundle != null && "Search".equals(bundle.getString("from"))) {
                    // Search mode sends only the typed event name as title; date, region and cause
                    // are ignored.
                    params.put("title", bundle.getString("evName"));
                } else if (bundle != null && "AppyFilter".equals(bundle.getString("from"))) {
                    // The start and end dates travel as a pair, and only evDate decides whether
                    // both are sent.
                    if (!"Select Date".equals(bundle.getString("evDate"))) {
                        params.put("start_date", bundle.getString("evDate"));
                        params.put("end_date", bundle.getString("evendDate"));
                    }
                    if (!"Select Region".equals(bundle.getString("evRegion"))) {
                        params.put("region", bundle.getString("evRegion"));
                    }
                    // cause_id is added whenever this branch runs, whatever value it holds.
                    params.put("cause_id", bundle.getString("cause_id"));
                }
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    private void participateReq(final UpcomingEventData event) {
        // This reuses the progressDialog field. Because the dialog can't be cancelled, it blocks
        // further taps until this request's reply or error dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.ParticipateURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Returns when the fragment was detached while the request ran, because a toast
                // needs the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("participateResponse", response);
                try {
                    // Only the server's msg is shown; the row and its enrolment count aren't
                    // refreshed, whatever the outcome.
                    Toast.makeText(getActivity(), new JSONObject(response).getString("msg"), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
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
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                // event is final so the anonymous request can read its id when Volley builds the
                // body.
                params.put("event_id", event.getId());
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    @Override
    public void onButtonClickListner(String func, String value1, String value2, int position) {
        // The row is fetched before func is checked, so position must index the adapter's current
        // rows for every callback.
        UpcomingEventData data = eventAdapter.getItem(position);
        // value1 and value2 are not used, and func values other than these two do nothing.
        if (func.equals("participate")) {
            if (ConnectionDetection.isOnline(getActivity())) {
                participateReq(data);
            } else {
                Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
            }
        } else if (func.equals("ngo_details")) {
            Fragment fragob = new FragmentNGOProfile();
            Bundle args = new Bundle();
            args.putString("userid", data.getCreator_user_id());
            // from is upcoming here and past in FragmentPastEvent, marking which list opened the
            // profile.
            args.putString("from", "upcoming");
            fragob.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragob).commit();
        }
    }
}
