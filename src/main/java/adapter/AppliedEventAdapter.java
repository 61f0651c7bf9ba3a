/*
 * Binds the events the user has applied to into expandable RecyclerView cards. Each card has a
 * swipeable image pager, reformatted date and time ranges, an approval status and a clickable
 * organiser line. onCreateViewHolder inflates a row and ViewHolder caches its child views;
 * onBindViewHolder then fills every field from the ScheduleData at that position. The shared field
 * mExpandedPosition decides which single card shows its description and message, and the Read More
 * and Read Less taps change it before rebinding every row through notifyDataSetChanged. Taps on
 * the organiser line go to the listener set through setCustomButtonListner, if one is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talberio.app.R;

import entity.ScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class AppliedEventAdapter extends RecyclerView.Adapter<AppliedEventAdapter.ViewHolder> {


    /**
     * Receives organiser-line taps; it stays null until setCustomButtonListner is called, and
     * until then taps are ignored.
     */
    CustomButtonClickListner customButtonClickListner;
    /**
     * Callback for row actions, given an action name, two key strings and the adapter position of
     * the tapped row.
     */
    public interface CustomButtonClickListner {
        void onButtonClickListner(String action, String ngoPK, String evPK,int position);
    }
    /**
     * Root for the expand and collapse transition, so the layout change across the whole list is
     * animated rather than just one row.
     */
    RecyclerView mRecyclerView;

    /**
     * Holds the child views of one inflated row, looked up once so that rebinding a recycled row
     * does not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ViewPager viewPager;
        CircleIndicator indicator;
        ImageView imgUpcomingEvent;
        TextView txtUEHead,txtBy,txtDate,txtTime,txtVenue,txtCause,txtVolunteerEnrolled,txtDecription,
                txtMSGToVolunteer,txtReadMore,txtReadLess,txtStatus;
        Button btVolunteerEvent,btShare;
        LinearLayout desciptionLayout,msgLayout;
        public ViewHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.view_pager);
            indicator = view.findViewById(R.id.indicator);

            txtUEHead = view.findViewById(R.id.txtUEHead);
            txtBy = view.findViewById(R.id.txtBy);
            txtDate = view.findViewById(R.id.txtDate);
            txtTime = view.findViewById(R.id.txtTime);
            txtVenue = view.findViewById(R.id.txtVenue);
            txtCause = view.findViewById(R.id.txtCause);
            txtVolunteerEnrolled = view.findViewById(R.id.txtVolunteerEnrolled);
            txtDecription = view.findViewById(R.id.txtDecription);
            txtMSGToVolunteer = view.findViewById(R.id.txtMSGToVolunteer);
            txtReadMore = view.findViewById(R.id.txtReadMore);
            txtReadLess = view.findViewById(R.id.txtReadLess);
            txtStatus = view.findViewById(R.id.txtStatus);
            btVolunteerEvent = view.findViewById(R.id.btVolunteerEvent);
            btShare = view.findViewById(R.id.btShare);
            desciptionLayout = view.findViewById(R.id.desciptionLayout);
            msgLayout = view.findViewById(R.id.msgLayout);

        }
    }

    /**
     * Gives the row's pager a new ViewPagerAdapter over the collected image list and then ties the
     * circle indicator to that pager, so its dots match the pages. This runs on each bind, so a
     * recycled row never keeps the previous event's images.
     */
    private void initializeViews(ArrayList image, RecyclerView.ViewHolder holder, int position) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(image);
        ViewHolder vh = (ViewHolder) holder;
        vh.viewPager.setAdapter(adapter);
        vh.indicator.setViewPager(vh.viewPager);

    }

    /**
     * Stores a reference to the caller's list rather than a copy, so later changes to it appear
     * once the adapter is notified. The RecyclerView is used only as the transition root when
     * cards expand or collapse.
     */
    public AppliedEventAdapter(Context context, ArrayList<ScheduleData> UE,RecyclerView recycler) {

        this.context=context;
        this.UEData=UE;
        this.mRecyclerView = recycler;

    }


    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }

    @Override
    public AppliedEventAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent gives the row its layout params, and false leaves attaching
        // the row to the RecyclerView.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.applied_event_item, parent, false);
        return new ViewHolder(layout);

    }
    /**
     * Backing list, read by position on each bind and by getItemCount.
     */
    ArrayList<ScheduleData> UEData;
    Context context;
    /**
     * Adapter position of the one expanded card; -1 means every card is collapsed.
     */
    int mExpandedPosition = -1;
    @Override
    public void onBindViewHolder(@NonNull final AppliedEventAdapter.ViewHolder holder, final int position) {

        // Only one card can be open at a time, because every row compares itself against this
        // single stored position.
        final boolean isExpanded = position==mExpandedPosition;
        holder.desciptionLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.msgLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        holder.txtReadLess.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        // Read More and Read Less are shown in turn, so each row offers only the control that
        // toggles its current state.
        holder.txtReadMore.setVisibility(isExpanded?View.GONE:View.VISIBLE);
        ScheduleData upcomingEventData = UEData.get(position);

        // Keeps the five image slots in order and skips empty ones, so an event with only the
        // first and third slots set gets a two-page pager.
        ArrayList<String> images=new ArrayList<>();
        if(!upcomingEventData.getImage().equals("")){
            images.add(upcomingEventData.getImage());
        }
        if(!upcomingEventData.getImage2().equals("")){
            images.add(upcomingEventData.getImage2());
        }
        if(!upcomingEventData.getImage3().equals("")){
            images.add(upcomingEventData.getImage3());
        }
        if(!upcomingEventData.getImage4().equals("")){
            images.add(upcomingEventData.getImage4());
        }
        if(!upcomingEventData.getImage5().equals("")){
            images.add(upcomingEventData.getImage5());
        }

        initializeViews(images, holder, position);
        holder.txtUEHead.setText( upcomingEventData.getEvHead());
        // The leading space separates the organiser name from what precedes it. The span starts at
        // index 1 so the space is not underlined: for the 8-character " Helpers" it covers
        // characters 1 through 7.
        SpannableString text = new SpannableString(" "+upcomingEventData.getEvBy());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }
        };
        text.setSpan(clickableSpan,1, text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txtBy.setText(text);

        // LinkMovementMethod makes the span react to touches, and the highlight colour is what the
        // span shows while it is pressed.
        holder.txtBy.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txtBy.setHighlightColor(ContextCompat.getColor(context, R.color.middleBlue));



        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date newDateStart=null,newDateEnd=null;
        String dateStart="",dateEnd="";
        // Source dates come year-first as yyyy-MM-dd and are shown day-first as dd-MM-yyyy. A date
        // that fails to parse stays empty; the other is still shown.
        try {
            newDateStart = sdfSource.parse(upcomingEventData.getEvdate());
            dateStart = format.format(newDateStart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            newDateEnd = sdfSource.parse(upcomingEventData.getEvendDate());
            dateEnd = format.format(newDateEnd);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A failed parse leaves its side empty, so a bad end date shows only the start date
        // followed by " to ".
        holder.txtDate.setText(" "+dateStart+" to "+dateEnd);



        String evTime=upcomingEventData.getEvTime();
        String evendTime=upcomingEventData.getEvendTime();
        // Both times must parse for either to appear, so one bad value clears the whole time line.
        try {
            //parsing the String into Java Date and returning it as String with required formatting
            SimpleDateFormat formatPrevius = new SimpleDateFormat("HH:mm:ss");
            Date dateStartTime = formatPrevius.parse(evTime);
            Date dateEndTime = formatPrevius.parse(evendTime);
            System.out.println(dateStartTime);

            // h:mm a gives a 12-hour clock with a marker, so 13:05:00 is shown as 1:05 PM and
            // 12:00:00 as 12:00 PM.
            format = new SimpleDateFormat("h:mm a");
            String startTime = format.format(dateStartTime);
            String endTime = format.format(dateEndTime);

            holder.txtTime.setText(" "+startTime+" to "+endTime);

        } catch (ParseException e) {
            holder.txtTime.setText("");
            e.printStackTrace();
        }
        holder.txtVenue.setText(" "+upcomingEventData.getEvVenue());

        holder.txtCause.setText(" "+upcomingEventData.getEvCause());
        holder.txtVolunteerEnrolled.setText(" "+upcomingEventData.getEvVolunteerEnroled());
        holder.txtDecription.setText(" "+upcomingEventData.getEvDesription());
        holder.txtMSGToVolunteer.setText(" "+upcomingEventData.getEvMSGToVol());
        // Only the exact values "N" and "Y" show a status; any other value clears it.
        if(upcomingEventData.getIs_allowed().equals("N")){
            holder.txtStatus.setText("Pending");
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow));
        }else if(upcomingEventData.getIs_allowed().equals("Y")){
            holder.txtStatus.setText("Approved");
            holder.txtStatus.setTextColor(ContextCompat.getColor(context, R.color.green));
        }else {
            holder.txtStatus.setText("");
        }

        holder.txtReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isExpanded is captured from this bind, and Read More is visible only on a
                // collapsed card, so the tap makes this row the open one. For example, tapping it
                // on row 5 while row 2 is open stores 5, and the rebind then collapses row 2.
                mExpandedPosition = isExpanded ? -1 : position;
                // TransitionManager exists from API 19, so on older devices the state still
                // changes, but without animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                // Every row is rebound rather than a single item, because the previously open row
                // must collapse as well.
                notifyDataSetChanged();

            }
        });
        holder.txtReadLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read Less is visible only on the open card, so isExpanded is true here and the
                // tap resets the position to -1.
                mExpandedPosition = isExpanded ? -1 : position;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                notifyDataSetChanged();

            }
        });

        // Both buttons only show a short toast and do not call the listener.
        holder.btVolunteerEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"clicked ",Toast.LENGTH_SHORT).show();

            }
        });
        holder.btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,"Shared",Toast.LENGTH_SHORT).show();

            }
        });
        // Sends the "ngo_details" action with empty key strings. The only event data it carries is
        // the position, which getItem turns back into the ScheduleData.
        holder.txtBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customButtonClickListner != null) {
                    customButtonClickListner.onButtonClickListner("ngo_details","","",position);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts the backing list directly, so the count matches whatever the list holds at layout
        // time.
        return UEData.size();
    }

    /**
     * Lets callers recover the event for a reported position, such as the one the organiser tap
     * sends; it throws IndexOutOfBoundsException outside 0 to size-1.
     */
    public ScheduleData getItem(int position) {
        return UEData.get(position);
    }

}
