/*
 * Shows one full-width image per page from a list of image file names, building an ImageView only
 * when the pager asks for a page and removing it from the container when the pager drops that
 * page. The ImageView itself is the key object for its page.
 */
package adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talberio.app.R;

import java.util.ArrayList;

import util.Constant;

/**
 * Event image pager: one page per image file name, loaded from Constant.IMAGE_URL with the
 * placeholder shown while it loads.
 */
public class ViewPagerAdapter extends PagerAdapter {

    /**
     * The list is kept by reference, and its current size is the page count.
     */
    ArrayList<String> images;

    public ViewPagerAdapter(ArrayList<String> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page key, so checking identity is
        // enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The address is the base prefix plus the file name, so the name "a.jpg" loads IMAGE_URL +
        // "a.jpg". The placeholder stays until Glide finishes.
        Glide.with(container.getContext()).load(Constant.IMAGE_URL + images.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.placeholder)).into(imageView);
        // The page must be added to the container before it is returned, or the pager has nothing
        // to show for it.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
