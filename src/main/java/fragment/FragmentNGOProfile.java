/*
 * Shows one organisation's profile fetched from the server. It reads a user id and a caller marker
 * from its arguments. When online, it posts that id to the profile endpoint behind a blocking
 * progress dialog. On success the handler fills the name, about, contact, cause and two count
 * fields, then loads the profile image with Glide. On a network error or a malformed reply it
 * shows a server-error toast.
 */
package fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.VolleySingleton;

public class FragmentNGOProfile extends Fragment {
    RatingBar mRatingbar;
    TextView txtName,txtDescription,txtEmail,txtPhoneNumber,txtCauses,txtNoOfEventAttended,txtNoOfVol;
    Bundle bundle;
    ProgressDialog progressDialog;
    /**
     * Inner data.data object from the last successful reply.
     */
    JSONObject dataObject;
    CircleImageView imgProfile;
    /**
     * Id of the profile to show, taken from the "userid" argument and sent as user_id.
     */
    String UserId;
    /**
     * Caller marker from the "from" argument, such as "myschdule" from the schedule screen.
     */
    String from;
    String url,rateValue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_ngo_profile, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("NGO Profile");
        mRatingbar = view.findViewById(R.id.mRatingbar);
        txtName = view.findViewById(R.id.txtName);
        txtDescription = view.findViewById(R.id.txtDescription);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPhoneNumber = view.findViewById(R.id.txtPhoneNumber);
        txtCauses = view.findViewById(R.id.txtCauses);
        txtNoOfEventAttended = view.findViewById(R.id.txtNoOfEventAttended);
        txtNoOfVol = view.findViewById(R.id.txtNoOfVol);
        imgProfile = view.findViewById(R.id.imgMyProfile);
        // Arguments must be set before the fragment is shown; otherwise getArguments returns null
        // and the next line throws.
        bundle = getArguments();
        UserId = bundle.getString("userid");
        from = bundle.getString("from");

        mRatingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
            }
        });



        // Offline, only a toast is shown and the fields keep their layout defaults.
        if (ConnectionDetection.isOnline(getActivity()))
        {
            getProfileReq();
        }
        else {
            Toast.makeText(getActivity(),""+getResources().getString(R.string.check_connection),Toast.LENGTH_SHORT).show();
        }

        return view;
    }


    /*Request Api with parameters*/
    private void getProfileReq() {
        // The user cannot cancel the dialog. Each listener closes it first, even if the fragment
        // is gone.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();

        url = Constant.BASE_URL + Constant.ProfileURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Drops the reply when the fragment is no longer attached, since the views and the
                // Glide call need the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("profileResponse",response);
                JSONObject jsonObject, responseobject;
                if(response != null)
                {
                    try {
                            jsonObject = new JSONObject(response);
                        // A status other than "success" leaves the screen unchanged and shows no
                        // message.
                        if(jsonObject.getString("status").equals("success"))
                        {
                            // Profile fields sit under data.data and counts under data.ngo; a
                            // missing key throws and stops the fields after it, leaving the
                            // earlier ones already set, and the server error is shown.
                            responseobject=jsonObject.getJSONObject("data");
                            dataObject = responseobject.getJSONObject("data");
                            txtName.setText(dataObject.getString("name"));
                            txtDescription.setText(dataObject.getString("about"));
                            txtEmail.setText(dataObject.getString("email"));
                            txtPhoneNumber.setText(dataObject.getString("phone_no"));
                            txtCauses.setText(dataObject.getString("cause"));
                            JSONObject volunterObject = responseobject.getJSONObject("ngo");
                            // The counts come from the "ngo" object: events created and
                            // participants who took part.
                            txtNoOfEventAttended.setText(volunterObject.getString("total_active_events_created"));
                            txtNoOfVol.setText(volunterObject.getString("total_active_participant_participated"));
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy");

                            try
                            {
                                formatter1.format(formatter.parse(dataObject.optString("dob")));
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The image URL is the fixed image base plus the profile_image file
                            // name. A missing key throws before loading and shows the server
                            // error.
                            Glide.with(getActivity()).load(Constant.Proflie_IMAGE_URL+dataObject.getString("profile_image")).into(imgProfile);
                        }
                    } catch (JSONException e) {
                        // Reached for unparsable JSON or any missing key, including "status".
                        Toast.makeText(getActivity(), "Error From server", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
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
                // Sends the profile owner's id, not the signed-in user's, as the only form field.
                params.put("user_id",UserId);
                Log.d("user_id",UserId);
                return params;
            }
        };
        // Queued on the shared request queue; the listeners above run when it completes.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(request);
    }
}
