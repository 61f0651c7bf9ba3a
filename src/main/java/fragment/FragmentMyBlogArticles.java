/*
 * Lists blog entries. When the view is created and a connection is found, it posts an empty form
 * to the blog list endpoint, turns each element of data.data into a BlogData and shows the rows in
 * a vertical RecyclerView through BlogAdapter. The fragment registers itself as the adapter's
 * button listener, so a tap on a row comes back to onButtonClickListner, which opens the details
 * screen with that row's fields. The add button opens the add-blog screen. Both screens replace
 * content_frame and are added to the back stack, so the back button returns to this list.
 */
package fragment;

import adapter.BlogAdapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talberio.app.R;

import entity.BlogData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ConnectionDetection;
import util.Constant;
import util.VolleySingleton;

/**
 * The constructor stores the given Context in a field. The annotation silences the lint check that
 * expects fragments to have only a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class FragmentMyBlogArticles extends Fragment implements BlogAdapter.CustomButtonClickListner,View.OnClickListener{

    ProgressDialog progressDialog;
    String url;
    private boolean photoSelect = false;
    Context context;
    String description,heading;
    TextView txtBlogHead,txtBlogContaint;
    Button btnAddBlog;
    TextView btnOk,btnCancel;
    FragmentManager fm;
    FragmentTransaction transaction;
    Fragment fragment;

    BlogAdapter blogAdapter;
    RecyclerView blogRecycler;
    /**
     * Filled by getBlogRequest and handed to the adapter, which reads rows from it by position.
     */
    ArrayList<BlogData> blogDataList;
    @SuppressLint("ValidFragment")
    public FragmentMyBlogArticles(Context context) {
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_blog_articles, container, false);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Blogs And Articles");
        // The list is created anew each time the view is built, for example on return through the
        // back stack, so a new fetch does not add to old rows.
        blogDataList=new ArrayList<>();

        btnAddBlog= view.findViewById(R.id.btnAddBlog);
        blogRecycler= view.findViewById(R.id.blogRecycler);

        btnAddBlog.setOnClickListener(this);

        if (ConnectionDetection.isOnline(getActivity())) {
            getBlogRequest();
        } else {
            Toast.makeText(getActivity(), "" + getResources().getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Sends a POST with no form fields. On "success", each array element adds one row. An empty
     * array shows a dialog instead of an adapter, and a status other than "success" shows the same
     * dialog. A JSONException on any element stops parsing there, and no adapter is set, because
     * the adapter is only built after the loop.
     */
    private void getBlogRequest() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        url = Constant.BASE_URL + Constant.BlogListURL;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                Log.d("BlogRequest", response);
                if(response!=null){
                    try {

                        JSONObject mainJson = new JSONObject(response);
                        String status=mainJson.getString("status");
                        Log.d("TAG","status=>"+status);
                        if(status.equals("success")){

                            JSONObject object=mainJson.getJSONObject("data");
                            JSONArray blogArray=object.getJSONArray("data");

                            for (int i=0;i<blogArray.length();i++){
                                JSONObject blogObj=blogArray.getJSONObject(i);
                                BlogData data=new BlogData();
                                data.setId(blogObj.getString("id"));
                                data.setImage(blogObj.getString("image"));
                                data.setBlogHead(blogObj.getString("heading"));
                                data.setBlogContaint(blogObj.getString("contents"));
                                blogDataList.add(data);
                            }
                            // The layout manager and adapter are set only when there is at least
                            // one row. With no rows the RecyclerView has no adapter, and row taps
                            // can't occur.
                            if(blogDataList.size()>0) {
                                blogRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                                blogAdapter = new BlogAdapter(getActivity(), blogDataList);
                                blogAdapter.setCustomButtonListner(FragmentMyBlogArticles.this);
                                blogRecycler.setAdapter(blogAdapter);
                            }else {
                                // The positive button only dismisses the dialog.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                dialog.dismiss();
                                                break;

                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle("Blog and Articles") .setMessage("There is no blog available.")
                                        .setPositiveButton("Ok", dialogClickListener).show();
                            }
                        }
                        else {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            dialog.dismiss();
                                            break;

                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("Blog and Articles") .setMessage("There is no blog available.")
                                    .setPositiveButton("Ok", dialogClickListener).show();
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
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "Error From server", Toast.LENGTH_SHORT).show();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // An empty map gives a POST body with no parameters.
                HashMap<String, String> params = new HashMap<>();
                return params;
            }
        };
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(sr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAddBlog:
                // The transaction is added to the back stack under the name "back", so the back
                // button returns to this list, whose view is built again and fetched again.
                fragment=new FragmentAddBlog();
                fm=getActivity().getSupportFragmentManager();
                transaction = fm.beginTransaction();
                transaction.replace(R.id.content_frame,fragment);
                transaction.addToBackStack("back");
                transaction.commit();
                break;
        }
    }

    @Override
    public void onButtonClickListner(String action, String ngoPk, String ngoNameStr, int position) {

        BlogData data= blogAdapter.getItem(position);
        Bundle bundle=new Bundle();
        bundle.putString("head",data.getBlogHead());
        bundle.putString("content",data.getBlogContaint());
        bundle.putString("image",data.getImage());
        bundle.putString("id",data.getId());

        fragment=new FragmentBlogDetails();
        fragment.setArguments(bundle);
        fm=getActivity().getSupportFragmentManager();
        transaction = fm.beginTransaction();
        transaction.replace(R.id.content_frame,fragment);
        transaction.addToBackStack("back");
        transaction.commit();
    }
}
