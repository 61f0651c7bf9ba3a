/*
 * Shows the signed-in user's profile. When the view is created and a connection is found, it posts
 * the stored user id to the profile endpoint and fills the text views, rating bar, counts and
 * photo from the JSON answer. The answer's inner profile object is kept in dataObject, and the
 * edit button passes it to the edit screen as a string, so editing can only start after a
 * successful load. Attended events and hours come from the participant's event list: compareDates
 * keeps the events whose end is before the current time, and getHours turns each kept event into
 * hours using strToDate and strToTime. Those two helpers share the dateRead, dateWrite and
 * timeWrite fields as scratch state.
 */
package fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.talberio.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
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
import util.PreferenceManagerUtil;
import util.VolleySingleton;

public class FragmentManageProfile extends Fragment implements View.OnClickListener {
    TextView txtName,txtDescription,txtEmail,txtPhoneNumber,txtdob,txtOccupation,txtCauses,txtRatingNA;
    TextView txtNoOfEventAttended,txtNoOfHourAttended;
    CircleImageView imgProfile;

    Button btnEditProfile,btnChangePass;

    /**
     * Inner profile object from the last successful answer. It is null until then, and it is the
     * only data passed to the edit screen.
     */
    JSONObject dataObject;
    /**
     * Created anew for each profile request and dismissed in both the success and the error
     * callback.
     */
    ProgressDialog progressDialog;
    String url,rateValue;
    RatingBar mRatingbar;

    /**
     * Scratch results for strToDate and strToTime. Each helper writes its result here and returns
     * the field, so the value is kept between calls.
     */
    String dateWrite=null;
    String timeWrite=null;
    Date dateRead=null;
    public FragmentManageProfile() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_profile, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Manage Profile");

