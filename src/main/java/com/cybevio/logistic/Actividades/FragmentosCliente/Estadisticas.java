/*
 * Shows two statistics charts: a line chart for a date range picked through two calendar dialogs,
 * and a horizontal bar chart for a cycle picked from a spinner. onCreateView creates the empty
 * lists, binds the views and configures both charts. Each chart's x axis is given the same Grafico
 * list instance that the matching background task later receives, so the task and the axis share
 * one list. onStart starts HiloCiclos with the cycle list, the spinner's label list and its
 * adapter. The date button and the spinner selection each start their own chart task, but only
 * when RecursosStatic reports a network; otherwise a toast is shown.
 */
package com.cybevio.logistic.Actividades.FragmentosCliente;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cybevio.charting.charts.HorizontalBarChart;
import com.cybevio.charting.charts.LineChart;
import com.cybevio.charting.components.XAxis;
import com.cybevio.charting.components.XAxis.XAxisPosition;
import com.cybevio.charting.components.YAxis;
import com.cybevio.charting.data.BarEntry;
import com.cybevio.charting.data.Entry;
import com.cybevio.custom.MyMarkerView;
import com.cybevio.logistic.Clases.Ciclo;
import com.cybevio.logistic.Clases.Grafico;
import com.cybevio.logistic.Hilos.HiloCiclos;
import com.cybevio.logistic.Hilos.HiloGraficoCiclo;
import com.cybevio.logistic.Hilos.HiloGraficoFechas;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Estadisticas extends Fragment {
    /**
     * Inflated layout. createChart1 and createChart2 look their charts up in it, so it must be set
     * before they run.
     */
    private View rootView;
    /**
     * Kept so the listeners and background tasks can reach the host activity; it is reassigned
     * each time the view is created.
     */
    public Activity act;

    private Button btn1;
    private EditText et1, et2;

    private Spinner sp1;
    /**
     * Filled together with listCiclos by HiloCiclos. The spinner shows listCiclos, and its
     * positions are used as indexes into this list.
     */
    private ArrayList<Ciclo> ciclos;
    private List<String> listCiclos;
    private ArrayAdapter<String> spinnerAdapter;
    private int ciclo = 9999;

    private LineChart chart1;
    private HorizontalBarChart chart2;
    /**
     * Created in onCreateView and handed both to the chart axes and to the chart tasks. Replacing
     * either list after the charts are built would split that sharing.
     */
    private ArrayList<Grafico> list1, list2;

    /**
     * Entry lists passed to the chart tasks. They are created once per fragment instance, unlike
     * the lists above, which are rebuilt each time the view is created.
     */
    ArrayList<Entry> values1 = new ArrayList<Entry>();
    ArrayList<BarEntry> values2 = new ArrayList<BarEntry>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_administrador_estadisticas, container, false);
        // onStart and every listener read act. The fragment lifecycle calls onCreateView before
        // onStart, so act is already set when onStart uses it.
        act= getActivity();

        ciclos = new ArrayList<Ciclo>();
        listCiclos = new ArrayList<String>();
        list1 = new ArrayList<Grafico>();
        list2 = new ArrayList<Grafico>();

        et1 = (EditText) rootView.findViewById(R.id.et1);
        et2 = (EditText) rootView.findViewById(R.id.et2);
        btn1 = (Button) rootView.findViewById(R.id.btn1);

        sp1 = (Spinner) rootView.findViewById(R.id.sp1);
        // The adapter is built on listCiclos itself. HiloCiclos receives both this list and this
        // adapter in onStart.
        spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, listCiclos);
        sp1.setAdapter(spinnerAdapter);


        // Opens a calendar dialog for the start date. et1 is written on every day change, so the
        // date is already in the field when Aceptar is pressed, and Cancelar keeps whatever day
        // was last touched.
        et1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
                dialogo.setTitle("Fecha de inicio");

                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.view_calendar, null);
                CalendarView _CalendarView = (CalendarView) convertView.findViewById(R.id.calendar1);

                try {
                    // Starts the calendar on today. Any failure here is ignored, and the calendar
                    // keeps its own default date.
                    _CalendarView.setDate(new Date().getTime());
                } catch (Exception e) {
                }

                _CalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // CalendarView reports a zero-based month, which Calendar.set also takes,
                        // so no adjustment is needed. The time of day stays that of the moment the
                        // instance was created.
                        calendar.set(year, month, dayOfMonth);
                        et1.setText(RecursosStatic.dateFormat.format(calendar.getTime()));

                    }
                });

                dialogo.setView(convertView);
                // The dialog can only be closed through its two buttons. Neither button does
                // anything beyond closing.
                dialogo.setCancelable(false);
                dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                    }
                });
                dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                    }
                });

                dialogo.show();
            }
        });

        // The same dialog as for et1, but it writes the end date into et2.
        et2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
                dialogo.setTitle("Fecha de fin");

                LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView = inflater.inflate(R.layout.view_calendar, null);
                CalendarView _CalendarView = (CalendarView) convertView.findViewById(R.id.calendar1);

                try {
                    _CalendarView.setDate(new Date().getTime());
                } catch (Exception e) {
                }

                _CalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        et2.setText(RecursosStatic.dateFormat.format(calendar.getTime()));

                    }
                });

                dialogo.setView(convertView);
                dialogo.setCancelable(false);
                dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {

                    }
                });
                dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogo1, int id) {
                    }
                });

                dialogo.show();
            }
        });


        // Runs after list1 and list2 exist, because each axis takes its list by reference.
        createChart1();
        createChart2();

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    // Both field texts are sent as they stand. Fields that were never picked go to
                    // the task as whatever text they hold, with no check here.
                    new HiloGraficoFechas(act, chart1, et1.getText().toString(), et2.getText().toString(), list1, values1).execute(RecursosStatic.url + RecursosStatic.BETWEEN_DATES);
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        sp1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                // Position 0 starts no request. Any other position reads the cycle id from ciclos
                // at that same index, so ciclos and listCiclos must stay aligned.
                if(position==0){

                }else{
                    if (RecursosStatic.isNetworkAvailable(act)) {
                        new HiloGraficoCiclo(act, chart2,""+ciclos.get(position).getId(), list2,values2).execute(RecursosStatic.url + RecursosStatic.PER_CYCLE);
                    }else{
                        Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        return rootView;
    }

    public void onStart(){
        super.onStart();
        // Runs on every start, so the cycle list is requested again each time the fragment becomes
        // visible.
        if (RecursosStatic.isNetworkAvailable(act)) {
            new HiloCiclos(getActivity(), ciclos, listCiclos,spinnerAdapter).execute(RecursosStatic.url + RecursosStatic.CYCLES);
        }else{
            Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Configures the date-range line chart: touch off, no description, no grid background, a
     * marker view, and only the left value axis.
     */
    private void createChart1() {
        chart1 = (LineChart) rootView.findViewById(R.id.chart1);
        chart1.setBackgroundColor(Color.WHITE);
        chart1.getDescription().setEnabled(false);
        chart1.setTouchEnabled(false);
        chart1.setDrawGridBackground(false);
        MyMarkerView mv = new MyMarkerView(act, R.layout.custom_marker_view);
        mv.setChartView(chart1); // For bounds control
        chart1.setMarker(mv); // Set the marker to the chart

        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);
        chart1.setPinchZoom(false);

        XAxis xAxis = chart1.getXAxis();

        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(true);

        // The axis holds the same list1 instance that HiloGraficoFechas is given, so both see the
        // data the task puts there.
        xAxis.graficos=list1;


        // Hiding the right axis leaves only the left axis with values.
        YAxis rightAxis = chart1.getAxisRight();
        rightAxis.setEnabled(false);

        chart1.animateX(1500);

    }


    /**
     * Configures the per-cycle horizontal bar chart. The x axis and both value axes start at 0,
     * and only the right value axis draws labels.
     */
    private void createChart2() {
        chart2 = (HorizontalBarChart) rootView.findViewById(R.id.chart2);
        chart2.setDrawBarShadow(false);
        chart2.setDrawValueAboveBar(true);
        chart2.getDescription().setEnabled(false);

        chart2.setTouchEnabled(false);
        chart2.setDrawGridBackground(false);

        XAxis xl = chart2.getXAxis();

        // Shares list2 with HiloGraficoCiclo in the same way that chart1's axis shares list1.
        xl.graficos=list2;
        xl.setPosition(XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(true);
        xl.setGranularity(10f);
        xl.setAxisMinimum(0f);


        YAxis yl = chart2.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setDrawLabels(false);
        yl.setAxisMinimum(0f);

        YAxis yr = chart2.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);
        yr.setDrawLabels(true);
        yr.setAxisMinimum(0f);

        chart2.setFitBars(true);
        chart2.animateY(2500);

    }
}
