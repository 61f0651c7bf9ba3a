/*
 * Supplies rows of text with a checkbox for a spinner-style list, using one row builder for both
 * the closed view and the drop-down. The first entry's checkbox is hidden, so that entry reads as
 * a label rather than a choice.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talberio.app.R;

public class CustomArrayAdapter extends ArrayAdapter<String> {

    private Context context;
    private String[] objects;

    public CustomArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * A new row is inflated on every call instead of reusing convertView, so the checkbox hidden
     * for position 0 never appears hidden on another row.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {

            // inflate the layout for each list row
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.multi_select_item, parent, false);
        TextView txtEssey=convertView.findViewById(R.id.txtItem);
        // position indexes the array passed to the constructor.
        txtEssey.setText(objects[position]);
        CheckBox checkbox=convertView.findViewById(R.id.chk);
        if(position==0)
        {
            checkbox.setVisibility(View.GONE);
        }

        return convertView;
    }
}
