/*
 * Lets the user narrow an event listing in one of two ways, by a typed name or by any mix of date
 * range, region and causes, then replaces the content frame with a FragmentUpcomingEvent that
 * carries the choice as arguments. Causes are fetched with a Volley POST, parsed into CauseData
 * items and shown in a multi-choice dialog. Entries are pre-ticked when their name appears in
 * savedCause, the comma-joined cause names. The dialog's Ok handler rebuilds savedCause and
 * idtosend as matching comma-separated strings, and the Apply Filter button later sends idtosend
 * as cause_id. The date picker stores a yyyy-MM-dd start and end only when the end lies strictly
 * after today.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.builders.DatePickerBuilder;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.talberio.app.R;

import entity.CauseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.PreferenceManagerUtil;
import util.VolleySingleton;

/**
 * Implements View.OnClickListener so the search button, the apply button and the date label share
 * one onClick dispatcher, while the cause label and the region spinner use their own anonymous
 * listeners.
 */
public class FragmentFilter extends Fragment implements View.OnClickListener{

    /**
     * Holds the fragment arguments read in onCreateView, then is replaced with a fresh Bundle each
     * time a search or a filter is launched.
     */
    Bundle bundle;
    EditText edEvNameORNo;
    Button btnSearch,btnAppyFilter;
    TextView txtSelectDate;
    Spinner spnSelectRegion;
    TextView tvSelectCause;
    ProgressDialog progressDialog;
    /**
     * Rebuilt from scratch on every successful cause response; multiSelectList indexes its
     * parallel arrays by the same positions.
     */
    ArrayList<CauseData> causeList;
    CauseData cData = null;
    /**
     * Cause names shown in the dialog; positions stored in mUserItems and checkedItems index into
     * this array.
     */
    String[] listItmes;
    /**
     * Positions in the order the user ticked them, so the Ok handler joins names and ids in click
     * order rather than list order.
     */
    ArrayList<Integer> mUserItems;
    /**
     * Starting tick state per cause, taken from CauseData; the framework's multi-choice list
     * writes each toggle back into this array, so at Ok it holds the final ticks.
     */
    boolean[] checkedItems;

    SimpleDateFormat sdf;
    Date rangeDate;
    /**
     * startdate and enddate keep the "Select Date" placeholder until a range passes the
     * after-today check, and the filter bundle carries that placeholder if no range was accepted.
     */
    String evname,startdate="Select Date",enddate="Select Date",region,district;
    int year,month,day;
    Calendar scheduleCalender;
    /**
     * Cause ids and names joined with ", " and kept in the same order by the Ok handler; both are
     * seeded from preferences in onCreateView.
     */
    String idtosend="",savedCause="";

    String bun_date="",bun_region ="", bun_title= "",bun_cause_id="";

    String[] listItems;

    ArrayAdapter<String> spinnerArrayAdapter,spinnerArrayAdapter1;

    public FragmentFilter() {
        // Required empty public constructor
    }

    /**
     * Returns a fragment with no arguments, so getArguments in onCreateView yields null for this
     * instance.
     */
    public static FragmentFilter newInstance() {
        return new FragmentFilter();
    }

    /**
     * Position 0 is the placeholder that isFilterSearchValid reads as no region, and other
     * positions match the spinner position passed to onItemSelected. Some names end in a space,
     * and the chosen string is sent unchanged as evRegion.
     */
    String[] regionList = { "Select Region","Andaman Nicobar ", "Andhra Pradesh", "Arunachal Pradesh","Assam ",
            "Bihar","Chandigarh ","Dadra Nagar Haveli ","Daman Diu ","Delhi","Goa","Gujarat","Haryana","Himachal Pradesh",
            "Jammu Kashmir",  "Jharkhand", "Karnataka", "Kerala","Lakshadweep", "Madhya Pradesh", "Maharashtra"
            , "Manipur", "Meghalaya","Mizoram","Nagaland","Odisha", "Puducherry","Punjab", "Rajasthan","Sikkim",
            "Tamil Nadu","Telangana","Tripura","Uttar Pradesh","Uttarakhand","West Bengal"};



    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_filter, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Search Filter");

        bundle = this.getArguments();

        // The saved names refill the cause label so an earlier choice shows again, and
        // causeRequest later pre-ticks the dialog entries whose names appear in this string.
        savedCause=PreferenceManagerUtil.getCauseName(getActivity());
        idtosend=PreferenceManagerUtil.getCauseID(getActivity());

