/*
 * Shows two statistics charts for the administrator. A line chart is filled from a start and end
 * date picked in two dialogs, and a horizontal bar chart is filled from a cycle picked in a
 * spinner. Each onStart loads the cycle list through HiloCiclos into ciclos, listCiclos and the
 * spinner adapter. The button and the spinner then start HiloGraficoFechas or HiloGraficoCiclo
 * with the matching chart, list and entry list. Both charts are styled once in onCreateView,
 * before any data arrives, and each gets list1 or list2 as the graficos of its X axis.
 */
package com.cybevio.logistic.Actividades.FragmentosAdministrador;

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

public class Estadisticas  extends Fragment {

    private View rootView;
    /**
     * Kept so the listeners and the loader tasks started here can reach the host activity; it is
     * reassigned on every onCreateView.
     */
    public Activity act;
    private EditText et1, et2;
    private Button btn1;
    private Spinner sp1;
    private int ciclo=9999;
    private ArrayList<Ciclo> ciclos;
    private List<String> listCiclos;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * These lists are recreated on each onCreateView before createChart1/createChart2 run. The
     * same objects go to the X axes and to the loader tasks, so reassigning one later would leave
     * the axis and the task holding different lists.
     */
    private ArrayList<Grafico> list1, list2;
    private LineChart chart1;
    private HorizontalBarChart chart2;
    /**
     * Unlike the lists above, these entry lists are created with the fragment instance, not per
     * view. They are reused by every chart load for as long as the fragment lives.
     */
    ArrayList<Entry> values1=new ArrayList<Entry>();
    ArrayList<BarEntry> values2=new ArrayList<BarEntry>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_fragment_administrador_estadisticas, container, false);
        
        act = getActivity();
        ciclos=new ArrayList<Ciclo>();
        listCiclos=new ArrayList<String>();
        list1=new ArrayList<Grafico>();
        list2=new ArrayList<Grafico>();
        
        et1=(EditText)rootView.findViewById(R.id.et1);
        
        et2=(EditText)rootView.findViewById(R.id.et2); 
        
        btn1=(Button)rootView.findViewById(R.id.btn1);
        
        sp1=(Spinner)rootView.findViewById(R.id.sp1);

        // The adapter is backed by listCiclos itself, which is why HiloCiclos receives both the
        // list and the adapter.
        spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, listCiclos);
        
        sp1.setAdapter(spinnerAdapter);

        et1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogo= new AlertDialog.Builder(act);
                dialogo.setTitle("Fecha de inicio");
                LayoutInflater inflater=(LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView=inflater.inflate(R.layout.view_calendar,null);
                CalendarView _CalendarView=(CalendarView)convertView.findViewById(R.id.calendar1);
                // If setting today's date throws, the exception is ignored and the calendar keeps
                // its default date.
                try{
                    _CalendarView.setDate(new Date().getTime());
                }catch(Exception e){
                }

                // The field is rewritten on every day change, so it already holds the last tapped
                // day whichever button closes the dialog.
                _CalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    // CalendarView and Calendar.set both use 0-based months, so tapping 5 March
                    // arrives as month 2 and formats as March. The time of day stays the current
                    // one.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, dayOfMonth);
                    et1.setText(RecursosStatic.dateFormat.format(calendar.getTime()));        
                    }
                });			
                dialogo.setView(convertView);
                // Not cancelable, so only Aceptar or Cancelar close the dialog.
                dialogo.setCancelable(false);

                dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                dialogo.show();
            }
        });

        // Same picker as the start date, but it writes into et2.
        et2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogo= new AlertDialog.Builder(act);
                dialogo.setTitle("Fecha de fin");
                LayoutInflater inflater=(LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View convertView=inflater.inflate(R.layout.view_calendar,null);
                CalendarView _CalendarView=(CalendarView)convertView.findViewById(R.id.calendar1);
                try{
                    _CalendarView.setDate(new Date().getTime());
                }catch(Exception e){
                }
                _CalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(year, month, dayOfMonth);
                    et2.setText(RecursosStatic.dateFormat.format(calendar.getTime()));        
                    }
                });			
                dialogo.setView(convertView);
                dialogo.setCancelable(false);

                dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                dialogo.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
                dialogo.show();
            }
        });

       // Must run after rootView is inflated and list1/list2 exist, because both methods look up
       // the charts in rootView and bind those lists to their axes.
       createChart1();
       
       createChart2();


       btn1.setOnClickListener(new View.OnClickListener(){

        @Override
        public void onClick(View v) {

            // The dates are sent as the raw field text, which is empty if the user never picked a
            // day.
            if(RecursosStatic.isNetworkAvailable(act)){
                new HiloGraficoFechas(act, chart1, et1.getText().toString(), et2.getText().toString(),list1,values1).execute(RecursosStatic.url+RecursosStatic.BETWEEN_DATES);
            }else{
                Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
            }
           
        }

    });

    sp1.setOnItemSelectedListener(
        
        new AdapterView.OnItemSelectedListener(){


            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 never starts a load. This also covers the selection the spinner
                // reports when it is first laid out.
                if(position!=0){
                    if(RecursosStatic.isNetworkAvailable(act)){
                        // The spinner position indexes ciclos directly, so ciclos must hold its
                        // entries in the same order as listCiclos. The cycle id is sent as a
                        // string.
                        new HiloGraficoCiclo(act, chart2, ciclos.get(position).getId()+"",list2,values2).execute(RecursosStatic.url+RecursosStatic.PER_CYCLE);
                    }else{
                        Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                    }

                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                            
            }
            
        });
           
    
