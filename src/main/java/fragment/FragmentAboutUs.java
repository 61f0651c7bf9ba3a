/*
 * Shows the fixed about-us text in the shared text-page layout and sets the action bar title.
 */
package fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talberio.app.R;

/**
 * About the app, from the about_us string.
 */
public class FragmentAboutUs extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("About Us");
        ((TextView) view.findViewById(R.id.txtContent)).setText(R.string.about_us);
        return view;
    }
}
