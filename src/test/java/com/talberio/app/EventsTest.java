/*
 * Checks the event screens against the seeded stub data: the upcoming, past and applied lists,
 * volunteering from a row, search and filter, the schedule calendar and the organiser's profile.
 * Every test signs in afresh, so each starts from the seeded applications and the upcoming list.
 * Dates are built from LocalDate.now(), so the checks hold on any day as long as the seeded events
 * lie at the same offsets from today. The filter helpers open FragmentFilter, set causes through
 * the cause dialog, pick a range in the calendar dialog and then apply; applyAndWait returns the
 * titles of the upcoming list that results. Private fields and methods of the filter fragment and
 * the calendar are reached by reflection to read the region names, the day decorators and to
 * dispatch a day tap.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import fragment.FragmentAppliedEvents;
import fragment.FragmentFilter;
import fragment.FragmentMySchedule;
import fragment.FragmentNGOProfile;
import fragment.FragmentPastEvent;
import fragment.FragmentUpcomingEvent;

/** Event lists, volunteering, search and filter, schedule, NGO profile. */
public class EventsTest extends AppTestBase {

    /**
     * The upcoming titles in the order the list shows them.
     */
    static final List<String> UPCOMING = Arrays.asList("Beach Cleanup Drive", "Tree Plantation Day", "Literacy Workshop", "Health Camp");

    static List<String> titles(MainActivity main) {
        // txtUEHead is the title view in the upcoming, past, applied and schedule rows alike, so
        // this works on each list that uses eventRecycler.
        return column(main, R.id.eventRecycler, R.id.txtUEHead);
    }