return rootView;
}

    @Override
    public void onStart() {
        super.onStart();    
        
        // Runs on every start, so the cycle list is requested again each time the fragment becomes
        // visible.
        if(RecursosStatic.isNetworkAvailable(act)){
            new HiloCiclos(getActivity() , ciclos, listCiclos, spinnerAdapter).execute(RecursosStatic.url+RecursosStatic.CYCLES);
        }else{
            Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
    
    }

    /**
     * Configures the line chart with no data: no description, no touch, no grid background, labels
     * at the bottom and only the left Y axis.
     */
    private void createChart1(){

        chart1 = (LineChart) rootView.findViewById(R.id.chart1);
        chart1.setBackgroundColor(Color.WHITE);
        
        chart1.getDescription().setEnabled(false);

        // disable touch gestures
        chart1.setTouchEnabled(false);

        chart1.setDrawGridBackground(false);

        // The marker view is tied to this chart, and the chart keeps it as its marker.
        MyMarkerView mv = new MyMarkerView(act, R.layout.custom_marker_view);
        mv.setChartView(chart1); // For bounds control
        chart1.setMarker(mv); // Set the marker to the chart

        // enable dragging
        chart1.setDragEnabled(true);
        chart1.setScaleEnabled(true);

        chart1.setPinchZoom(false);
        
        XAxis xAxis = chart1.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        
        xAxis.setDrawLabels(true);

        xAxis.graficos=list1;

        chart1.getAxisRight().setEnabled(false);

        // The 1500 ms X animation is requested here, before any data has been loaded.
        chart1.animateX(1500);
        
    }
    
    /**
     * Configures the horizontal bar chart. All three axes start at 0, the X axis binds list2 and
     * steps labels by at least 10, the right axis shows labels and the left axis shows only its
     * line and grid.
     */
    private void createChart2(){

        chart2 = (HorizontalBarChart) rootView.findViewById(R.id.chart2);

        chart2.setDrawBarShadow(false);
        chart2.setDrawValueAboveBar(true);
        
        chart2.getDescription().setEnabled(false);
        chart2.setTouchEnabled(false);
        
        chart2.setDrawGridBackground(false);

        XAxis xl = chart2.getXAxis();
        xl.graficos=list2;
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(true);
        // Granularity 10 keeps X labels at least 10 units apart, so with values 0 to 40 at most 0,
        // 10, 20, 30 and 40 are labelled.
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

        // Bars are fitted to the axis width, and the 2500 ms Y animation is requested before data
        // exists.
        chart2.setFitBars(true);
        chart2.animateY(2500);

   
}

}
