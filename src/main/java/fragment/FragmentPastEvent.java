/*
 * Lists the signed-in user's ended events. onCreateView starts pastEventReq when the device is
 * online. Each item of the reply's data.data array becomes a PastEventData row through the static
 * eventData, which FragmentUpcomingEvent also uses, and the rows go to a PastEventAdapter. Row
 * button taps come back through onButtonClickListner, which opens FragmentNGOProfile for that
 * row's creator.
 */
package fragment;

import adapter.PastEventAdapter;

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

import entity.PastEventData;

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
 * Events that have ended. The organiser's name opens the NGO profile.
 */
public class FragmentPastEvent extends Fragment implements PastEventAdapter.CustomButtonClickListner {

    ProgressDialog progressDialog;
    RecyclerView eventRecycler;
    PastEventAdapter eventAdapter;
    /**
     * The list is recreated in each onCreateView, so showing the view again doesn't append a
     * second copy of the events.
     */
    ArrayList<PastEventData> eventList;

    public FragmentPastEvent() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_event_list, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Past Events");
        eventList = new ArrayList<>();
        eventRecycler = view.findViewById(R.id.eventRecycler);

        // When offline, no request is made and the list stays empty; only a toast appears.
        if (ConnectionDetection.isOnline(getActivity())) {
            pastEventReq();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Fills one row of an event list from an event of the upcomingEvents or pastEvents response.
     * A missing key throws.
     */
    static void eventData(PastEventData data, JSONObject object1) throws JSONException {
        // Keys are read in this order, so a missing key leaves every later setter uncalled.
        data.setEvHead(object1.getString("title"));
        data.setEvBy(object1.getString("event_creator_name"));
        data.setCreator_user_id(object1.getString("creator_user_id"));
        data.setImage(object1.getString("image1"));
        data.setImage2(object1.getString("image2"));
        data.setImage3(object1.getString("image3"));
        data.setImage4(object1.getString("image4"));
        data.setImage5(object1.getString("image5"));
        data.setEvdate(object1.getString("event_start_date"));
        data.setEvTime(object1.getString("event_start_time"));
        data.setEvendDate(object1.getString("end_date"));
        data.setEvendTime(object1.getString("end_time"));
        data.setEvVenue(object1.getString("venue"));
        data.setEvCause(object1.getString("cause_name"));
        // Enrolment is shown as active over allowed; for example, 12 and 50 give "12/50".
        data.setEvVolunteerEnroled(object1.getString("total_active_participants") + "/" + object1.getString("total_participant_allowed"));
        data.setEvDesription(object1.getString("description"));
        data.setEvMSGToVol(object1.getString("message_to_volunteers"));
    }

    private void pastEventReq() {
        progressDialog = new ProgressDialog(getActivity());
        // The dialog can't be cancelled, so the screen stays blocked until the reply or the error
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.PastEventURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Returns when the fragment was detached before the reply, because the toast and
                // the recycler setup need the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("pastResponse", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // A non-success status adds no rows and falls through to the empty-list toast.
                    if (obj.getString("status").equals("success")) {
                        JSONArray events = obj.getJSONObject("data").getJSONArray("data");
                        for (int i = 0; i < events.length(); i++) {
                            JSONObject object1 = events.getJSONObject(i);
                            PastEventData data = new PastEventData();
                            // A JSONException on any event jumps to the catch below and skips the
                            // adapter setup too, so even events already parsed are not shown.
                            eventData(data, object1);
                            eventList.add(data);
                        }
                    }
                    // The layout manager and adapter are attached only once there are rows; with
                    // none, the recycler has no adapter.
                    if (eventList.size() > 0) {
                        eventRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                        eventAdapter = new PastEventAdapter(getActivity(), eventList, eventRecycler);
                        // Registers this fragment for the row button callbacks handled in
                        // onButtonClickListner.
                        eventAdapter.setCustomButtonListner(FragmentPastEvent.this);
                        eventRecycler.setAdapter(eventAdapter);
                    } else {
                        Toast.makeText(getActivity(), "No past event is available", Toast.LENGTH_SHORT).show();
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
                Map<String, String> params = new HashMap<>();
                // Only the user id is sent; no filter is added here.
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }

    @Override
    public void onButtonClickListner(String func, String value1, String value2, int position) {
        // Only ngo_details is acted on, and value1 and value2 are not used. position indexes the
        // adapter's rows. That row's creator id becomes the userid argument, and from is set to
        // past to mark which list opened the profile.
        if (func.equals("ngo_details")) {
            Fragment fragob = new FragmentNGOProfile();
            Bundle args = new Bundle();
            args.putString("userid", eventAdapter.getItem(position).getCreator_user_id());
            args.putString("from", "past");
            fragob.setArguments(args);
            // No addToBackStack is called, so Back doesn't return to this list through the
            // fragment manager.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragob).commit();
        }
    }
}