    /** Taps the organiser of a row: the NGO profile shows its counts, and back returns to the list. */
    static void organiserOpensNgoProfileAndBackReturns(MainActivity main, int listId, Class<? extends Fragment> list) throws Exception {
        // Always uses the first row, so the caller's list must show a Green Earth NGO event first.
        row(main, listId, 0).findViewById(R.id.txtBy).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentNGOProfile);
        TextView name = main.findViewById(R.id.txtName);
        // The profile loads after its request, so the name is polled; the two counts are read only
        // once it has arrived.
        waitFor(() -> name.getText().toString().equals("Green Earth NGO"));
        assertEquals("6", ((TextView) main.findViewById(R.id.txtNoOfEventAttended)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(R.id.txtNoOfVol)).getText().toString());
        back(main);
        // isInstance lets each caller pass the list fragment it expects to come back to.
        assertTrue(list.isInstance(current(main)));
    }

    @Test
    public void upcomingListShowsOnlyEventsNotYetEnded() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        assertEquals(UPCOMING, titles(main));
        // Row 1 is Tree Plantation Day; its start and end times are joined with " to ".
        assertEquals("8:00 AM to 12:00 PM", column(main, R.id.eventRecycler, R.id.txtTime).get(1));
        organiserOpensNgoProfileAndBackReturns(main, R.id.eventRecycler, FragmentUpcomingEvent.class);
    }

    @Test
    public void volunteeringAddsAPendingApplicationAndRefusesASecondOrAFullOne() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        // Read more expands the row and shows its volunteer button, which the assertion below
        // checks is visible.
        row(main, R.id.eventRecycler, 0).findViewById(R.id.txtReadMore).performClick();
        idle();
        View volunteer = row(main, R.id.eventRecycler, 0).findViewById(R.id.btVolunteerEvent);
        assertEquals(View.VISIBLE, volunteer.getVisibility());
        volunteer.performClick();
        waitForToast("You have applied for Beach Cleanup Drive, approval is pending");
        // The same button a second time reaches the server again and is refused as a duplicate.
        volunteer.performClick();
        waitForToast("You have already applied for this event");

        // Row 3 is Health Camp, which the server reports as full.
        row(main, R.id.eventRecycler, 3).findViewById(R.id.txtReadMore).performClick();
        idle();
        row(main, R.id.eventRecycler, 3).findViewById(R.id.btVolunteerEvent).performClick();
        waitForToast("This event is full");

        drawer(main, R.id.appliedEvents);
        waitFor(() -> recyclerFilled(main));
        // The new application comes fifth, after the four seeded ones, and starts as Pending.
        assertEquals("Beach Cleanup Drive", titles(main).get(4));
        assertEquals("Pending", column(main, R.id.eventRecycler, R.id.txtStatus).get(4));
    }

    static FragmentFilter openFilter(MainActivity main) throws Exception {
        main.findViewById(R.id.btnFilter).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentFilter);
        return (FragmentFilter) current(main);
    }

    /**
     * Works for both search and apply, which each return to the upcoming list; recyclerFilled
     * needs at least one row, so an empty result makes this time out.
     */
    static List<String> applyAndWait(MainActivity main, int button) throws Exception {
        main.findViewById(button).performClick();
        idle();
        assertTrue(current(main) instanceof FragmentUpcomingEvent);
        waitFor(() -> recyclerFilled(main));
        return titles(main);
    }

    /** Opens the cause dialog and ticks or unticks the given rows, then Ok. */
    static void toggleCauses(MainActivity main, int... rows) throws Exception {
        // Ok keeps the new ticks, while causeDialog with the negative button drops them.
        causeDialog(main, DialogInterface.BUTTON_POSITIVE, rows);
    }

    /** Opens the cause dialog, ticks or unticks the given rows and closes it with that button. */
    static void causeDialog(MainActivity main, int button, int... rows) throws Exception {
        main.findViewById(R.id.tvSelectCause).performClick();
        // The cause picker is a support AlertDialog, unlike the framework dialogs used elsewhere,
        // and it may open after a request, so it is awaited.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int row : rows) {
            // getChildAt needs the row laid out; the position and id passed are both the row
            // index, so a repeated index toggles that cause back.
            list.performItemClick(list.getChildAt(row), row, row);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    /** Picks the days from first to last in the filter's range picker, then OK. */
    static void pickRange(MainActivity main, LocalDate first, LocalDate last) throws Exception {
        main.findViewById(R.id.txtSelectDate).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The calendar sits inside the dialog's own view tree, so find searches its decor view
        // rather than the activity.
        MaterialCalendarView calendar = find(dialog.getWindow().getDecorView(), MaterialCalendarView.class);
        calendar.selectRange(day(first), day(last));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static CalendarDay day(LocalDate date) {
        // LocalDate months run 1 to 12 and this calendar's from zero, so March, month value 3,
        // becomes 2.
        return CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    @Test
    public void searchAndFilterNarrowTheList() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        openFilter(main);
        // A lower-case "tree" still matches Tree Plantation Day, so the name search ignores case.
        type(main, R.id.edEvNameORNo, "tree");
        assertEquals(Arrays.asList("Tree Plantation Day"), applyAndWait(main, R.id.btnSearch));

        // the signed-in volunteer's cause (Environment) is preselected
        openFilter(main);
        assertEquals("Environment", ((TextView) main.findViewById(R.id.tvSelectCause)).getText().toString());
        // The preselected cause alone gives the two Environment events.
        assertEquals(Arrays.asList("Beach Cleanup Drive", "Tree Plantation Day"), applyAndWait(main, R.id.btnAppyFilter));

        openFilter(main);
        // Row 0 unticks the preselected Environment and row 1 ticks Education, leaving Education
        // as the only cause.
        toggleCauses(main, 0, 1);
        assertEquals("Education", ((TextView) main.findViewById(R.id.tvSelectCause)).getText().toString());
        assertEquals(Arrays.asList("Literacy Workshop"), applyAndWait(main, R.id.btnAppyFilter));

        openFilter(main);
        // Toggling row 0 drops the preselected cause, so only the region narrows the list.
        toggleCauses(main, 0);
        Spinner region = main.findViewById(R.id.spnSelectRegion);
        // The spinner is set by the index of "Kerala" in the fragment's own region array, so the
        // test does not depend on where that name sits.
        region.setSelection(Arrays.asList(regions(main)).indexOf("Kerala"));
        idle();
        assertEquals(Arrays.asList("Health Camp"), applyAndWait(main, R.id.btnAppyFilter));

        openFilter(main);
        toggleCauses(main, 0);
        LocalDate today = LocalDate.now();
        // From today plus two to today plus four; the label joins the two dates in LocalDate's
        // text form, and only Beach Cleanup Drive falls in that range.
        pickRange(main, today.plusDays(2), today.plusDays(4));
        assertEquals(today.plusDays(2) + " to " + today.plusDays(4), ((TextView) main.findViewById(R.id.txtSelectDate)).getText().toString());
        assertEquals(Arrays.asList("Beach Cleanup Drive"), applyAndWait(main, R.id.btnAppyFilter));
    }

    static String[] regions(MainActivity main) throws Exception {
        // Read from FragmentFilter while it is the current fragment; called at any other time, the
        // cast to FragmentFilter fails.
        Field field = FragmentFilter.class.getDeclaredField("regionList");
        field.setAccessible(true);
        return (String[]) field.get(current(main));
    }

    @Test
    public void filterRefusesAnEmptyNameNothingSelectedAndAnEndDateNotAfterToday() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        openFilter(main);
        main.findViewById(R.id.btnSearch).performClick();
        // Search with an empty name is refused at once, with both a field error and a toast, and
        // no request is sent.
        assertEquals("please enter text...", ((EditText) main.findViewById(R.id.edEvNameORNo)).getError().toString());
        assertEquals("Search Failed...!", toast());

        // ticks dropped by Cancel are not added by a later Ok
        causeDialog(main, DialogInterface.BUTTON_NEGATIVE, 1);
        // Row 1 was ticked and then cancelled, so unticking row 0 leaves no cause at all and an
        // empty label.
        toggleCauses(main, 0);
        assertEquals("", ((TextView) main.findViewById(R.id.tvSelectCause)).getText().toString());
        // Apply with no cause, region or range stays on the filter and toasts, without leaving the
        // screen.
        main.findViewById(R.id.btnAppyFilter).performClick();
        assertTrue(current(main) instanceof FragmentFilter);
        assertEquals("Search Failed...!", toast());

        LocalDate today = LocalDate.now();
        pickRange(main, today, today);
        // A range ending today is refused with a message dialog, and the label keeps its default
        // text.
        assertEquals("Select date after the current date", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Select Date", ((TextView) main.findViewById(R.id.txtSelectDate)).getText().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the refused range narrows nothing: a cause alone gives that cause's events
        toggleCauses(main, 0);
        // Row 0 ticks Environment again after it was unticked above, so the refused range leaves
        // the two Environment events.
        assertEquals(Arrays.asList("Beach Cleanup Drive", "Tree Plantation Day"), applyAndWait(main, R.id.btnAppyFilter));

        // a refused range keeps the earlier range, as its label does
        openFilter(main);
        pickRange(main, today.plusDays(2), today.plusDays(4));
        // Picked after an accepted range, this refused one must leave the label and the filter at
        // plus two to plus four.
        pickRange(main, today, today);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(today.plusDays(2) + " to " + today.plusDays(4), ((TextView) main.findViewById(R.id.txtSelectDate)).getText().toString());
        assertEquals(Arrays.asList("Beach Cleanup Drive"), applyAndWait(main, R.id.btnAppyFilter));
    }

    @Test
    public void pastEventsShowOnlyEndedOnes() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        drawer(main, R.id.pastEvent);
        waitFor(() -> recyclerFilled(main));
        // Only the two seeded events that have ended, in this order.
        assertEquals(Arrays.asList("Food Distribution", "Blood Donation Camp"), titles(main));
        organiserOpensNgoProfileAndBackReturns(main, R.id.eventRecycler, FragmentPastEvent.class);
    }

    @Test
    public void appliedEventsLabelPendingAndApproved() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        drawer(main, R.id.appliedEvents);
        waitFor(() -> recyclerFilled(main));
        assertEquals(Arrays.asList("Food Distribution", "Blood Donation Camp", "Tree Plantation Day", "Literacy Workshop"), titles(main));
        // Three seeded applications are approved and Literacy Workshop is still pending.
        assertEquals(Arrays.asList("Approved", "Approved", "Approved", "Pending"),
                column(main, R.id.eventRecycler, R.id.txtStatus));
        // Index 2 is Tree Plantation Day, the same event and times as on the upcoming list.
        assertEquals("8:00 AM to 12:00 PM", column(main, R.id.eventRecycler, R.id.txtTime).get(2));
        organiserOpensNgoProfileAndBackReturns(main, R.id.eventRecycler, FragmentAppliedEvents.class);
    }

    @Test
    public void myScheduleMarksApprovedDaysAndATappedDayListsItsEvents() throws Exception {
        MainActivity main = signIn(VOLUNTEER, PASSWORD);
        drawer(main, R.id.myScheddule);
        MaterialCalendarView calendar = main.findViewById(R.id.calendarView);
        Field field = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        field.setAccessible(true);
        // The decorators list is private; it stays empty until the approved days arrive, so it is
        // polled.
        List<?> decorators = (List<?>) field.get(calendar);
        waitFor(() -> !decorators.isEmpty());
        LocalDate today = LocalDate.now();
        TreeSet<String> marked = new TreeSet<>();
        // Scans the 60 days from today minus 30 up to today plus 29; the TreeSet collects a day
        // only once even if several decorators mark it.
        for (LocalDate d = today.minusDays(30); d.isBefore(today.plusDays(30)); d = d.plusDays(1)) {
            for (Object decorator : decorators) {
                if (((DayViewDecorator) decorator).shouldDecorate(day(d))) {
                    marked.add(d.toString());
                }
            }
        }
        // approved: Food Distribution, Blood Donation Camp, Tree Plantation Day; Literacy is pending
        assertEquals(new TreeSet<>(Arrays.asList(today.minusDays(10).toString(), today.minusDays(20).toString(),
                today.plusDays(10).toString())), marked);

        // Tapping a day is simulated by calling the calendar's private selection dispatch, with
        // true meaning the day is now selected.
        Method tap = MaterialCalendarView.class.getDeclaredMethod("dispatchOnDateSelected", CalendarDay.class, boolean.class);
        tap.setAccessible(true);
        // Today plus ten is Tree Plantation Day, one of the marked approved days.
        tap.invoke(calendar, day(today.plusDays(10)), true);
        idle();
        assertEquals(Arrays.asList("Tree Plantation Day"), column(main, R.id.schedulRecycler, R.id.txtUEHead));
        assertEquals(Arrays.asList("8:00 AM to 12:00 PM"), column(main, R.id.schedulRecycler, R.id.txtTime));
        organiserOpensNgoProfileAndBackReturns(main, R.id.schedulRecycler, FragmentMySchedule.class);

        tap.invoke(calendar, day(today.plusDays(5)), true);
        idle();
        // Today plus five has no approved event, so the list is not shown and a toast names the
        // date instead.
        assertEquals("No events available at date : " + today.plusDays(5), toast());
    }
}
