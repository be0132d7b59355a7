/*
 * Lets the user pick a birth date on three NumberPickers for day, month and year, then writes the
 * formatted date into TanggalLahirActivity's static birthDateView and closes. onCreate starts the
 * pickers at today's month and day. It then wires the month and year listeners that shrink or grow
 * the day picker's maximum. Last, it moves all three pickers to the "tanggal" extra parsed as
 * yyyy-MM-dd. The save button checks only the picked year, requiring it to be at least 12 below
 * the current year, before it writes the date and finishes.
 */
package mirivik.fintech.oorth.dianwijayaputra.signup;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

import mirivik.fintech.oorth.R;
import mirivik.fintech.oorth.app.App;

public class InputTanggalActivity extends AppCompatActivity {

    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    private NumberPicker dayPicker;
    private Button saveButton;

    /**
     * Last day allowed for the chosen month; the month and year listeners store it here and push
     * it to dayPicker.setMaxValue.
     */
    private int maxDay = 31;

    private Toolbar toolbar;

    /**
     * Captured once when the activity is created and used to seed the default month, day and year
     * range.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * -1 means "no preset"; onCreate then falls back to the calendar's current month or day.
     */
    int initialMonth = -1;
    int initialDay = -1;

    /**
     * Incoming date text, read by fixed character positions at the end of onCreate, so it must
     * hold at least 10 characters laid out as yyyy-MM-dd.
     */
    private String dateString;

    private int birthMonth, birthYear, birthDay;

    // Recolors the picker's selection divider through its private "mSelectionDivider" field.
    private void setDividerColor(NumberPicker picker, int color) {

        // Scans NumberPicker's declared fields by name; if no field matches, the loop ends and the
        // divider keeps its default look.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (android.content.res.Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                // Stops after the first match whether or not the set succeeded; failures are only
                // printed.
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input_tanggal);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.hint_tanggal_lahir));
        toolbar.setTitleTextAppearance(this, R.style.FontTebal);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        Bundle extra = getIntent().getExtras();
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "tanggal" leaves dateString null and the parsing below throws.
        dateString = extra.getString("tanggal");

        monthPicker = (NumberPicker) findViewById(R.id.picker_month);
        yearPicker = (NumberPicker) findViewById(R.id.picker_year);
        dayPicker = (NumberPicker) findViewById(R.id.picker_day);

        saveButton = (Button) findViewById(R.id.simpan);

        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        // Calendar.MONTH is zero-based, hence the +1 in the fallback to match the picker's 1..12
        // range.
        if (initialMonth != -1) {
            monthPicker.setValue(initialMonth);
        } else {
            monthPicker.setValue((calendar.get(Calendar.MONTH)+1));
        }
        // Displayed labels map by position: picker value 1 shows index 0 ("Jan"), value 12 shows
        // "Dec".
        monthPicker.setDisplayedValues(new String[]{"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"});

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(31);
        if (initialDay != -1) {
            dayPicker.setValue(initialDay);
        } else {
            dayPicker.setValue((calendar.get(Calendar.DAY_OF_MONTH)));
        }

        final NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Each month sets its own day limit; February here follows the year currently
                // picked, and the year listener below updates it when the year changes.
                switch (newVal) {
                    case 1:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 2:
                        maxDay = TanggalLahirActivity.isLeapYear(yearPicker.getValue()) ? 29 : 28;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 3:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 4:
                        maxDay = 30;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 5:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 6:
                        maxDay = 30;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 7:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 8:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 9:
                        maxDay = 30;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 10:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 11:
                        maxDay = 30;
                        dayPicker.setMaxValue(maxDay);
                        break;
                    case 12:
                        maxDay = 31;
                        dayPicker.setMaxValue(maxDay);
                        break;
                }
            }
        };
        monthPicker.setOnValueChangedListener(monthListener);

        // The year picker runs from 1941 to the current year; with a hypothetical current year of
        // 2000, selisih is 60 and values holds " 1941" through " 2000", one label per picker
        // value.
        int tahun = calendar.get(Calendar.YEAR);
        int selisih = tahun - 1940;

        String[] values = new String[selisih];

        int curValue = 1941;
        for (int i = 0; i < values.length; i++) {
            // Labels carry a leading space; getValue() still returns the plain int year.
            values[i] = " " + curValue++;
        }

        yearPicker.setMinValue(1941);
        yearPicker.setMaxValue(tahun);
        yearPicker.setDisplayedValues(values);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Reads the new year through picker.getValue(), and any exception from the leap
                // check is printed and ignored, leaving the day limit as it was.
                try {
                    // Only February depends on the year.
                    if (monthPicker.getValue() == 2) {
                        maxDay = TanggalLahirActivity.isLeapYear(picker.getValue()) ? 29 : 28;
                        dayPicker.setMaxValue(maxDay);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        setDividerColor(dayPicker, ContextCompat.getColor(this, R.color.gray));
        setDividerColor(monthPicker, ContextCompat.getColor(this, R.color.gray));
        setDividerColor(yearPicker, ContextCompat.getColor(this, R.color.gray));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only years are compared, not months or days: with a current year of 2000,
                // picking 1989 gives 11 and shows the wrongumur toast, while 1988 gives 12 and
                // passes.
                if (yearPicker.getValue() > Calendar.getInstance().get(Calendar.YEAR)) {
                    Toast.makeText(InputTanggalActivity.this, getString(R.string.wrongyear), Toast.LENGTH_SHORT).show();
                } else if ((Calendar.getInstance().get(Calendar.YEAR) - yearPicker.getValue()) < 12) {
                    Toast.makeText(InputTanggalActivity.this, getString(R.string.wrongumur), Toast.LENGTH_SHORT).show();
                } else {
                    // Built without zero padding, e.g. year 1988, month 7, day 5 gives "1988-7-5",
                    // and handed to App.formatDate with the "yyyy-MM-dd" input pattern.
                    String datePicked = String.valueOf(yearPicker.getValue()) + "-" +
                            String.valueOf(monthPicker.getValue()) + "-" +
                            String.valueOf(dayPicker.getValue());

                    // Writes straight into a static view owned by TanggalLahirActivity; the result
                    // goes back to that screen through this shared field, not through setResult.
                    TanggalLahirActivity.birthDateView.setText(App.formatDate(datePicked, "yyyy-MM-dd", "dd MMMM yyyy"));
                    finish();
                }
            }
        });

        // Positions 0–3 are the year, 5–6 the month and 8–9 the day; a non-digit in those spans
        // throws NumberFormatException.
        birthDay = Integer.parseInt(dateString.substring(8, 10));
        birthMonth = Integer.parseInt(dateString.substring(5, 7));
        birthYear = Integer.parseInt(dateString.substring(0, 4));

        // Runs after every listener is attached and overrides the calendar defaults set earlier;
        // the day is set first while the day maximum is still 31, so any day from 1 to 31 fits.
        dayPicker.setValue(birthDay);
        monthPicker.setValue(birthMonth);
        yearPicker.setValue(birthYear);

        // Setting values in code fires no listener, so apply the preset month's day limit here.
        monthListener.onValueChange(monthPicker, monthPicker.getValue(), monthPicker.getValue());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen without touching birthDateView, discarding
            // the picked date.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