        btnEditProfile= view.findViewById(R.id.btnEditProfile);
        btnChangePass= view.findViewById(R.id.btnChangePass);
        mRatingbar= view.findViewById(R.id.mRatingbar);
        txtName= view.findViewById(R.id.txtName);
        txtDescription= view.findViewById(R.id.txtDescription);
        txtEmail= view.findViewById(R.id.txtEmail);
        txtPhoneNumber= view.findViewById(R.id.txtPhoneNumber);
        txtdob= view.findViewById(R.id.txtdob);
        txtOccupation= view.findViewById(R.id.txtOccupation);
        txtCauses= view.findViewById(R.id.txtCauses);
        txtRatingNA= view.findViewById(R.id.txtRatingNA);
        txtNoOfEventAttended= view.findViewById(R.id.txtNoOfEventAttended);
        txtNoOfHourAttended= view.findViewById(R.id.txtNoOfHourAttended);
        imgProfile= view.findViewById(R.id.imgMyProfile);
        // The listener is empty, so a change on the bar is not acted on here.
        mRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

            }
        });

        btnEditProfile.setOnClickListener(this);
        btnChangePass.setOnClickListener(this);

        // Without a connection no request is sent, so the views keep their layout values and
        // dataObject stays null.
        if (ConnectionDetection.isOnline(getActivity())) {
            getProfileReq();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transtion;
        Fragment fragment;
        switch (v.getId()){

            // Opens the change-password screen in content_frame with an empty argument bundle.
            // This transaction is not added to the back stack.
            case R.id.btnChangePass:
                fragment=new FragmentChangePassword();
                transtion = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle=new Bundle();
                fragment.setArguments(bundle);
                transtion.replace(R.id.content_frame, fragment).commit();
                break;
            case R.id.btnEditProfile:
                // Until a profile answer has filled dataObject there is nothing to edit.
                if (dataObject == null) {
                    break;
                }
                // The edit screen receives the whole profile object, serialized to a string under
                // the key "data".
                fragment=new FragmentEditProfile();
                transtion = getActivity().getSupportFragmentManager().beginTransaction();
                Bundle bundle2=new Bundle();
                bundle2.putString("data",dataObject.toString());
                fragment.setArguments(bundle2);
                transtion.replace(R.id.content_frame, fragment).commit();
                break;
        }
    }
    /**
     * Sends a POST whose only form field is the stored user id and, on a "success" status, fills
     * the screen from data.data and data.participant. A JSONException stops the filling at the
     * failing field, so later views stay unchanged, and the exception is only printed. Any status
     * other than "success" changes nothing on screen.
     */
    private void getProfileReq() {

        // The user can't cancel the dialog, so it stays until one of the two callbacks dismisses
        // it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        url = Constant.BASE_URL + Constant.ProfileURL;
        StringRequest sr = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Left or recreated before the answer came: there is no screen to fill.
                if (getActivity() == null) {
                    return;
                }
                Log.d("profileResponse", response);
                if(response!=null) {
                    try {
                        JSONObject profileObject = new JSONObject(response);
                        if (profileObject.getString("status").equals("success")) {
                            JSONObject dataobj = profileObject.getJSONObject("data");
                            // The profile sits one level deeper, under data.data. The participant
                            // statistics sit beside it, under data.participant.
                            dataObject=dataobj.getJSONObject("data");
                            txtName.setText(dataObject.getString("name"));
                            txtDescription.setText(dataObject.getString("about"));
                            txtEmail.setText(dataObject.getString("email"));
                            // Cause id and cause name are saved to preferences as well as shown.
                            PreferenceManagerUtil.setCauseID(getActivity(),dataObject.getString("cause_id"));
                            PreferenceManagerUtil.setCauseName(getActivity(),dataObject.getString("cause"));
                            txtPhoneNumber.setText(dataObject.getString("phone_no"));
                            txtOccupation.setText(dataObject.getString("occupation"));
                            txtCauses.setText(dataObject.getString("cause"));
                            JSONObject JsonParti=dataobj.getJSONObject("participant");
                            // Only the exact string "0" counts as no rating. Any other value, such
                            // as "0.0", goes to the parse branch.
                            if(JsonParti.getString("user_average_rating").equals("0")){
                                txtRatingNA.setVisibility(View.VISIBLE);
                                mRatingbar.setVisibility(View.GONE);
                            }else {
                                Float avarage = Float.parseFloat(JsonParti.getString("user_average_rating"));
                                // The rating is rounded to one decimal before display, e.g. "3.46"
                                // becomes "3.5" and then setRating(3.5f). The pattern keeps a dot
                                // in every locale, so parseFloat can read it back.
                                DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
                                Log.d("ratign", "ratign" + df.format(avarage));
                                mRatingbar.setRating(Float.parseFloat(df.format(avarage)));
                                txtRatingNA.setVisibility(View.GONE);
                                mRatingbar.setVisibility(View.VISIBLE);
                            }
                            // Each entry holds event_date_time and event_end_date_time as
                            // yyyy-MM-dd HH:mm:ss strings, the pattern the helpers below parse.
                            JSONArray hourPerEvent=JsonParti.getJSONArray("hours_spend_per_event");
                            int totalHours=0,noOfEvents=0;
                            for(int i=0; i<hourPerEvent.length(); i++){
                                JSONObject hrObject = hourPerEvent.getJSONObject(i);
                                // The current time is formatted in the same pattern that
                                // compareDates parses, so the two strings can be compared.
                                Date c = Calendar.getInstance().getTime();
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                String formattedDate = df.format(c);
                                Log.d("formattedDate",formattedDate);

                                // Only events whose end is strictly before now are counted. An
                                // event that ends exactly now or later, or one whose dates can't
                                // be parsed, adds nothing.
                                if(compareDates(formattedDate,hrObject.getString("event_end_date_time"))){
                                    noOfEvents+=1;
                                    int hr=getHours(hrObject.getString("event_date_time"),hrObject.getString("event_end_date_time"));
                                    totalHours+=hr;
                                }
                            }
                            // Both totals start at zero, so an empty event list shows 0 and 0.
                            txtNoOfHourAttended.setText(""+totalHours);
                            txtNoOfEventAttended.setText(""+noOfEvents);
                            // The birth date is turned from yyyy-MM-dd into dd-MM-yyyy. If it
                            // can't be parsed, the view is set to an empty string.
                            String oldstring="";
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                String d=dataObject.getString("dob");
                                Date date = df.parse(d);
                                oldstring = sdf.format(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            txtdob.setText(oldstring);
                            // The image path from the answer is appended to the fixed image base
                            // URL.
                            Glide.with(getActivity())
                                    .load(Constant.Proflie_IMAGE_URL + dataObject.getString("profile_image"))
                                    .into(imgProfile);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Same guard as in onResponse: no toast is shown once the fragment has left its
                // activity.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Error From server",  Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sr);
    }

    /**
     * Multiplies the event's hours per day by the number of calendar days it spans. Dates and
     * times are split out and parsed separately, so the times are compared as times of day only.
     * Example: 09:00:00 to 17:30:00 on one day gives a difference of minus 8.5 hours. That is
     * truncated to minus 8, made positive, and multiplied by one day, giving 8. The same times
     * across three calendar days give 24. A ParseException returns 0.
     */
    private int getHours(String start_date,String end_date){
        int tot_hours=0,newhour = 0,day;
        try{
            //yyyy-MM-dd HH:mm:ss
            String eventDate1 = strToDate(start_date);
            String eventTime1 = strToTime(start_date);
            String eventDate2 = strToDate(end_date);
            String eventTime2 = strToTime(end_date);

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            Date date1 = formatter.parse(eventDate1);
            Date date2 = formatter.parse(eventDate2);
            Date stime= formatter1.parse(eventTime1);
            Date etime= formatter1.parse(eventTime2);
            // Whole days between the two dates, rounded so that a daylight-saving change on the
            // way adds or loses no day. The +1 below makes a same-day event count as one day.
            int daycount = (int) Math.round((Math.abs(date1.getTime() - date2.getTime())) / (1000.0 * 60 * 60 * 24));
            day=daycount+1;

            // Start minus end, so the value is negative when the end is later in the day. The sign
            // is dropped below.
            long diffTime =stime.getTime() - etime.getTime();
            // Two times of day differ by less than 24 hours, so days is 0 and hours is the
            // difference truncated toward zero.
            int days = (int) (diffTime / (1000*60*60*24));
            long hours = (diffTime - (1000*60*60*24*days)) / (1000*60*60);
            newhour = (int)hours;
            if(newhour<0)
            {
                newhour= -(newhour);
            }
            tot_hours=newhour*day;
            Log.i("Total Hours"," :: "+tot_hours);

        }catch(ParseException e){
            e.printStackTrace();
        }
        return tot_hours;
    }
    /**
     * Returns true only when the first timestamp is strictly later than the second. Equal
     * timestamps, or a string that can't be parsed, give false. The printed lines go to standard
     * output.
     */
    public static boolean compareDates(String dateStr1, String dateStr2){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date1 = sdf.parse(dateStr1);
            Date date2 = sdf.parse(dateStr2);
            System.out.println("Date1"+sdf.format(date1));
            System.out.println("Date2"+sdf.format(date2));

            System.out.println();

            if(date1.after(date2)){
                System.out.println("Date1 is after Date2");
                return true;
            }

            if(date1.before(date2)){
                System.out.println("Date1 is before Date2");
                return false;
            }

            System.out.println();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into dd/MM/yyyy, the pattern getHours uses to parse
     * dates.
     */
    private String strToDate(String stringDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
            dateRead = formatter.parse(stringDate);
            dateWrite = format2.format(dateRead);
        } catch(Exception e){
            e.printStackTrace();
        }
        return dateWrite;
    }
    /**
     * Keeps only the time of day, written as HH:mm:ss after a leading space, for getHours to parse
     * as a time.
     */
    private String strToTime(String stringDate) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
            SimpleDateFormat format2 = new SimpleDateFormat(" HH:mm:ss",Locale.getDefault());
            dateRead = formatter.parse(stringDate);
            timeWrite = format2.format(dateRead);
        } catch(Exception e){
            e.printStackTrace();
        }
        return timeWrite;
    }
}
