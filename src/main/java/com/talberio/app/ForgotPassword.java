/*
 * Checks one email field and posts it to the forgot-password endpoint, with a progress dialog
 * blocking input until the server answers. Whenever the response parses, the server's message is
 * shown as a toast, but only a "success" status closes the screen. A network error shows a generic
 * toast and leaves the screen open so the user can try again.
 */
package com.talberio.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.VolleySingleton;

/**
 * Asks the server to send a new password to the given email. On success it closes, back to the
 * login screen under it.
 */
public class ForgotPassword extends AppCompatActivity implements View.OnClickListener {

    EditText edEmail;
    Button btnSubmit;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        getSupportActionBar().setTitle("Forgot Password");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        edEmail = findViewById(R.id.edEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                // The address is checked before connectivity, so an invalid entry never starts a
                // request and the field's error marks the problem.
                if (!LoginActivity.isValidEmail(edEmail.getText().toString().trim())) {
                    edEmail.setError("please enter valid Email  ID");
                    edEmail.requestFocus();
                } else if (ConnectionDetection.isOnline(ForgotPassword.this)) {
                    forgotPasswordReq();
                } else {
                    Toast.makeText(this, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void forgotPasswordReq() {
        // A new dialog is made for each submit. It cannot be cancelled, so back cannot dismiss it
        // while the request is pending.
        progressDialog = new ProgressDialog(ForgotPassword.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.forgotPassword;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before parsing, so a malformed response cannot leave it
                // on screen.
                progressDialog.dismiss();
                Log.d("forgotPassword", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Toast.makeText(ForgotPassword.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    // Any other status keeps the screen open, so the user can correct the address
                    // and submit again.
                    if (jsonObject.getString("status").equals("success")) {
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparseable response is only logged; no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                Toast.makeText(ForgotPassword.this, "Error From server", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // This is read when Volley builds the body, trimmed the same way as the value that
                // was checked.
                params.put("email", edEmail.getText().toString().trim());
                return params;
            }
        };
        VolleySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as back and returns to the screen underneath.
        onBackPressed();
        return true;
    }
}
