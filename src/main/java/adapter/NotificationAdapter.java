/*
 * Binds notification records to RecyclerView rows built from the notification_item layout. Each
 * bind reads one record by position and takes the title and icon URL from its JSON message. It
 * reformats the start and end dates and times and fills the row's views, loading the icon with
 * Glide. Tapping the title reports the bound position to the listener set through
 * setCustomButtonListner, and does nothing while none is set.
 */
package adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talberio.app.R;

import entity.NotificationData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    /**
     * The caller's list itself, stored by reference. Binding, counting and getItem all index into
     * it, so its size bounds every valid position.
     */
    ArrayList<NotificationData> ntList;
    Context context;
    /**
     * Null until setCustomButtonListner is called. Each tap reads it at click time, so a listener
     * set after rows are bound still gets those taps.
     */
    CustomButtonClickListner customButtonClickListner;
    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }

    public NotificationAdapter(Context context, ArrayList<NotificationData> ntmodel) {
        this.context = context;
        this.ntList = ntmodel;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own layout params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final NotificationData model = ntList.get(position);
        holder.txtVenue.setText(model.getVenue());

        try {
            // The message must be a JSON object whose "data" object holds string "title" and
            // "icon". If either key is missing, the title is cleared and the placeholder shown, so
            // the row keeps nothing from what its recycled holder last showed.
            JSONObject json = new JSONObject(model.getMessage());
            JSONObject data = json.getJSONObject("data");

            String title = data.getString("title");
            String image = data.getString("icon");
            holder.txtNotificationTitle.setText(title);
            // Glide shows the placeholder while loading, scales the icon to fit inside the view
            // and skips its disk cache for this request.
            Glide.with(context).load(image).apply(new RequestOptions()
                    .placeholder(R.drawable.placeholder).fitCenter().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(holder.imgEvent);
        } catch (JSONException e) {
            holder.txtNotificationTitle.setText("");
            Glide.with(context).clear(holder.imgEvent);
            holder.imgEvent.setImageResource(R.drawable.placeholder);
            e.printStackTrace();
        }

        // Each date is parsed from year-month-day and printed as day-month-year, so the same three
        // fields come back in reverse order with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfnew = new SimpleDateFormat("dd-MM-yyyy");
        String sdate = "";
        String edate = "";
        try {
            sdate = sdfnew.format(sdf.parse(model.getStart_date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            edate = sdfnew.format(sdf.parse(model.getEnd_date()));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        // A date that failed to parse leaves its side empty, so a bad start date alone gives a
        // blank before " to " and the end date.
        holder.txtdate.setText(" " + sdate + " to " + edate);


        String prafulTimeNew = model.getStart_time();
        String prafulTimeEndNew = model.getEnd_time();

        SimpleDateFormat std = new SimpleDateFormat("HH:mm:ss");
        Date d = null;
        Date dEnd = null;
        try {
            d = std.parse(prafulTimeNew);
            dEnd = std.parse(prafulTimeEndNew);
            System.out.println(d);

            // h is the 1-12 hour, so "14:30:00" shows as "2:30 PM" and "00:15:00" as "12:15 AM".
            // The AM/PM text follows the default locale.
            SimpleDateFormat sdfMyFormat = new SimpleDateFormat("h:mm a");
            String nowAsString = sdfMyFormat.format(d);
            String nowAsStringEnd = sdfMyFormat.format(dEnd);

            holder.txttime.setText(" " + nowAsString + " to " + nowAsStringEnd);
        } catch (ParseException e) {
            // On a bad start or end time the time view is cleared.
            holder.txttime.setText("");
            e.printStackTrace();
        }


        // The listener gets the tag "ngo_details", two empty strings and the position captured at
        // this bind. getItem turns that position back into its record.
        holder.txtNotificationTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner("ngo_details" , "", "", position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ntList.size();
    }

    /**
     * Returns the record at a position, such as one a listener callback reports. An index outside
     * 0 to size-1 makes ArrayList throw.
     */
    public NotificationData getItem(int position) {
        return ntList.get(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtdate, txtVenue, txttime, txtmessagetovol;
        TextView txtNotificationTitle;
        ImageView imgEvent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNotificationTitle = itemView.findViewById(R.id.txtNotificationTitle);
            txtVenue = itemView.findViewById(R.id.txtVenue);
            txtdate=itemView.findViewById(R.id.txtdate);
            txttime=itemView.findViewById(R.id.txttime);
            txtmessagetovol=itemView.findViewById(R.id.txtmessagetovol);
            imgEvent = itemView.findViewById(R.id.imgEvent);
        }
    }

    /**
     * Callback for row taps. func names the action and position is the adapter position at bind
     * time; this adapter passes empty strings for value1 and value2.
     */
    public interface CustomButtonClickListner {
        public void onButtonClickListner(String func,String value1, String value2, int position);
    }
}
