/*
 * Edits the signed-in user's profile. onCreateView fills the five fields from the JSON object
 * passed in the arguments. A tap on save runs isValid, which copies the trimmed fields into the
 * name, about, phone, occupation and dob fields and converts the date. editProfileReq then posts
 * those fields with the stored user id. The two date formats below serve both directions of the
 * conversion.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talberio.app.AppMain;
import com.talberio.app.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.PreferenceManagerUtil;
import util.VolleySingleton;

/**
 * Edits the profile handed over by FragmentManageProfile as the "data" JSON string. The date of
 * birth is shown and typed as dd-MM-yyyy and sent as yyyy-MM-dd. On success the new name is stored
 * and reported through AppMain's observable, and the profile screen comes back.
 */
public class FragmentEditProfile extends Fragment implements View.OnClickListener {

    EditText edName, edAbout, edPhoneNumber, edOccupation, edDob;
    Button btnSave;
    ProgressDialog progressDialog;
    String name, about, phone, occupation, dob;
    /**
     * This is the date format of the server and the request; showFormat below is what the user
     * sees and types. Both use the device locale.
     */
    SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat showFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Edit Profile");
        edName = view.findViewById(R.id.edName);
        edAbout = view.findViewById(R.id.edAbout);
        edPhoneNumber = view.findViewById(R.id.edPhoneNumber);
        edOccupation = view.findViewById(R.id.edOccupation);
        edDob = view.findViewById(R.id.edDob);
        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);

        // Fields fill in this order. A missing key, or a dob that doesn't match yyyy-MM-dd, stops
        // filling at that point: earlier fields stay filled and the rest stay empty. For example,
        // dob 1990-05-17 shows as 17-05-1990.
        try {
            JSONObject dataObject = new JSONObject(getArguments().getString("data"));
            edName.setText(dataObject.getString("name"));
            edAbout.setText(dataObject.getString("about"));
            edPhoneNumber.setText(dataObject.getString("phone_no"));
            edOccupation.setText(dataObject.getString("occupation"));
            edDob.setText(showFormat.format(serverFormat.parse(dataObject.getString("dob"))));
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                if (isValid()) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        editProfileReq();
                    } else {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Name, phone number and date of birth are required, checked in that order; the first failure
     * flags its field.
     */
    private boolean isValid() {
        // about and occupation are read but never checked, so they may be sent as empty strings.
        name = edName.getText().toString().trim();
        about = edAbout.getText().toString().trim();
        phone = edPhoneNumber.getText().toString().trim();
        occupation = edOccupation.getText().toString().trim();
        if (name.equals("")) {
            edName.setError("please enter name");
            edName.requestFocus();
            return false;
        } else if (phone.equals("")) {
            edPhoneNumber.setError("please enter phone number");
            edPhoneNumber.requestFocus();
            return false;
        }
        // An empty or badly shaped date fails the parse and is flagged. Parsing is lenient by
        // default, so an out-of-range day rolls over instead of failing: 32-01-2000 becomes
        // 2000-02-01.
        try {
            // dob is set only when parsing succeeds; for example, 17-05-1990 is sent as
            // 1990-05-17.
            dob = serverFormat.format(showFormat.parse(edDob.getText().toString().trim()));
        } catch (ParseException e) {
            edDob.setError("please enter date of birth as dd-MM-yyyy");
            edDob.requestFocus();
            return false;
        }
        return true;
    }

    private void editProfileReq() {
        progressDialog = new ProgressDialog(getActivity());
        // The dialog can't be cancelled, so the form can't be used again until the reply or error
        // arrives.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.EditProfileUrl;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // Skips the rest when the fragment was detached during the request, because the
                // toast and the fragment manager need the activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("editProfileResponse", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("status").equals("success")) {
                        // The new name comes from data.data of the reply, not from the typed
                        // field, so the stored name is the one the server returned.
                        JSONObject json = jsonObject.getJSONObject("data").getJSONObject("data");
                        // The name is stored before observers are notified, so anything that reads
                        // it during notification sees the new value.
                        PreferenceManagerUtil.setName(getActivity(), json.getString("name"));
                        ((AppMain) getActivity().getApplication()).getObserver().notifyObservers();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, new FragmentManageProfile()).commit();
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON, or that lacks an expected key, is only printed, and
                    // the screen stays on the form.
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
                HashMap<String, String> params = new HashMap<>();
                // These values are read when Volley builds the body, after isValid has set them
                // during the tap.
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                params.put("name", name);
                params.put("about", about);
                params.put("phone_no", phone);
                params.put("occupation", occupation);
                params.put("dob", dob);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sr);
    }
}
