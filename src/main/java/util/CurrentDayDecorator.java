/*
 * Marks one calendar day in a MaterialCalendarView with the sqback drawable, used as both its
 * selection and its background. The calendar calls shouldDecorate for each visible day and calls
 * decorate only for the days that match.
 */
package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.talberio.app.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class CurrentDayDecorator implements DayViewDecorator {

    Context context;
    CalendarDay currentDay;
    private Drawable drawable;

    public CurrentDayDecorator(Context context, CalendarDay currentDate){
        this.context = context;
        currentDay = currentDate;
        drawable = ContextCompat.getDrawable(context, R.drawable.sqback);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Uses CalendarDay equality, so only the exact date passed to the constructor is
        // decorated.
        return day.equals(currentDay);
    }

    @Override
    public void decorate(DayViewFacade view) {

        view.setSelectionDrawable(drawable);
        // Fetches a new drawable here instead of reusing the field.
        view.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.sqback));

    }

}