        listItems =new String[]{};
        // mUserItems must exist before the cause dialog's listeners run, since they add to it and
        // clear it.
        mUserItems = new ArrayList<>();

        btnSearch= view.findViewById(R.id.btnSearch);
        btnAppyFilter= view.findViewById(R.id.btnAppyFilter);
        edEvNameORNo= view.findViewById(R.id.edEvNameORNo);
        txtSelectDate= view.findViewById(R.id.txtSelectDate);
        spnSelectRegion= view.findViewById(R.id.spnSelectRegion);
        tvSelectCause= view.findViewById(R.id.tvSelectCause);

        tvSelectCause.setText(savedCause);

        btnSearch.setOnClickListener(this);
        btnAppyFilter.setOnClickListener(this);

        txtSelectDate.setOnClickListener(this);


        spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, regionList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        spnSelectRegion.setAdapter(spinnerArrayAdapter);


        spnSelectRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the displayed string, so position 0 leaves region as "Select Region",
                // which the filter check treats as no region.
                region= regionList[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        tvSelectCause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cause list is fetched only when online; otherwise the dialog is not built
                // and the label keeps its current text.
                if(ConnectionDetection.isOnline(getActivity())==true) {
                    causeRequest();

                }
                else{
                    Toast.makeText(getActivity(), ""+getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();

                }
            }
        });


        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSearch:

                // Name search: the validator also stores the trimmed text in evname, which is why
                // it must run before the bundle is filled.
                if(isEentNameSearchValid()) {

                    try {
                        bundle = new Bundle();
                        // A fresh Bundle tagged from=Search carries only the name, so no date,
                        // region or cause from this screen goes with it.
                        bundle.putString("from", "Search");
                        bundle.putString("evName", evname);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();

                        Fragment fragment = new FragmentUpcomingEvent();
                        fragment.setArguments(bundle);
                        // replace swaps whatever is in content_frame, and with no back-stack entry
                        // added here, Back does not return to this filter.
                        fragmentTransaction.replace(R.id.content_frame, fragment);

                        fragmentTransaction.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(getActivity(), "Search Failed...!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnAppyFilter:

                // Filter search: passes when at least one of date, region or cause is set.
                if(isFilterSearchValid()) {
                    try {
                        bundle = new Bundle();
                        bundle.putString("from", "AppyFilter");
                        // Dates are yyyy-MM-dd strings or the "Select Date" placeholder, and
                        // cause_id is the joined id string, which may be empty.
                        bundle.putString("evDate", startdate);
                        bundle.putString("evendDate", enddate);
                        bundle.putString("evRegion", region);
                        bundle.putString("cause_id", idtosend);

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        Fragment fragment = new FragmentUpcomingEvent();
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.content_frame, fragment);

                        fragmentTransaction.commit();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {
                    Toast.makeText(getActivity(), "Search Failed...!", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.txtSelectDate:
                rangedCalender();
                break;
        }


    }

    /**
     * Trims the field, keeps the result in evname for onClick, and marks the field with an error
     * and focus when it is empty. Input made only of spaces counts as empty.
     */
    private boolean isEentNameSearchValid() {
        evname = edEvNameORNo.getText().toString().trim();
        if(evname.equals("")){
            edEvNameORNo.setError("please enter text...");
            edEvNameORNo.requestFocus();
            return false;
        }
        else return true;
    }

    private boolean isFilterSearchValid() {

        // Rejects only when all three are unset: the date label still shows the placeholder,
        // region is the placeholder, and the cause label is empty. Any one set passes, for example
        // a date range with no region and no cause.
        if(txtSelectDate.getText().toString().trim().equals("Select Date") && region.equals("Select Region") &&
                (tvSelectCause.getText().toString().trim()).equals("")){
            Toast.makeText(getActivity(), "Please select atleast one field...!", Toast.LENGTH_SHORT).show();
            return false;
        }
        else {
            return true;
        }

    }
    /**
     * Builds three parallel arrays from causeList (names, ids and starting ticks) and shows a
     * multi-choice dialog whose Ok handler rewrites the cause label, savedCause and idtosend.
     */
    private void multiSelectList(final ArrayList<CauseData> causeList) {
        // setting listItmes values by causeList object
        Log.d("TAG", "" + causeList.size());

        listItmes = new String[causeList.size()];
        final String[] itemIds = new String[causeList.size()];
        checkedItems = new boolean[listItmes.length];

        for (int i = 0; i < causeList.size(); i++) {

            Log.d("TAG","cuase data list Item"+causeList.get(i).getName());

            listItmes[i] = causeList.get(i).getName();
            itemIds[i] = causeList.get(i).getId();
            checkedItems[i] = causeList.get(i).getIschecked();

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Select Causes");

        builder.setMultiChoiceItems(listItmes, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                // user select item
                if (isChecked) {
                    // mUserItems holds positions ticked since the dialog opened; Ok and Cancel
                    // both clear it.
                    mUserItems.add(position);
                } else {
                    // Boxing the position matters, because remove(Integer) removes that value
                    // while remove(int) would remove by index and could drop the wrong entry or
                    // throw.
                    mUserItems.remove((Integer.valueOf(position)));
                }
            }
        });

        // Not cancelable, so the dialog closes only through Ok or Cancel, and both of them clear
        // mUserItems.
        builder.setCancelable(false);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String itm = "";
                // The label and both strings start empty so the result reflects only the ticks
                // present when Ok is pressed.
                tvSelectCause.setText("");
                savedCause="";
                idtosend="";

                // Adding selcted causes to string and display on tvSelectCause
                for (int i = 0; i < mUserItems.size(); i++) {
                    // Name and id are appended in the same step so the two strings stay aligned.
                    // For example, ticking position 2 and then position 0 gives names "C, A" and
                    // ids "idC, idA".
                    itm = itm + listItmes[mUserItems.get(i)];
                    idtosend=idtosend+itemIds[mUserItems.get(i)];
                    // if the string is not last
                    if (i != mUserItems.size() - 1) {
                        itm = itm + ", ";
                        idtosend=idtosend+", ";
                    }
                }
                // mUserItems is 0 and User select selected item from listitems
                // then add those selcted items which are pre-selected
                for (int i = 0; i < causeList.size(); i++) {

                    // Adds each cause still ticked in checkedItems whose name is not already in
                    // itm, which covers pre-ticked causes the user never touched. With A
                    // pre-ticked and B ticked now, the first loop gives "B" and this loop appends
                    // ", A".
                    if (checkedItems[i] == true) {

                        // Matching splits on ", " and compares names, so two causes with the same
                        // name count as one.
                        if (!Arrays.asList(itm.split(", ")).contains(causeList.get(i).getName())) {
                            // An empty itm means the first loop added nothing, so the first name
                            // and id go in without a separator.
                            if (itm.equals("")) {
                                itm = causeList.get(i).getName();
                                idtosend=causeList.get(i).getId();

                            } else {
                                itm = itm + ", " + causeList.get(i).getName();
                                idtosend=idtosend+", "+causeList.get(i).getId();

                            }
                        }
                    }

                }

                savedCause=itm;

                tvSelectCause.setText(itm);
                Log.d("cause",""+itm);
                // Cleared so positions from this dialog do not carry into the next one.
                mUserItems.clear();

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUserItems.clear();
                dialog.dismiss();
            }
        });

        // finally create the dialog and show it
        AlertDialog mDialog = builder.create();
        mDialog.show();


    }
    /**
     * Opens a range picker that starts at today. onSelect takes the first and last chosen days as
     * the range, then either stores them and updates the label or shows the warning dialog.
     */
    private void rangedCalender() {
        new DatePickerBuilder(getActivity(), new OnSelectDateListener() {
            @Override
            public void onSelect(List<Calendar> calendar) {
                for( int i =0;i<calendar.size();i++) {
                    rangeDate = calendar.get(i).getTime();
                    // sdf is only assigned inside this loop, and the range below reuses it.
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    Log.d("TAG",""+  sdf.format(rangeDate));
                }

                // A single-day pick gives a list of one, so start and end are the same day.
                String start = sdf.format(calendar.get(0).getTime());
                // startdate and enddate take the range only when the check below accepts it, so a
                // rejected pick keeps the earlier choice, as the label does.
                String end = sdf.format(calendar.get(calendar.size() - 1).getTime());

                    // Today is formatted in the same yyyy-MM-dd pattern, so compareDates compares
                    // calendar days and ignores the time of day.
                    Date date = Calendar.getInstance().getTime();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    String formattedDate = dateFormat.format(date);
                    Log.d("formattedDate",formattedDate);

                    Log.d("enddate",end);

                    // the end date must lie after today
                    if(!compareDates(end,formattedDate)){
                        // An end equal to today also lands here, because compareDates returns true
                        // only for a strictly later day.
                        showDialog();
                    }
                    else {
                        startdate = start;
                        enddate = end;
                        // The label shows both ends joined by " to ", which also makes it differ
                        // from the placeholder checked by isFilterSearchValid.
                        String finals = startdate + " to " + enddate;
                        txtSelectDate.setText(finals);
                    }



            }
        })
                .pickerType(CalendarView.RANGE_PICKER)
                .headerColor(R.color.orange)
                .selectionColor(R.color.orange)
                .date(Calendar.getInstance())
                .build()
                .show();
    }

    /**
     * Shows a framework AlertDialog with a single Ok button that dismisses it. The rejected range
     * is not stored, so earlier values stay in place.
     */
    private  void showDialog()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            // close the dialog when Ok is clicked
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("Select date after the current date")
                .setPositiveButton("Ok", dialogClickListener)
                .show();
    }
    /**
     * Parses both strings as yyyy-MM-dd and returns true only when the first is strictly later.
     * Equal days, an earlier first day and a ParseException all give false, so a day after the
     * second returns true while the same day returns false.
     */
    public static boolean compareDates(String date1, String date2){
        boolean results = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            //Create Date objects from the two date strings
            Date dateOne = sdf.parse(date1);
            Date dateTwo = sdf.parse(date2);

            System.out.println("Date1" + sdf.format(dateOne));
            System.out.println("Date2" + sdf.format(dateTwo));
            System.out.println();

            //Now we can compare the two dates
            if(dateOne.after(dateTwo)){
                results = true;
                System.out.println("Date1 is after Date2");
            }else if(dateOne.before(dateTwo)){
                System.out.println("Date1 is before Date2");
            }

            System.out.println();
        }
        catch(ParseException ex){
            ex.printStackTrace();
        }
        return results;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, POSTs to the cause endpoint, and on a
     * success status parses data.data into CauseData items before opening the selection dialog.
     */
    private void causeRequest() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        String url = Constant.BASE_URL + Constant.CauseURL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress dialog is dismissed first so it never stays open, then the callback
                // stops if the fragment no longer has an activity, since the Toast and the dialog
                // need one.
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d("causeRequest", response);

                if (response != null) {
                    try {
                        causeList = new ArrayList<>();
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        Log.d("TAG", "status=>" + status);

                        // Any status other than success ends with no dialog and no message, and a
                        // missing key throws JSONException into the catch below with the same
                        // result.
                        if (status.equals("success")) {

                            String messege = jsonObject.getString("msg");
                            Log.d("TAG", "messege->" + messege);

                            //get the Data array
                            JSONObject dataObj = jsonObject.getJSONObject("data");
                            // Causes sit in a nested "data" array inside the top-level "data"
                            // object.
                            JSONArray jsonArray = dataObj.getJSONArray("data");

                            Log.d("TAG", "Data :->" + jsonArray);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                //get the cause
                                JSONObject jsonData = jsonArray.getJSONObject(i);
                                Log.d("---------------Data", "---------------");
                                Log.d("Id", "" + jsonData.getString("id"));
                                Log.d("name", "" + jsonData.getString("name"));
                                Log.d("status", "" + jsonData.getString("status"));
                                Log.d("is_deleted", "" + jsonData.getString("is_deleted"));
                                Log.d("timestamp", "" + jsonData.getString("timestamp"));
                                Log.d("-----------------------", "--------------------------------");
                                String id = jsonData.getString("id");
                                String name = jsonData.getString("name");
                                String status1 = jsonData.getString("status");
                                String is_deleted = jsonData.getString("is_deleted");
                                String timestamp = jsonData.getString("timestamp");
                                cData = new CauseData();
                                cData.setId(id);
                                cData.setName(name);
                                cData.setStatus(status1);
                                cData.setIs_deleted(is_deleted);
                                cData.setTimestamp(timestamp);

                                // setting pre-selected cause
                                if(Arrays.asList(savedCause.split(", ")).contains(name)){
                                    cData.setIschecked(true);
                                }
                                else{
                                    cData.setIschecked(false);
                                }
                                causeList.add(cData);
                            }
                            // The dialog opens only after the whole array has parsed, so a failure
                            // partway through shows nothing.
                            multiSelectList(causeList);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                // Network and server errors give one generic Toast and leave the cause label and
                // the saved strings unchanged.
                Toast.makeText(getActivity(), "Error From server", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Returns an empty map, so the POST body carries no form fields.
                Map<String, String> param = new HashMap<>();


                return param;
            }
        };
        // Queued on the request queue from VolleySingleton; the progress dialog stays up until one
        // of the two callbacks dismisses it.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(stringRequest);
    }
}
