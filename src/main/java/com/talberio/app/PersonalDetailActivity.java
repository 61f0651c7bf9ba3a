/*
 * Runs the first step of volunteer sign-up. It collects first name, last name, birth date and
 * gender, then passes them as extras to ContactDetailActivity. Picking a date in the dialog sets
 * two strings: datetosend in yyyy-MM-dd for the next screen and datetoshow in dd-MM-yyyy for the
 * field. It also stores the picked year, month and day, which isValid passes to getAge for the
 * minimum-age check. The Next button starts the next screen only when isValid passes every check.
 */
package com.talberio.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PersonalDetailActivity extends AppCompatActivity {

    Button btnNext;
    TextView txtDateOFBirth;
    Calendar personalDetail;
    /**
     * Today's date, read on each click so that the picker opens on the current day.
     */
    int year, month, day;
    /**
     * Both strings stay null until a date is picked; datetosend is the value sent on, and
     * datetoshow is what the field displays.
     */
    String datetoshow, datetosend;
    private RadioGroup rdGroup;
    private RadioButton rdMale, rdFemale, rdSexButton;
    EditText edFirstName, edLastName;
    String sex, fname, lname, date;
    /**
     * The month here is 1-based, unlike Calendar. These fields are read by getAge only after the
     * empty-date check passes.
     */
    int selectedYear, selectedMonth, selectedDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_detail);
        getSupportActionBar().setTitle("Personal Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        btnNext = findViewById(R.id.btnNext);
        txtDateOFBirth = findViewById(R.id.txtDateOFBirth);
        edFirstName = findViewById(R.id.edFirstName);
        edLastName = findViewById(R.id.edLastName);
        rdGroup = findViewById(R.id.rdGroup);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = rdGroup.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                rdSexButton = findViewById(selectedId);

                if (isValid()) {
                    Log.d("TAG", "sex->" + rdSexButton.getText().toString());
                    Log.d("TAG", "fname->" + edFirstName.getText().toString().trim());
                    Log.d("TAG", "lname->" + edLastName.getText().toString().trim());
                    Log.d("TAG", "Date->" + datetosend);
                    Intent intent = new Intent(PersonalDetailActivity.this, ContactDetailActivity.class);
                    sex = rdSexButton.getText().toString();
                    fname = edFirstName.getText().toString().trim();
                    lname = edLastName.getText().toString().trim();
                    // date keeps the displayed dd-MM-yyyy text, while the "date" extra below
                    // carries datetosend in yyyy-MM-dd.
                    date = txtDateOFBirth.getText().toString().trim();
                    intent.putExtra("sex", sex);
                    intent.putExtra("fname", fname);
                    intent.putExtra("lname", lname);
                    intent.putExtra("date", datetosend);
                    startActivity(intent);
                }
            }
        });

        txtDateOFBirth.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                personalDetail = Calendar.getInstance();
                year = personalDetail.get(personalDetail.YEAR);
                month = personalDetail.get(personalDetail.MONTH);
                day = personalDetail.get(personalDetail.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(PersonalDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        selectedYear = year;
                        // DatePicker months are 0-based, so a picked index of 2 becomes
                        // selectedMonth 3.
                        selectedMonth = month + 1;
                        selectedDay = dayOfMonth;
                        // The string is not zero-padded, for example year-3-7. Parsing it with
                        // yyyy-MM-dd and formatting it again gives year-03-07.
                        String stringDate = year + "-" + selectedMonth + "-" + dayOfMonth;
                        Log.d("stringDate", "" + stringDate);
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        try {
                            Date stringD = dateFormat.parse(stringDate);
                            datetosend = dateFormat.format(stringD);
                            // The padded string is parsed again so it can be shown as 07-03-year.
                            Date sd = dateFormat.parse(datetosend);
                            datetoshow = dateFormat1.format(sd);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        txtDateOFBirth.setText(datetoshow);
                    }
                }, year, month, day);
                // Setting the limit just before now stops future dates from being picked.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, so an under-age date shows its dialog
     * before any missing-gender message.
     */
    private boolean isValid() {
        if (edFirstName.getText().toString().trim().equals("")) {
            edFirstName.setError("Please enter a valid First Name.");
            edFirstName.requestFocus();
            return false;
        } else if (edLastName.getText().toString().trim().equals("")) {
            edLastName.setError("Please enter a valid Last Name.");
            edLastName.requestFocus();
            return false;
        } else if (txtDateOFBirth.getText().toString().trim().equals("")) {
            Toast.makeText(PersonalDetailActivity.this, "Please select birth date", Toast.LENGTH_SHORT).show();
            txtDateOFBirth.requestFocus();
            return false;
        }
        else if (getAge(selectedYear, selectedMonth, selectedDay) < 13) {
            showDialog();
            return false;
        } else if (rdGroup.getCheckedRadioButtonId() == -1) {
            Toast.makeText(PersonalDetailActivity.this, "Please select a gender.", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Has only an Ok button; pressing it closes the dialog and leaves the form as it was.
     */
    private void showDialog() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Sorry you cannot register. You must be at least 13 years old to register. ").setPositiveButton("Ok",dialogClickListener).show();
    }

    /**
     * Returns the age in whole years: the year difference, minus one if this year's birthday has
     * not yet come. For example, a birthday of month 8 day 20, checked on month 8 day 10 thirteen
     * years on, gives 13 - 1 = 12, which is rejected.
     */
    public int getAge(int year, int month, int day) {
        Log.d("DOByear", "" + year);
        Log.d("DOBmonth", "" + month);
        Log.d("DOBday", "" + day);
        Calendar today = Calendar.getInstance();
        int toyear = today.get(Calendar.YEAR);
        // Adding 1 makes the month 1-based, matching the month argument.
        int tomonth = today.get(Calendar.MONTH) + 1;
        int today1 = today.get(Calendar.DAY_OF_MONTH);
        int age = toyear - year;
        if (month > tomonth) {
            age--;
        } else if (month == tomonth) {
            if (day > today1) {
                age--;
            }
        }
        Log.d("age", "" + age);
        return age;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
