package com.applandeo.materialcalendarview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the applandeo calendar library's picker dialog. It hands on to the served prolific
 * MaterialCalendarView (range selection for RANGE_PICKER, one day otherwise); OK gives the
 * listener every selected day in order, and nothing when no day is selected.
 */
public class DatePicker {

    private final Context context;
    private final OnSelectDateListener listener;
    private final int pickerType;
    private final int headerColor;
    private final int selectionColor;
    private final Calendar date;

    public DatePicker(Context context, OnSelectDateListener listener, int pickerType, int headerColor,
                      int selectionColor, Calendar date) {
        this.context = context;
        this.listener = listener;
        this.pickerType = pickerType;
        this.headerColor = headerColor;
        this.selectionColor = selectionColor;
        this.date = date;
    }

    public DatePicker show() {
        final MaterialCalendarView calendarView = new MaterialCalendarView(context);
        calendarView.setSelectionMode(pickerType == CalendarView.RANGE_PICKER
                ? MaterialCalendarView.SELECTION_MODE_RANGE : MaterialCalendarView.SELECTION_MODE_SINGLE);
        calendarView.setCurrentDate(date);
        if (selectionColor != 0) {
            calendarView.setSelectionColor(ContextCompat.getColor(context, selectionColor));
        }
        TextView header = new TextView(context);
        header.setText("Select dates");
        header.setPadding(32, 32, 32, 32);
        if (headerColor != 0) {
            header.setBackgroundColor(ContextCompat.getColor(context, headerColor));
        }
        new AlertDialog.Builder(context)
                .setCustomTitle(header)
                .setView(calendarView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<CalendarDay> days = new ArrayList<>(calendarView.getSelectedDates());
                        if (days.isEmpty()) {
                            return;
                        }
                        List<Calendar> picked = new ArrayList<>();
                        for (CalendarDay day : days) {
                            picked.add(day.getCalendar());
                        }
                        Collections.sort(picked);
                        listener.onSelect(picked);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
        return this;
    }
}
