package com.applandeo.materialcalendarview.builders;

import android.content.Context;

import com.applandeo.materialcalendarview.DatePicker;
import com.applandeo.materialcalendarview.listeners.OnSelectDateListener;

import java.util.Calendar;

/**
 * Stand-in for the applandeo calendar library's picker builder: collects the options FragmentFilter
 * sets and builds a DatePicker dialog from them.
 */
public class DatePickerBuilder {

    private final Context context;
    private final OnSelectDateListener listener;
    private int pickerType;
    private int headerColor;
    private int selectionColor;
    private Calendar date = Calendar.getInstance();

    public DatePickerBuilder(Context context, OnSelectDateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public DatePickerBuilder pickerType(int pickerType) {
        this.pickerType = pickerType;
        return this;
    }

    public DatePickerBuilder headerColor(int colorRes) {
        this.headerColor = colorRes;
        return this;
    }

    public DatePickerBuilder selectionColor(int colorRes) {
        this.selectionColor = colorRes;
        return this;
    }

    public DatePickerBuilder date(Calendar date) {
        this.date = date;
        return this;
    }

    public DatePicker build() {
        return new DatePicker(context, listener, pickerType, headerColor, selectionColor, date);
    }
}
