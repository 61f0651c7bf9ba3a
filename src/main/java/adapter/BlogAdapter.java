/*
 * Shows blog posts as RecyclerView cards with a heading, body text and an image loaded by Glide,
 * taking each BlogData from the list by adapter position. A tap on a card is reported as the
 * action "click" with that position to the listener set through setCustomButtonListner. While no
 * listener is set, taps are ignored.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talberio.app.R;

import entity.BlogData;

import java.util.ArrayList;

public class BlogAdapter extends RecyclerView.Adapter<BlogAdapter.ViewHolder> {

    Context context;
    ArrayList<BlogData> blogData;

    /**
     * Null until setCustomButtonListner is called.
     */
    BlogAdapter.CustomButtonClickListner customButtonClickListner;

    public interface CustomButtonClickListner {
        void onButtonClickListner(String action,String ngoPk,String ngoNameStr, int position);
    }

    public void setCustomButtonListner(BlogAdapter.CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }


    public BlogAdapter(Context context, ArrayList<BlogData> blogData) {
        this.context = context;
        this.blogData = blogData;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        BlogData blog=blogData.get(position);
        Log.d("TAG",""+blog.getBlogHead());
        holder.txtBlogHead.setText(blog.getBlogHead());
        holder.txtBlog.setText(blog.getBlogContaint());
        // The placeholder shows until the image arrives. DiskCacheStrategy.NONE keeps nothing in
        // the disk cache, so any load not found in memory fetches the image again from its source.
        Glide.with(context).load(blog.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE)).into(holder.imgBlogImage);
        // Both key strings are sent empty; getItem turns the position back into the tapped
        // BlogData.
        holder.relView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                    if (customButtonClickListner != null) {
                        customButtonClickListner.onButtonClickListner("click","","",position);
                    }

            }
        });

    }

    @Override
    public int getItemCount() {
        return blogData.size();
    }

    public BlogData getItem(int position) {
        return blogData.get(position);
    }

    /**
     * Looks up the card and its children once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CardView relView;
        ImageView imgBlogImage;
        TextView txtBlogHead,txtBlog;


        public ViewHolder(View itemView) {
            super(itemView);
            relView=itemView.findViewById(R.id.relView);
            imgBlogImage=itemView.findViewById(R.id.imgBlogImage);
            txtBlogHead=itemView.findViewById(R.id.txtBlogHead);
            txtBlog=itemView.findViewById(R.id.txtBlog);

        }

    }
}
