/*
 * Shows a month calendar of the signed-in user's schedule and lists the events for a tapped day.
 * On creation it posts the user id to the schedule endpoint when online. The reply fills
 * allScheduleList with entries whose is_allowed is "Y" and marks each of their start dates on the
 * calendar. Tapping a date formats it as yyyy-MM-dd, filters allScheduleList into MyList by exact
 * string match on the start date, and rebuilds the adapter over MyList. A row button that sends
 * "ngo_details" swaps in the profile fragment for that event's creator.
 */
package fragment;

import adapter.MyScheduleAdapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talberio.app.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import entity.ScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.CurrentDayDecorator;
import util.PreferenceManagerUtil;
import util.VolleySingleton;

@SuppressLint("ValidFragment")
public class FragmentMySchedule extends Fragment implements MyScheduleAdapter.CustomButtonClickListner{
    Context context;
    MaterialCalendarView mcv;
    TextView txtShowDate;
    JSONArray jsonArray;
    /**
     * Calendar days derived from allScheduleList, rebuilt after each successful response.
     */
    ArrayList<CalendarDay> calendarDays;
    /**
     * All permitted schedule entries from the server; filled only by the response handler and read
     * by both date helpers.
     */
    ArrayList<ScheduleData> allScheduleList;
    RecyclerView schedulRecycler;
    MyScheduleAdapter scheduleAdapter;
    /**
     * Entries for the currently selected day; replaced by a new list on every setEventData call
     * and shared with the adapter built from it.
     */
    ArrayList<ScheduleData> MyList;
    /**
     * Last selected day in yyyy-MM-dd form, the same form the server uses for event_start_date.
     */
    String eventdate;
    ProgressDialog progressDialog;

