/*
 * Lets the signed-in user change their password. A tap on the button runs isValid, which reads and
 * trims the fields into oldPassword and newPassword. When the device is online, changePasswordReq
 * then posts those values with the stored user id. The server's msg is shown for any JSON reply,
 * and a success status replaces this screen with FragmentManageProfile in the content frame.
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
import com.talberio.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.PreferenceManagerUtil;
import util.VolleySingleton;

/**
 * Changes the password: the server checks the old one. On success the profile screen comes back.
 */
public class FragmentChangePassword extends Fragment implements View.OnClickListener {

    EditText edOldPassword, edNewPassword, edConfirmPassword;
    Button btnChangePassword;
    ProgressDialog progressDialog;
    /**
     * These values are set by isValid and read later by getParams when Volley builds the request
     * body, so isValid must run before each changePasswordReq.
     */
    String oldPassword, newPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Change Password");
        edOldPassword = view.findViewById(R.id.edOldPassword);
        edNewPassword = view.findViewById(R.id.edNewPassword);
        edConfirmPassword = view.findViewById(R.id.edConfirmPassword);
        btnChangePassword = view.findViewById(R.id.btnChangePassword);
        btnChangePassword.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChangePassword:
                if (isValid()) {
                    // When offline, only a toast appears and nothing is sent; the typed values
                    // stay in the fields.
                    if (ConnectionDetection.isOnline(getActivity())) {
                        changePasswordReq();
                    } else {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Checks the old password, then the new one, then the confirmation, stopping at the first
     * failure with an error and focus on that field. Spaces at either end are dropped, so " abc "
     * and "abc" count as equal and an all-space entry counts as empty. The confirmation is
     * compared with the new value but is not stored.
     */
    private boolean isValid() {
        oldPassword = edOldPassword.getText().toString().trim();
        newPassword = edNewPassword.getText().toString().trim();
        if (oldPassword.equals("")) {
            edOldPassword.setError("please enter old password");
            edOldPassword.requestFocus();
            return false;
        } else if (newPassword.equals("")) {
            edNewPassword.setError("please enter new password");
            edNewPassword.requestFocus();
            return false;
        } else if (!newPassword.equals(edConfirmPassword.getText().toString().trim())) {
            edConfirmPassword.setError("passwords do not match");
            edConfirmPassword.requestFocus();
            return false;
        }
        return true;
    }

    private void changePasswordReq() {
        progressDialog = new ProgressDialog(getActivity());
        // The dialog can't be cancelled, so the form can't be used until a reply or an error
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.changePassword;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The fragment may have been detached while the request ran. Without this check,
                // the toast and the fragment manager call would run on a null activity.
                if (getActivity() == null) {
                    return;
                }
                Log.d("changePasswordResponse", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // msg is shown before status is checked, so a refused old password still shows
                    // the server's text. A reply that isn't JSON, or that lacks msg or status, is
                    // only printed, and the screen stays on the form.
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("status").equals("success")) {
                        // No addToBackStack is called, so Back does not return to this form
                        // through the fragment manager.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.content_frame, new FragmentManageProfile()).commit();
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
                HashMap<String, String> params = new HashMap<>();
                // Volley calls getParams when it builds the POST body, after the click handler has
                // already finished.
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                params.put("old_password", oldPassword);
                params.put("new_password", newPassword);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sr);
    }
}
