/*
 * Lets the user pick a date and toggle a Morning/Evening shift, writing both into AppState static
 * fields and returning them under a "DATA" result extra. onCreate opens the date picker at once,
 * and each action (opening the picker, picking a date, toggling the shift) calls setResult again,
 * so the last call before finishing decides the result. goBack returns AppState.dateText.
 */
package com.dorvotec.ccstat.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

public class UtilDateActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    TextView tvShift,tvDate;
    ImageView imShift;
    /**
     * Starts at 1, so the first toggle makes it 2 (even) and shows Evening, and the next one shows
     * Morning.
     */
    int click = 1;
    SharedPreferences prefs;
    Context context = this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_new);
        tvShift = (TextView) findViewById(R.id.tv_shift);
        tvDate = (TextView)findViewById(R.id.tvDate);
        imShift = (ImageView)findViewById(R.id.image_shift);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Cleared so that the activity returned to does not read a stale back press.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        goToDateSearch(null);
        // Copies the starting label into the shared shift so the shared state matches the screen.
        AppState.shiftText = tvShift.getText().toString();
    }

    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String shiftDate = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
        tvDate.setText(shiftDate);
        AppState.dateText=shiftDate;
        // Marks the shared date as changed for other screens that read the flag.
        AppState.DATE_CHANGED = true;
        Intent intent = new Intent();
        intent.putExtra("DATA", shiftDate);
        setResult(Activity.RESULT_OK, intent);
    }



    public void goToShift(View view){
        click++;
        // Parity of the tap count picks the label: 2 gives Evening and 3 gives Morning.
        if(click%2==0){
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
            tvShift.setText("Evening");
        }else{
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            tvShift.setText("Morning");
        }
        AppState.shiftText = tvShift.getText().toString();
        Intent intent = new Intent();
        // Extra holds the date label's current text, as a CharSequence.
        intent.putExtra("DATA",tvDate.getText());
        setResult(Activity.RESULT_OK, intent);

    }
    public void goToDateSearch(View view){
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setMaxDate(now);
        dpd.setAccentColor(getResources().getColor(R.color.orangeMat));
        dpd.show(fragmentTransaction, "Datepickerdialog");
        Intent intent = new Intent();
        // setResult runs before a date is picked, so this DATA holds the text shown before the
        // picker opens until onDateSet sets the picked date.
        intent.putExtra("DATA",tvDate.getText());
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets the result and finishes; the system back button instead keeps whatever result the last
     * setResult call stored.
     */
    public void goBack(View view){
        Intent intent = new Intent();
        // This path returns the shared date, which onDateSet keeps up to date.
        intent.putExtra("DATA", AppState.dateText);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
