package com.applandeo.materialcalendarview;

/**
 * Stand-in for the applandeo calendar library (served only as Kotlin + AndroidX): the picker type
 * constant that DatePickerBuilder takes.
 */
public class CalendarView {
    public static final int RANGE_PICKER = 3;
}