    public FragmentMySchedule(Context context) {
        this.context = context;
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_my_schedule, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("My Schedule");
        calendarDays = new ArrayList<>();
        allScheduleList = new ArrayList<>();
        mcv = rootview.findViewById(R.id.calendarView);
        txtShowDate =rootview.findViewById(R.id.txtShowDate);
        schedulRecycler = rootview.findViewById(R.id.schedulRecycler);
        // Nested scrolling is turned off so the list scrolls with its parent layout rather than on
        // its own.
        schedulRecycler.setNestedScrollingEnabled(false);
        jsonArray=new JSONArray();
        // Without a connection no request is made, so allScheduleList stays empty and every date
        // tap reports no events.
        if (ConnectionDetection.isOnline(getActivity()))
        {
            MyScheduleReq();
        }
        else {
            Toast.makeText(getActivity(),""+getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
        }




        // The listener is registered at once, so a tap before the response arrives finds an empty
        // list and takes the no-events branch.
        mcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                String stringDate = "";
                Date date1 = date.getDate();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                // eventdate must be yyyy-MM-dd because setEventData compares it with
                // event_start_date by String.equals.
                eventdate=formatter.format(date1);
                Log.d("TAG","calender"+eventdate);

                SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");

                try {
                    // Reparses the day only to rewrite it as dd-MM-yyyy for the label; if parsing
                    // failed, stringDate stays empty.
                    stringDate=formatter1.format(formatter.parse(eventdate));
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }


                // setEventData also replaces MyList, which both branches then hand to a new
                // adapter.
                if(setEventData(eventdate).size()>0)
                {
                    schedulRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // A fresh adapter and layout manager are built on every tap, and the fragment
                    // registers itself so row buttons reach onButtonClickListner.
                    scheduleAdapter = new MyScheduleAdapter(getActivity(), MyList, schedulRecycler);
                    scheduleAdapter.setCustomButtonListner(FragmentMySchedule.this);
                    schedulRecycler.setAdapter(scheduleAdapter);
                    txtShowDate.setVisibility(View.VISIBLE);
                    txtShowDate.setText("Events For Date: "+stringDate);

                }
                else {
                    Toast.makeText(getActivity(), "No events available at date : "+eventdate, Toast.LENGTH_SHORT).show();
                    // Clearing the list just built keeps the adapter showing no rows, while the
                    // label still shows the chosen day.
                    MyList.clear();
                    // Reselects the tapped day on the calendar.
                    mcv.setSelectedDate(date1);
                    schedulRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    scheduleAdapter = new MyScheduleAdapter(getActivity(), MyList, schedulRecycler);
                    scheduleAdapter.setCustomButtonListner(FragmentMySchedule.this);
                    schedulRecycler.setAdapter(scheduleAdapter);
                    txtShowDate.setVisibility(View.VISIBLE);
                    txtShowDate.setText("Events For Date: "+stringDate);
                }
            }
        });
        return rootview;
    }

    /**
     * Parses each entry's event_start_date as yyyy-MM-dd into a CalendarDay. Entries that fail to
     * parse are logged and left out, and two entries on the same day yield two equal CalendarDays.
     */
    private ArrayList<CalendarDay> setDecoratedDates() {

        ArrayList<CalendarDay> dates = new ArrayList<>();
        for (int i = 0; i < allScheduleList.size(); i++) {
            ScheduleData readerEntity = allScheduleList.get(i);
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

            try {
                Date date =  formatter.parse(readerEntity.getEvdate());
                calendar.setTime(date);
                CalendarDay day = CalendarDay.from(calendar.getTime());
                dates.add(day);
            }

            catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return dates;
    }

    /**
     * Returns the entries whose start-date string equals the given one exactly, and stores that
     * result in MyList as well. For example, a tap formatted as yyyy-MM-dd matches only an
     * event_start_date written the same way, with no time part and no other field order.
     */
    private ArrayList<ScheduleData> setEventData(String date)
    {
        MyList = new ArrayList<>();
        for (int i = 0; i < allScheduleList.size(); i++) {
            ScheduleData readerEntity = allScheduleList.get(i);
            Log.d("stringDate", date);
            Log.d("stringDate2", readerEntity.getEvdate());
            if(date.equals(readerEntity.getEvdate())) {
                MyList.add(readerEntity);
            }

        }
        return MyList;
    }


    /**
     * One of the user's applications from the mySchedule response; FragmentAppliedEvents reads
     * the same shape. A missing key throws.
     */
    static ScheduleData scheduleData(JSONObject object1) throws JSONException {
        ScheduleData data = new ScheduleData();
        data.setIs_allowed(object1.getString("is_allowed"));
        data.setParticipant_event_status(object1.getString("participant_event_status"));
        data.setEvHead(object1.getString("title"));
        data.setEvBy(object1.getString("event_creator_name"));
        data.setCreator_user_id(object1.getString("creator_user_id"));
        data.setImage(object1.getString("image1"));
        data.setImage2(object1.getString("image2"));
        data.setImage3(object1.getString("image3"));
        data.setImage4(object1.getString("image4"));
        data.setImage5(object1.getString("image5"));
        data.setEvendDate(object1.getString("end_date"));
        data.setEvendTime(object1.getString("end_time"));
        data.setEvdate(object1.getString("event_start_date"));
        data.setEvTime(object1.getString("event_start_time"));
        data.setEvVenue(object1.getString("venue"));
        data.setEvCause(object1.getString("cause_name"));
        // Joins two counts into one label, so "3" active and "10" allowed become "3/10".
        data.setEvVolunteerEnroled(object1.getString("total_active_participants") + "/" + object1.getString("total_participant_allowed"));
        data.setEvDesription(object1.getString("description"));
        data.setEvMSGToVol(object1.getString("message_to_volunteers"));
        return data;
    }

    /*Request Api with parameters*/
    private void MyScheduleReq() {
        // The user cannot dismiss the dialog. Each of the two listeners dismisses it before
        // anything else, so it closes even when the fragment is already detached.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.MySchedule;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Once the fragment has left its activity the reply is dropped, since the Toast
                // and decorator code need an activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("upcomingResponse",response);
                try {
                    JSONObject obj=new JSONObject(response);
                    if (obj.getString("status").equals("success"))
                    {
                        JSONObject object = obj.getJSONObject("data");
                        // Events live under data.data. A missing key or a bad item throws
                        // JSONException, which is only logged, so items added before it stay and
                        // no dates get decorated.
                        JSONArray events = object.getJSONArray("data");

                        for (int i = 0; i < events.length(); i++) {
                            JSONObject object1 = events.getJSONObject(i);
                            ScheduleData data = scheduleData(object1);
                            // Only entries marked "Y" are kept for the calendar and the lists.
                            if (data.getIs_allowed().equals("Y"))
                            {
                                allScheduleList.add(data);
                            }
                        }
                        // Rebuilt from the whole list, one CalendarDay per kept entry.
                        calendarDays = setDecoratedDates();

                        for (int i = 0; i < calendarDays.size(); i++) {
                            // Adds one decorator per entry date, and the calendar draws each
                            // decorated day with CurrentDayDecorator.
                            mcv.addDecorator(new CurrentDayDecorator(getActivity(), calendarDays.get(i)));
                        }


                    }
                    else {
                        Toast.makeText(getActivity(), "No Event is scheduled", Toast.LENGTH_SHORT).show();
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
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // The signed-in user's id from preferences is the only form field of the POST.
                params.put("user_id",PreferenceManagerUtil.getUserID(getActivity()));
                return params;
            }
        };
        // Queued on the shared request queue; Volley delivers the result to the listeners above on
        // the main thread.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }
/*Adapter Button click listener*/
    @Override
    public void onButtonClickListner(String action, String ngoPK, String evPK, int position) {
        // position indexes the adapter built on the last date tap, so this runs only after a date
        // was selected.
        ScheduleData editData = scheduleAdapter.getItem(position);

        // Only the "ngo_details" action is handled; any other action does nothing.
        if(action.equals("ngo_details"))
        {
            Fragment fragob = new FragmentNGOProfile();
            Bundle bundle = new Bundle();
            // The profile fragment posts this id to the profile endpoint, so it must be the event
            // creator's user id, while "from" marks the calling screen.
            bundle.putString("userid",editData.getCreator_user_id());
            bundle.putString("from","myschdule");
            fragob.setArguments(bundle);

            // Replaces whatever is in content_frame without adding the change to the back stack.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,fragob).commit();
        }
    }
}
