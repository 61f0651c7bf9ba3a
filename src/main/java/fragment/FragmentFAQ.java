/*
 * Shows the FAQ as static text: the shared text-page layout gets the faq string resource in its
 * txtContent view, and no data is loaded.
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
 * Frequently asked questions, from the faq string.
 */
public class FragmentFAQ extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_page, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("FAQ");
        ((TextView) view.findViewById(R.id.txtContent)).setText(R.string.faq);
        return view;
    }
}
