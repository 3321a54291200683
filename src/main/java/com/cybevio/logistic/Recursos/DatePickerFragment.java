/*
 * A dialog fragment that shows a date picker opened on today's date. The picked date goes first to
 * the fragment's own onDateSet, which passes it to a listener given through newInstance or
 * setListener.
 */
package com.cybevio.logistic.Recursos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {

    /**
     * If this is never set, the call in onDateSet throws and the catch drops the chosen date
     * without notice.
     */
    private DatePickerDialog.OnDateSetListener listener;

    /**
     * The picked date reaches the given listener through the fragment's own onDateSet.
     */
    public static DatePickerFragment newInstance(DatePickerDialog.OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.setListener(listener);
        return fragment;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        Calendar hoy = Calendar.getInstance();
        // Calendar.MONTH counts from zero, as DatePickerDialog does, so 5 March gives mm 2, and
        // the month passed to the listener is zero-based too.
        int yy=hoy.get(Calendar.YEAR),mm=hoy.get(Calendar.MONTH),dd=hoy.get(Calendar.DAY_OF_MONTH);
        try {
            // Parsing an empty string throws, so the catch leaves yy, mm and dd at today, and the
            // picker opens on today's date.
            String fec = "";
            Date date = RecursosStatic.dateFormat.parse(fec);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            yy = c.get(Calendar.YEAR);
            mm = c.get(Calendar.MONTH);
            dd  = c.get(Calendar.DAY_OF_MONTH) ;
        }catch (Exception e) {
        }
        // The method reference sends the dialog's callback through this fragment instead of
        // straight to the listener.
        return new DatePickerDialog(getActivity(), this::onDateSet, yy, mm, dd);
    }



    public void onDateSet(DatePicker view, int year,
                          int month, int dayOfMonth) {
        try {
            // Any exception the listener throws is swallowed here, so the dialog closes normally.
            listener.onDateSet(view, year, month, dayOfMonth);
        }
        catch(Exception ex){
        }
    }
}
