package com.applandeo.materialcalendarview.listeners;

import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the applandeo calendar library's listener: gets every picked day, in order.
 */
public interface OnSelectDateListener {
    void onSelect(List<Calendar> calendar);
}
