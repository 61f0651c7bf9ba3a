/*
 * Signs a user in by email and password. onCreate wires the login button and two clickable text
 * links, and asks Firebase for the messaging token in the background, keeping it in fcmToken. A
 * button tap runs the local checks in isValidLoginCredential, then a connectivity check, then
 * logInRequest, which posts the form through the shared Volley queue. On a "success" reply the
 * user's id, name, image URL and cause are written to PreferenceManagerUtil and the task is
 * replaced by MainActivity. Any other reply shows a toast and leaves the user on this screen.
 */
package com.talberio.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;

import util.PreferenceManagerUtil;
import util.VolleySingleton;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener
{
    TextView textViewLinkRegister, tvForgotPassword;
    TextInputLayout textInputLayoutEmail, textInputLayoutPassword;
    Button LogIn;
    EditText txtEmail, txtPassword;
    ProgressDialog progressDialog;
    /**
     * Set by isValidLoginCredential from the trimmed inputs; getParams reads the text fields again
     * at send time instead of using these.
     */
    String email, password;
    String url;

    /**
     * Null and empty text return false without reaching the platform email pattern, so the matcher
     * only ever sees non-empty input.
     */
    public static final boolean isValidEmail(CharSequence target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        } else
            {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Filled asynchronously by the Firebase callback in onCreate, so it stays null until that
     * result arrives, which may be after a login has already been sent.
     */
    String fcmToken;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        textViewLinkRegister = findViewById(R.id.textViewLinkRegister);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);
        try
        {
            // The listener is scoped to this activity, so a result that arrives after the activity
            // stops is not delivered here and fcmToken keeps its old value.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>()
            {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult)
                {
                    fcmToken = instanceIdResult.getToken();
                    Log.d("Token", fcmToken);
                }
            });
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        txtEmail = findViewById(R.id.txtEmail);
        txtPassword = findViewById(R.id.txtPassword);
        LogIn = findViewById(R.id.btnLogIn);
        LogIn.setOnClickListener(this);

        SpannableString span = new SpannableString("Not a member? Signup now.");
        ClickableSpan clickSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // Offsets 14 to 25 cover exactly "Signup now.": "Not a member? " is 14 characters and the
        // whole text is 25, so only those words are clickable, and changing the text means
        // changing these numbers.
        span.setSpan(clickSpan, 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textViewLinkRegister.setText(span);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan; the
        // highlight color is what the link shows while pressed.
        textViewLinkRegister.setMovementMethod(LinkMovementMethod.getInstance());
        textViewLinkRegister.setHighlightColor(ContextCompat.getColor(this, R.color.orange));

        SpannableString spanforgot=new SpannableString(getResources().getString(R.string.forgot_password));
        ClickableSpan clickSpanForgot=new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                startActivity(new Intent(LoginActivity.this, ForgotPassword.class));
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        // The span covers the whole resource string, so its length follows whatever the string
        // resource holds.
        spanforgot.setSpan(clickSpanForgot,0,spanforgot.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvForgotPassword.setText(spanforgot);
        tvForgotPassword.setMovementMethod(LinkMovementMethod.getInstance());
        tvForgotPassword.setHighlightColor(ContextCompat.getColor(this, R.color.orange));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnLogIn:
                // Validation runs first and sets its own field error; the toast adds a general
                // notice on top.
                if (!isValidLoginCredential())
                {
                   Toast.makeText(this, "login failed..!", Toast.LENGTH_SHORT).show();
                } else
                {
                    // The request is only built when a connection is present, so no progress
                    // dialog appears while offline.
                    if (ConnectionDetection.isOnline(LoginActivity.this))
                    {
                        logInRequest();
                    } else
                    {
                        Toast.makeText(this, "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    private boolean isValidLoginCredential()
    {
        // Checks stop at the first failure, in the order empty email, malformed email, empty
        // password, so only one field shows an error at a time. Both values are trimmed, so a
        // password made only of spaces counts as empty.
        boolean isValid = false;
        email = txtEmail.getText().toString().trim();
        password = txtPassword.getText().toString().trim();

        if (TextUtils.isEmpty(email))
        {
            txtEmail.setError("please enter Email ID");
            txtEmail.requestFocus();
        } else if (!isValidEmail(email))
        {
            txtEmail.setError("please enter valid Email  ID");
        } else if (TextUtils.isEmpty(password))
        {
            txtPassword.setError("please enter password");
            txtPassword.requestFocus();
        } else
        {
            isValid = true;
        }

        return isValid;
    }

    private void logInRequest()
    {

        progressDialog = new ProgressDialog(LoginActivity.this);
        // Not cancelable, so the user cannot dismiss it and tap login again while the request is
        // pending; each Volley callback below dismisses it first.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        url = Constant.BASE_URL + Constant.LOGIN_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {

                progressDialog.dismiss();

                Log.d("loginRequest", response);

                if (response != null)
                {
                    try
                    {
                        // A body that is not JSON, or that lacks "status", throws JSONException.
                        // The dialog is already gone and the user stays here with the server
                        // error shown.
                        JSONObject jsonObject = new JSONObject(response);

                        String status = jsonObject.getString("status");
                        Log.d("TAG", "status=>" + status);

                        // Only the exact string "success" logs the user in; any other status shows
                        // the server's msg instead.
                        if (status.equals("success"))
                        {
                            String msg = jsonObject.getString("msg");
                            Log.d("TAG", "success->" + status);
                            Log.d("TAG", "messege->" + msg);

                            // User details sit two levels down, in data.data; a missing key at
                            // either level throws and ends in the generic server-error toast.
                            JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                            JSONObject json = jsonObject_data.getJSONObject("data");
                            //json for user details


                            PreferenceManagerUtil.setUserID(LoginActivity.this, json.getString("id"));
                            PreferenceManagerUtil.setName(LoginActivity.this, json.getString("name"));
                            // The stored image value is a full URL, built from Constant's image
                            // prefix followed by the file name the server returns.
                            PreferenceManagerUtil.setProfileImage(LoginActivity.this, Constant.Proflie_IMAGE_URL + json.getString("profile_image"));
                            PreferenceManagerUtil.setCauseID(LoginActivity.this, json.getString("cause_id"));
                            PreferenceManagerUtil.setCauseName(LoginActivity.this, json.getString("cause"));


                            Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK removes this activity and anything
                            // beneath it, so Back from MainActivity does not return to the login
                            // form.
                            mainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainActivity);
                        } else
                        {
                            // If msg is absent this getString throws, and the catch shows the
                            // generic error instead.
                            Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e)
                    {
                        Toast.makeText(LoginActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {

                // Network failures, timeouts and HTTP error codes land here; the dialog has to
                // close or the non-cancelable dialog keeps blocking the screen.
                progressDialog.dismiss();

                Toast.makeText(LoginActivity.this, "Error From server", Toast.LENGTH_SHORT).show();
                volleyError.printStackTrace();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<>();

                params.put("username", txtEmail.getText().toString().trim());
                params.put("password", txtPassword.getText().toString().trim());
                // the token may not have arrived yet; a null value would break the form encoding
                params.put("fcm_tokan", fcmToken == null ? "" : fcmToken);

                return params;
            }
        };

        // Adding to the shared queue sends the request off the main thread, and Volley delivers
        // both callbacks back on the main thread, which is why they can touch views and dialogs
        // directly.
        VolleySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }
}
