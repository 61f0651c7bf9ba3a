/*
 * Binds the user's scheduled events into expandable RecyclerView cards. Each card has a swipeable
 * image pager, reformatted date and time ranges, event details and a clickable organiser line.
 * onCreateViewHolder inflates the upcoming_event_item layout and ViewHolder caches its views;
 * onBindViewHolder then fills them from the ScheduleData at the bound position. One shared field,
 * mExpandedPosition, picks the single card whose description and message are open, and the Read
 * More and Read Less taps change it before rebinding every row. Organiser taps go to the listener
 * given to setCustomButtonListner, if any.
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

import com.talberio.app.R;

import entity.ScheduleData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class MyScheduleAdapter extends RecyclerView.Adapter<MyScheduleAdapter.ViewHolder> {


    /**
     * Null until setCustomButtonListner runs; organiser taps do nothing before that.
     */
    CustomButtonClickListner customButtonClickListner;
    public interface CustomButtonClickListner {
        void onButtonClickListner(String action, String ngoPK, String evPK,int position);
    }
    /**
     * Used only as the root of the expand and collapse transition.
     */
    RecyclerView mRecyclerView;

    /**
     * Caches each child view of an inflated card, so rebinding needs no further lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ViewPager viewPager;
        CircleIndicator indicator;
        ImageView imgUpcomingEvent;
        TextView txtUEHead,txtBy,txtDate,txtTime,txtVenue,txtCause,lableVolunteer,txtVolunteerEnrolled,txtDecription,
                txtMSGToVolunteer,txtReadMore,txtReadLess;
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
            lableVolunteer = view.findViewById(R.id.lableVolunteer);
            txtVolunteerEnrolled = view.findViewById(R.id.txtVolunteerEnrolled);
            txtDecription = view.findViewById(R.id.txtDecription);
            txtMSGToVolunteer = view.findViewById(R.id.txtMSGToVolunteer);
            txtReadMore = view.findViewById(R.id.txtReadMore);
            txtReadLess = view.findViewById(R.id.txtReadLess);
            btVolunteerEvent = view.findViewById(R.id.btVolunteerEvent);
            btShare = view.findViewById(R.id.btShare);
            desciptionLayout = view.findViewById(R.id.desciptionLayout);
            msgLayout = view.findViewById(R.id.msgLayout);

        }
    }

    /**
     * A fresh ViewPagerAdapter on each bind keeps a recycled card from showing the previous
     * event's images. Attaching the indicator afterwards makes its dots follow this pager.
     */
    private void initializeViews(ArrayList image, RecyclerView.ViewHolder holder, int position) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(image);
        ViewHolder vh = (ViewHolder) holder;
        vh.viewPager.setAdapter(adapter);
        vh.indicator.setViewPager(vh.viewPager);

    }

    /**
     * Keeps a reference to the caller's list, so edits to it are seen after a notify call.
     */
    public MyScheduleAdapter(Context context, ArrayList<ScheduleData> UE,RecyclerView recycler) {

        this.context=context;
        this.UEData=UE;
        this.mRecyclerView = recycler;

    }


    public void setCustomButtonListner(CustomButtonClickListner listener) {
        this.customButtonClickListner = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the row itself, while the parent still
        // supplies its layout params.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_event_item, parent, false);
        return new ViewHolder(layout);

    }
    ArrayList<ScheduleData> UEData;
    Context context;
    /**
     * -1 means no card is expanded; otherwise this holds one adapter position.
     */
    int mExpandedPosition = -1;
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // Because only one position is stored, opening one card closes any other on the next
        // rebind.
        final boolean isExpanded = position==mExpandedPosition;
        holder.desciptionLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.msgLayout.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        holder.txtReadLess.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        // Exactly one of Read More and Read Less is visible, matching the card's current state.
        holder.txtReadMore.setVisibility(isExpanded?View.GONE:View.VISIBLE);
        ScheduleData upcomingEventData = UEData.get(position);

        // Builds up to five pages in slot order, skipping empty slots; with slots 1, 4 and 5 set,
        // the pager has three pages.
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
        // The span begins at index 1, which leaves the leading space plain and underlines only the
        // organiser name.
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

        // Without LinkMovementMethod the span would not respond to touches. The highlight colour
        // shows while the span is pressed.
        holder.txtBy.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txtBy.setHighlightColor(ContextCompat.getColor(context, R.color.middleBlue));



        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Date newDateStart=null,newDateEnd=null;
        String dateStart="",dateEnd="";
        // Dates are rewritten from yyyy-MM-dd to dd-MM-yyyy. A date that fails to parse stays
        // empty; the other is still shown.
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

        // Either side may be empty if its parse failed, in which case the line shows " to " with
        // only the other date.
        holder.txtDate.setText(" "+dateStart+" to "+dateEnd);



        String evTime=upcomingEventData.getEvTime();
        String evendTime=upcomingEventData.getEvendTime();
        // A single unparseable time sends both to the catch, which clears the time line.
        try {
            //parsing the String into Java Date and returning it as String with required formatting
            SimpleDateFormat formatPrevius = new SimpleDateFormat("HH:mm:ss");
            Date dateStartTime = formatPrevius.parse(evTime);
            Date dateEndTime = formatPrevius.parse(evendTime);
            System.out.println(dateStartTime);

            // The 24-hour input 13:05:00 is shown as 1:05 PM, and 12:00:00 as 12:00 PM.
            format = new SimpleDateFormat("h:mm a");
            String startTime = format.format(dateStartTime);
            String endTime = format.format(dateEndTime);

            holder.txtTime.setText(" "+startTime+" to "+endTime);

        } catch (ParseException e) {
            holder.txtTime.setText("");
            e.printStackTrace();
        }
        // Each value is prefixed with a space, matching the date and time lines.
        holder.txtVenue.setText(" "+upcomingEventData.getEvVenue());

        holder.txtCause.setText(" "+upcomingEventData.getEvCause());
        holder.txtVolunteerEnrolled.setText(" "+upcomingEventData.getEvVolunteerEnroled());
        holder.txtDecription.setText(" "+upcomingEventData.getEvDesription());
        holder.txtMSGToVolunteer.setText(" "+upcomingEventData.getEvMSGToVol());

        holder.txtReadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isExpanded comes from the bind that set this listener, and Read More shows only
                // on a collapsed card, so the tap stores this position. For example, tapping row 3
                // while row 0 is open makes row 3 the open card.
                mExpandedPosition = isExpanded ? -1 : position;
                // TransitionManager needs API 19; below that, the change happens without
                // animation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                // All rows are rebound so that the previously open card also collapses.
                notifyDataSetChanged();

            }
        });
        holder.txtReadLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read Less shows only on the open card, so the tap resets the position to -1 and
                // every card closes.
                mExpandedPosition = isExpanded ? -1 : position;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(mRecyclerView);
                }
                notifyDataSetChanged();

            }
        });


        // Both key strings are sent empty, so only the position identifies the event; getItem maps
        // it back to the ScheduleData.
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
        // Reads the size straight from the caller's list.
        return UEData.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public ScheduleData getItem(int position) {
        return UEData.get(position);
    }

}
