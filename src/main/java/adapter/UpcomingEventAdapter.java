/*
 * Binds upcoming-event records to RecyclerView rows: an image pager with indicator, a heading, a
 * linked "by" text, date and time ranges, and more details. mExpandedPosition marks the single
 * expanded row, or -1 for none. The read more and read less links toggle it and rebind all rows,
 * so at most one row shows its description, message and volunteer button. The volunteer button and
 * the "by" text report the row's position, with different action tags, to the listener set through
 * setCustomButtonListner. The share button only shows a short toast.
 */
package adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.app.R;

import entity.UpcomingEventData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class UpcomingEventAdapter extends RecyclerView.Adapter<UpcomingEventAdapter.ViewHolder> {

    Context context;
    ArrayList<UpcomingEventData> UEData;
    /**
     * Serves only as the root of the delayed transition run on expand and collapse.
     */
    RecyclerView mRecyclerView;
    /**
     * -1 means every row is collapsed; any other value is the position of the one expanded row.
     */
    int mExpandedPosition = -1;
    public UpcomingEventAdapter(Context context, ArrayList<UpcomingEventData> UEData , RecyclerView mRecyclerView) {
        this.context = context;
        this.UEData = UEData;
        this.mRecyclerView=mRecyclerView;
    }
    /**
     * Null until setCustomButtonListner is called. The button and text handlers read it at tap
     * time and skip the callback while it is null.
     */
    CustomButtonClickListner customButtonClickListner;
    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_event_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Builds a new ViewPagerAdapter for each bind, so a recycled holder drops its earlier row's
     * pages. The indicator is hooked up only after the adapter is set, so its dots match the new
     * page count.
     */
    private void initializeViews(ArrayList<String> arr, RecyclerView.ViewHolder holder, int position) {
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(arr);
        ((ViewHolder)holder).viewPager.setAdapter(mAdapter);
        ((ViewHolder)holder).indicator.setViewPager(((ViewHolder)holder).viewPager);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Taken once per bind; the link handlers below toggle from this captured value, not from
        // mExpandedPosition at tap time.
        final boolean isExpanded = position == mExpandedPosition;
        holder.desciptionLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.msgLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.txtReadLess.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.txtReadMore.setVisibility(isExpanded?View.GONE:View.VISIBLE);
        // The volunteer button shows only on the expanded row, so the "participate" action is
        // reachable only after read more.
        holder.btVolunteerEvent.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        final UpcomingEventData model = UEData.get(position);
        ArrayList<String> listImages = new ArrayList<>();
        // Blank image fields are dropped, so the pager gets zero to five pages in field order. For
        // example, only image2 and image5 filled gives two pages.
        if(!model.getImage().equals("")){ listImages.add(model.getImage());}
        if(!model.getImage2().equals("")){ listImages.add(model.getImage2());}
        if(!model.getImage3().equals("")){ listImages.add(model.getImage3());}
        if(!model.getImage4().equals("")){ listImages.add(model.getImage4());}
        if(!model.getImage5().equals("")){ listImages.add(model.getImage5());}

        initializeViews(listImages, holder , position);
        holder.txtUEHead.setText(model.getEvHead());

        // A leading space is added and the underline span covers index 1 to the end. For example,
        // a five-character name gives length 6 and a span from 1 to 6.
        SpannableString text=new SpannableString(" "+model.getEvBy());
        // The empty onClick means the span only draws the underline. The callback comes from the
        // OnClickListener set on txtBy below.
        ClickableSpan clickableSpan=new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };

        text.setSpan(clickableSpan,1,text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtBy.setText(text);
        // LinkMovementMethod lets the span react to touch; the highlight color is the tint applied
        // while it is pressed.
        holder.txtBy.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txtBy.setHighlightColor(ContextCompat.getColor(context, R.color.middleBlue));

        // Both dates are read as year-month-day and written as day-month-year. Each has its own
        // try, so only a bad date's own side comes out empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfnew = new SimpleDateFormat("dd-MM-yyyy");
        String sdate = "";
        String edate = "";
        try {
            sdate = sdfnew.format(sdf.parse(model.getEvdate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            edate = sdfnew.format(sdf.parse(model.getEvendDate()));
        } catch (ParseException e) {

            e.printStackTrace();
        }
        holder.txtDate.setText(" " + sdate + " to " + edate);

        String prafulTimeNew = model.getEvTime();
        String prafulTimeEndNew = model.getEvendTime();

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

            holder.txtTime.setText(" " + nowAsString + " to " + nowAsStringEnd);
        } catch (ParseException e) {
            // On a bad start or end time the time view is cleared.
            holder.txtTime.setText("");
            e.printStackTrace();
        }

        // Every detail is set on every bind, even while its block is hidden, so an expand needs
        // only the rebind.
        holder.txtVenue.setText(" " + model.getEvVenue());
        holder.txtCause.setText(" " + model.getEvCause());
        holder.txtVolunteerEnrolled.setText(" " + model.getEvVolunteerEnroled());

        holder.txtDecription.setText(" " + model.getEvDesription());
        holder.txtMSGToVolunteer.setText(" " + model.getEvMSGToVol());

        holder.txtReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed row: store its position. Expanded row: reset to -1. Example: with row
                // 0 expanded, read more on row 3 stores 3, and the rebind hides row 0's details.
                mExpandedPosition = isExpanded ? -1 : position;
                // Starting the delayed transition before notifyDataSetChanged lets the rebind's
                // visibility changes animate; before KitKat they apply at once.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                notifyDataSetChanged();
            }
        });
        holder.txtReadLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read less shows only on the expanded row, so this toggle there always resets the
                // value to -1.
                mExpandedPosition = isExpanded ? -1 : position;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                notifyDataSetChanged();
            }
        });

        holder.btVolunteerEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (customButtonClickListner != null) {
                    // Sends the "participate" tag, two empty values and the position captured at
                    // this bind.
                    customButtonClickListner.onButtonClickListner("participate" , "", "",  position);
                }
            }
        });

        holder.txtBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    // Sends "ngo_details" for the same position. Whatever handles the callback
                    // must tell actions apart by the tag alone.
                    customButtonClickListner.onButtonClickListner("ngo_details" , "", "",  position);
                }
            }
        });

        holder.btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing here only shows a short toast from the stored context; nothing is sent
                // to the listener.
                Toast.makeText(context, "Shared", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return UEData.size();
    }

    public UpcomingEventData getItem(int position) {
        // Maps a position, such as one the listener reports, back to its record; an index outside
        // 0 to size-1 makes ArrayList throw.
        return UEData.get(position);
    }

    /**
     * Resolves every row view once per holder, so each bind reuses these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        CircleIndicator indicator;
        TextView txtUEHead, txtBy, txtDate, txtTime, txtVenue, txtCause, txtVolunteerEnrolled, txtDecription, txtMSGToVolunteer, txtReadMore, txtReadLess;
        Button  btVolunteerEvent, btShare;
        LinearLayout desciptionLayout, msgLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            viewPager = itemView.findViewById(R.id.view_pager);
            indicator = itemView.findViewById(R.id.indicator);
            txtUEHead = itemView.findViewById(R.id.txtUEHead);
            txtBy = itemView.findViewById(R.id.txtBy);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtVenue = itemView.findViewById(R.id.txtVenue);
            txtCause = itemView.findViewById(R.id.txtCause);
            txtVolunteerEnrolled = itemView.findViewById(R.id.txtVolunteerEnrolled);
            txtDecription = itemView.findViewById(R.id.txtDecription);
            txtMSGToVolunteer = itemView.findViewById(R.id.txtMSGToVolunteer);
            txtReadMore = itemView.findViewById(R.id.txtReadMore);
            txtReadLess = itemView.findViewById(R.id.txtReadLess);

            btVolunteerEvent = itemView.findViewById(R.id.btVolunteerEvent);
            btShare = itemView.findViewById(R.id.btShare);

            desciptionLayout = itemView.findViewById(R.id.desciptionLayout);
            msgLayout = itemView.findViewById(R.id.msgLayout);
        }
    }

    /**
     * Row action callback. func is "participate" or "ngo_details" in this adapter, value1 and
     * value2 are empty, and position is fixed when the row is bound.
     */
    public interface CustomButtonClickListner {
        public void onButtonClickListner(String func, String value1, String value2, int position);
    }
}
