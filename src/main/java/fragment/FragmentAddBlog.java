/*
 * Takes a heading and content, requires both to be non-empty, and posts them with the stored user
 * id to the add-blog endpoint. isValid saves the trimmed text in fields that getParams reads
 * later, so validation must come before each request. A progress dialog blocks input until a
 * response arrives, and both listeners stop early if the fragment is no longer attached.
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
 * Writes a new blog. On success it pops back to the blog list, which fetches the list again.
 */
public class FragmentAddBlog extends Fragment implements View.OnClickListener {

    EditText edHeading, edContent;
    Button btnSubmit;
    ProgressDialog progressDialog;
    /**
     * Set by isValid and read when Volley builds the request body, so they hold the trimmed text
     * from the last check that passed.
     */
    String heading, contents;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_blog, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Add Blog");
        edHeading = view.findViewById(R.id.edHeading);
        edContent = view.findViewById(R.id.edContent);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (isValid()) {
                    if (ConnectionDetection.isOnline(getActivity())) {
                        addBlogRequest();
                    } else {
                        Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * Trimming means text of only spaces counts as empty. The heading is checked first and the
     * check stops at the first empty field.
     */
    private boolean isValid() {
        heading = edHeading.getText().toString().trim();
        contents = edContent.getText().toString().trim();
        if (heading.equals("")) {
            edHeading.setError("please enter heading");
            edHeading.requestFocus();
            return false;
        } else if (contents.equals("")) {
            edContent.setError("please enter content");
            edContent.requestFocus();
            return false;
        }
        return true;
    }

    private void addBlogRequest() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        String url = Constant.BASE_URL + Constant.AddBlogURL;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                // The dialog is dismissed first. If the fragment has been detached, getActivity is
                // null, so returning here avoids using a missing activity for the toast and the
                // back stack.
                if (getActivity() == null) {
                    return;
                }
                Log.d("addBlogResponse", response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    Toast.makeText(getActivity(), mainJson.getString("msg"), Toast.LENGTH_SHORT).show();
                    if (mainJson.getString("status").equals("success")) {
                        // Pops the top back-stack entry, which leaves this form.
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the form stays open with its text.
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
                // The user id is read from preferences when the body is built.
                params.put("user_id", PreferenceManagerUtil.getUserID(getActivity()));
                params.put("heading", heading);
                params.put("contents", contents);
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sr);
    }
}
