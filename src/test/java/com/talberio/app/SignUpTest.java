/*
 * Tests the sign-up flow, which starts from the login screen's link, moves through registration,
 * personal details and contact details, and ends by signing in as the new account. Each screen's
 * checks are tried one failure at a time against the stub server. Forgot password and the terms
 * page are tested through the same helpers.
 */
package com.talberio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import util.Constant;

/** Forgot password, sign up, terms. */
public class SignUpTest extends AppTestBase {

    /**
     * The links are clickable spans inside the text, so the first span's onClick is called
     * directly; it throws if the text holds no span.
     */
    static void tapLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    /**
     * Opens the birth date picker, sets the year back by yearsAgo and the day back by one, and
     * confirms. The birthday then falls yesterday, so the age is exactly yearsAgo.
     */
    static void pickBirthDate(PersonalDetailActivity personal, int yearsAgo) throws Exception {
        personal.findViewById(R.id.txtDateOFBirth).performClick();
        // The latest dialog is the date picker that the click just opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar date = Calendar.getInstance();
        dialog.updateDate(date.get(Calendar.YEAR) - yearsAgo, date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH) - 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** From the app's start: the login screen's sign-up link, then Get Started. */
    static PersonalDetailActivity toPersonalDetails() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        tapLink(login.findViewById(R.id.textViewLinkRegister));
        // Each next call waits for the started intent, checks its target class and builds that
        // activity from it.
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        registration.findViewById(R.id.btnGetStarted).performClick();
        PersonalDetailActivity personal = next(registration, PersonalDetailActivity.class);
        type(personal, R.id.edFirstName, "Nina");
        type(personal, R.id.edLastName, "Rao");
        return personal;
    }

    /**
     * Picks a birth date 20 years back and female, which passes the personal details checks.
     */
    static ContactDetailActivity toContactDetails() throws Exception {
        PersonalDetailActivity personal = toPersonalDetails();
        pickBirthDate(personal, 20);
        ((RadioButton) personal.findViewById(R.id.rdFemale)).setChecked(true);
        personal.findViewById(R.id.btnNext).performClick();
        ContactDetailActivity contact = next(personal, ContactDetailActivity.class);
        // The causes arrive asynchronously, so the test waits until all five entries are there.
        // Position 0 is refused as "no cause", as the check in a later test shows.
        waitFor(() -> ((Spinner) contact.findViewById(R.id.spnCause)).getCount() == 5);
        return contact;
    }

    /**
     * Sets every contact field and submits without waiting, so a local error can be read right
     * away.
     */
    static void fill(ContactDetailActivity contact, String email, String password, String confirm, int cause, boolean terms) {
        type(contact, R.id.edEmail, email);
        type(contact, R.id.edPhoneNumber, "9000000099");
        type(contact, R.id.edPassword, password);
        type(contact, R.id.edConfirmPassword, confirm);
        ((Spinner) contact.findViewById(R.id.spnCause)).setSelection(cause);
        ((CheckBox) contact.findViewById(R.id.chkTerms)).setChecked(terms);
        contact.findViewById(R.id.btnSignUp).performClick();
    }

    @Test
    public void wholeSignUpMakesAnAccountThatSignsIn() throws Exception {
        ContactDetailActivity contact = toContactDetails();
        // Gender and birth date reach the contact screen as intent extras; the date is sent as
        // yyyy-MM-dd, not the dd-MM-yyyy form used on the profile screen.
        assertEquals("Female", contact.getIntent().getStringExtra("sex"));
        assertTrue(contact.getIntent().getStringExtra("date").matches("\\d{4}-\\d{2}-\\d{2}"));
        fill(contact, "nina@example.com", "nina-pass", "nina-pass", 2, true);
        waitForToast("Registration successful, please log in");
        // A successful sign-up returns to the login screen, where the new account signs in.
        next(contact, LoginActivity.class);
        signIn("nina@example.com", "nina-pass");
    }

    @Test
    public void contactDetailChecksStopAtTheFirstFailureAndAUsedEmailIsRefused() throws Exception {
        ContactDetailActivity contact = toContactDetails();
        // Each later fill corrects one more field, so each assertion shows the first check that
        // still fails: email, then matching passwords, then cause, then terms, then the server.
        fill(contact, "nina@", "nina-pass", "nina-pass", 2, true);
        assertEquals("please enter valid Email  ID", ((EditText) contact.findViewById(R.id.edEmail)).getError().toString());
        fill(contact, "nina@example.com", "nina-pass", "other-pass", 2, true);
        assertEquals("passwords do not match", ((EditText) contact.findViewById(R.id.edConfirmPassword)).getError().toString());
        fill(contact, "nina@example.com", "nina-pass", "nina-pass", 0, true);
        // Local checks show their toast at once, so no wait is needed before reading it.
        assertEquals("Please select a cause.", toast());
        fill(contact, "nina@example.com", "nina-pass", "nina-pass", 2, false);
        assertEquals("Please agree to the Terms and Conditions.", toast());
        // The seeded volunteer address is refused by the server, and the contact screen stays
        // open.
        fill(contact, VOLUNTEER, "nina-pass", "nina-pass", 2, true);
        waitForToast("This email is already registered");
        assertFalse(contact.isFinishing());
    }

    @Test
    public void termsLinkOpensTheServersTermsPage() throws Exception {
        ContactDetailActivity contact = toContactDetails();
        // The terms page address is passed as the url extra, and the WebView loads it.
        contact.findViewById(R.id.txtTerms).performClick();
        TermsActivity terms = next(contact, TermsActivity.class);
        assertEquals(Constant.BASE_URL + "terms", terms.getIntent().getStringExtra("url"));
        assertEquals(Constant.BASE_URL + "terms", shadowOf((android.webkit.WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void personalDetailsRefuseAnAgeUnderThirteenAndNoGender() throws Exception {
        PersonalDetailActivity personal = toPersonalDetails();
        // A 12-year-old fails the age check, which shows an alert rather than a toast.
        pickBirthDate(personal, 12);
        personal.findViewById(R.id.btnNext).performClick();
        assertEquals("Sorry you cannot register. You must be at least 13 years old to register. ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // At 13 the age passes, and the missing gender is the next check to fail.
        pickBirthDate(personal, 13);
        personal.findViewById(R.id.btnNext).performClick();
        assertEquals("Please select a gender.", toast());
        // No activity was started by either Next click.
        assertNull(shadowOf(personal).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsForAKnownEmailAndRefusesAnUnknownOne() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        tapLink(login.findViewById(R.id.tvForgotPassword));
        ForgotPassword forgot = next(login, ForgotPassword.class);
        // A value without a domain fails the format check before any request is sent.
        type(forgot, R.id.edEmail, "nobody");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertEquals("please enter valid Email  ID", ((EditText) forgot.findViewById(R.id.edEmail)).getError().toString());
        // A well-formed but unknown address is refused by the server, and the screen stays open.
        type(forgot, R.id.edEmail, "nobody@example.com");
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForToast("This email is not registered");
        assertFalse(forgot.isFinishing());
        // A known address succeeds, and the forgot password screen finishes.
        type(forgot, R.id.edEmail, VOLUNTEER);
        forgot.findViewById(R.id.btnSubmit).performClick();
        waitForToast("A new password has been sent to your email");
        assertTrue(forgot.isFinishing());
    }
}
