/*
 * Collects the remaining registration fields, fetches the cause list into a spinner, checks the
 * form and posts everything to the registration endpoint. First name, last name, sex and birth
 * date come from the launching intent and are sent unchanged. The chosen cause is sent as an id,
 * looked up by spinner position in a parallel array. The cause request runs once in onCreate when
 * online. Each valid tap on sign up sends one registration request, under a progress dialog that
 * cannot be cancelled.
 */
package com.talberio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import adapter.CustomArrayAdapter;
import util.ConnectionDetection;
import util.Constant;
import util.VolleySingleton;

/**
 * Last sign-up step. It adds email, phone, password and a cause to the extras from
 * PersonalDetailActivity and registers the volunteer. On success the login screen opens as a
 * fresh task.
 */
public class ContactDetailActivity extends AppCompatActivity implements View.OnClickListener {

    EditText edEmail, edPhoneNumber, edPassword, edConfirmPassword;
    Spinner spnCause;
    CheckBox chkTerms;
    TextView txtTerms;
    Button btnSignUp;
    ProgressDialog progressDialog;
    /**
     * Read from the intent extras in onCreate; any extra the sender left out reads as null.
     */
    String sex, fname, lname, date;
    /**
     * Row 0 of both arrays is the spinner's hint, not a cause.
     */
    String[] causeNames = {"Select Cause"};
    /**
     * causeIds[i] is the server id for causeNames[i]. causeRequest replaces both arrays together,
     * so they stay the same length and line up with the spinner rows.
     */
    String[] causeIds = {""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        getSupportActionBar().setTitle("Contact Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sex = getIntent().getStringExtra("sex");
        fname = getIntent().getStringExtra("fname");
        lname = getIntent().getStringExtra("lname");
        date = getIntent().getStringExtra("date");

        edEmail = findViewById(R.id.edEmail);
        edPhoneNumber = findViewById(R.id.edPhoneNumber);
        edPassword = findViewById(R.id.edPassword);
        edConfirmPassword = findViewById(R.id.edConfirmPassword);
        spnCause = findViewById(R.id.spnCause);
        chkTerms = findViewById(R.id.chkTerms);
        txtTerms = findViewById(R.id.txtTerms);
        btnSignUp = findViewById(R.id.btnSignUp);
        txtTerms.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);

        // At first the spinner holds only the hint row. If causes never load, the cause check in
        // isValid cannot pass.
        spnCause.setAdapter(new CustomArrayAdapter(this, R.layout.multi_select_item, causeNames));
        if (ConnectionDetection.isOnline(ContactDetailActivity.this)) {
            causeRequest();
        } else {
            Toast.makeText(this, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtTerms:
                Intent intent = new Intent(ContactDetailActivity.this, TermsActivity.class);
                // The terms page address is BASE_URL followed by "terms", passed in the "url"
                // extra.
                intent.putExtra("url", Constant.BASE_URL + "terms");
                startActivity(intent);
                break;
            case R.id.btnSignUp:
                // The form is checked before connectivity, so an incomplete form never reaches the
                // network.
                if (isValid()) {
                    if (ConnectionDetection.isOnline(ContactDetailActivity.this)) {
                        registrationRequest();
                    } else {
                        Toast.makeText(this, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, flagging that field.
     */
    private boolean isValid() {
        // Values are trimmed, so a password of only spaces counts as empty. The confirmation check
        // below compares the trimmed values.
        String email = edEmail.getText().toString().trim();
        String password = edPassword.getText().toString().trim();
        if (email.equals("")) {
            edEmail.setError("please enter Email ID");
            edEmail.requestFocus();
            return false;
        } else if (!LoginActivity.isValidEmail(email)) {
            edEmail.setError("please enter valid Email  ID");
            edEmail.requestFocus();
            return false;
        } else if (edPhoneNumber.getText().toString().trim().equals("")) {
            edPhoneNumber.setError("please enter phone number");
            edPhoneNumber.requestFocus();
            return false;
        } else if (password.equals("")) {
            edPassword.setError("please enter password");
            edPassword.requestFocus();
            return false;
        } else if (!password.equals(edConfirmPassword.getText().toString().trim())) {
            edConfirmPassword.setError("passwords do not match");
            edConfirmPassword.requestFocus();
            return false;
        } else if (spnCause.getSelectedItemPosition() <= 0) {
            Toast.makeText(this, "Please select a cause.", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!chkTerms.isChecked()) {
            Toast.makeText(this, "Please agree to the Terms and Conditions.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void causeRequest() {
        // This POST sends no parameters.
        String url = Constant.BASE_URL + Constant.CauseURL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("causeRequest", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any status other than "success" leaves the spinner as it was and shows
                    // nothing.
                    if (jsonObject.getString("status").equals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");
                        // The arrays are one longer than the server list so row 0 can hold the
                        // hint. For example, 3 causes give 4 rows, and cause i sits at row i+1.
                        causeNames = new String[jsonArray.length() + 1];
                        causeIds = new String[jsonArray.length() + 1];
                        causeNames[0] = "Select Cause";
                        causeIds[0] = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            causeNames[i + 1] = jsonArray.getJSONObject(i).getString("name");
                            causeIds[i + 1] = jsonArray.getJSONObject(i).getString("id");
                        }
                        // Setting a new adapter puts the hint row back as the selection.
                        spnCause.setAdapter(new CustomArrayAdapter(ContactDetailActivity.this, R.layout.multi_select_item, causeNames));
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the spinner keeps what it had.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ContactDetailActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();
            }
        });
        VolleySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    private void registrationRequest() {
        // A new dialog is made for each request, and only one of the two listeners dismisses it.
        progressDialog = new ProgressDialog(ContactDetailActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.REGISTRATION_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                Log.d("registerRequest", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's message is shown whatever the status is.
                    Toast.makeText(ContactDetailActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (jsonObject.getString("status").equals("success")) {
                        Intent login = new Intent(ContactDetailActivity.this, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK closes every sign-up screen, so back
                        // from the login screen cannot return to this form.
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(login);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(ContactDetailActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("fname", fname);
                params.put("lname", lname);
                params.put("sex", sex);
                params.put("dob", date);
                params.put("email", edEmail.getText().toString().trim());
                params.put("phone_no", edPhoneNumber.getText().toString().trim());
                params.put("password", edPassword.getText().toString().trim());
                // isValid only lets a position of 1 or more through, so this is a real id. For
                // example, position 2 sends causeIds[2], the second cause from the server.
                params.put("cause_id", causeIds[spnCause.getSelectedItemPosition()]);
                return params;
            }
        };
        VolleySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back and returns to the previous sign-up step.
        onBackPressed();
        return true;
    }
}
