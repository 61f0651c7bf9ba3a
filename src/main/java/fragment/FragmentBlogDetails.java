/*
 * Shows one blog post using only the fragment's arguments: the heading and body go into two text
 * views, and the image URL is loaded with Glide. Nothing is fetched or saved here.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talberio.app.R;

/**
 * One blog: the heading, content and image handed over by FragmentMyBlogArticles.
 */
public class FragmentBlogDetails extends Fragment {

    TextView txtBlogHead, txtBlog;
    ImageView imgBlogImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog_details, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Blog Details");
        Bundle bundle = getArguments();
        txtBlogHead = view.findViewById(R.id.txtBlogHead);
        txtBlog = view.findViewById(R.id.txtBlog);
        imgBlogImage = view.findViewById(R.id.imgBlogImage);

        // The keys head, content and image must match the ones the opening screen puts in the
        // arguments. An absent key gives null, which shows as empty text.
        txtBlogHead.setText(bundle.getString("head"));
        txtBlog.setText(bundle.getString("content"));
        // Glide.with(this) ties the load to this fragment's lifecycle. The placeholder shows until
        // the image arrives, and fitCenter scales the image to fit inside the view.
        Glide.with(this).load(bundle.getString("image"))
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).fitCenter()).into(imgBlogImage);
        return view;
    }
}
