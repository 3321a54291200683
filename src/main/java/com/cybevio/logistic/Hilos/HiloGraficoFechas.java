/*
 * Fetches chart data for a date range in the background and draws it as a smoothed line chart.
 * loginstatus sends fecha1 and fecha2 through Manejador, clears the caller's Grafico list and
 * refills it with one entry per pair of an axis_x string and an axis_y integer. On success
 * onPostExecute calls setData, which turns that list into line entries in the caller's values list
 * and gives them to the chart. On failure a dialog offers a retry with the same dates, lists and
 * URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cybevio.charting.charts.LineChart;
import com.cybevio.charting.data.Entry;
import com.cybevio.charting.data.LineData;
import com.cybevio.charting.data.LineDataSet;
import com.cybevio.charting.interfaces.datasets.ILineDataSet;
import com.cybevio.charting.utils.Utils;
import com.cybevio.logistic.Clases.Grafico;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloGraficoFechas extends AsyncTask<String,String,String> {
    private String fecha1,fecha2;
    private Manejador aux;
    public Activity act;
    private AlertDialog pDialog;
    private ArrayList<Grafico> list1;
    private String url;
    private LineChart chart1;
    private ArrayList<Entry> values;
    /**
     * Both lists belong to the caller and are cleared and refilled here, so other holders of them
     * see the new contents.
     */
    public HiloGraficoFechas(Activity activity,LineChart chart, String fecha1,String fecha2,ArrayList<Grafico> list,ArrayList<Entry> values){
        act=activity;
        this.fecha1=fecha1;
        this.fecha2=fecha2;
        this.chart1=chart;
        this.list1=list;
        this.values=values;
        this.aux=new Manejador();
    }
    /**
     * Overwritten for each object in the reply; only the last object's arrays remain after
     * loginstatus.
     */
    private String[] axis_x;
    private int[] axis_y;

    @Override
    protected void onPreExecute() {
        pDialog= new ProgressDialog(act);
        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
        // Cancelar only closes the dialog; the request continues and onPostExecute still runs.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pDialog.show();
    }
    @Override
    protected String doInBackground(String... params) {
        url=params[0];
        if(this.loginstatus(params[0])){
            return "ok";
        }
        return "err";
    }
    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();

        if(result.equals("ok")) {
            setData();
        }
        else {
            conexionFallida();
        }
    }
    private void conexionFallida() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // Reuses the same chart and shared lists, so a successful retry redraws this
                // chart.
                new HiloGraficoFechas(act,chart1,fecha1,fecha2,list1,values).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // Closes the dialog without a new request; the chart keeps its previous data.
                cancel(true);
            }
        });

        dialogo.show();

    }

    private void setData() {

        values.clear();

        // x is the list position and y is getNum as a float. For example, items with nums 4, 7 and
        // 2 give points (0,4), (1,7) and (2,2); the axis_x strings are not passed to the chart.
        for (int i = 0; i < list1.size(); i++) {
            float val = list1.get(i).getNum();

            values.add(new Entry(i, val, null));

        }

        LineDataSet set1;
        set1 = new LineDataSet(values, "");

        // Circles and value labels are switched off here, while the circle colour and hole are
        // still configured.
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setDrawIcons(false);
        set1.setDrawCircles(false);
        set1.setColor(Color.BLACK);
        set1.setCircleColor(Color.BLACK);
        set1.setDrawCircleHole(true);
        set1.setDrawValues(false);
        // draw dashed line
        set1.setFormLineWidth(0f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(0);

        // text size of values
        set1.setValueTextSize(9f);

        // draw selection line as dashed
        set1.enableDashedHighlightLine(10f, 5f, 0f);


        // set the filled area
        set1.setDrawFilled(false);
        // The fill source depends on the SDK level: a drawable from API 18 up, otherwise solid
        // black. Either one is set while filling is switched off just above.
        if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Drawable drawable = ContextCompat.getDrawable(act, R.drawable.ic_baseline_arrow_left_24);
            set1.setFillDrawable(drawable);
        } else {
            set1.setFillColor(Color.BLACK);
        }



        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the data sets

        // create a data object with the data sets
        LineData data = new LineData(dataSets);

        // set data
        chart1.setData(data);
        // Forces the chart to redraw with the new data.
        chart1.invalidate();

    }

    public boolean loginstatus(String url) {
        JSONArray jdata   = null;
        boolean logstatus = false;
        // The list is emptied before the request, so a failed load leaves it empty.
        this.list1.clear();
        jdata = aux.getserverdataGraficoFechas(url, this.fecha1,this.fecha2);
        if(jdata!=null && jdata.length() > 0){

            JSONObject json_data=null;
            for(int i=0;i < jdata.length(); i++){
                try {
                    json_data = jdata.getJSONObject(i);
                    JSONArray jdata_axis_x=json_data.getJSONArray("axis_x");
                    JSONArray jdata_axis_y=json_data.getJSONArray("axis_y");

                    axis_x=new String[jdata_axis_x.length()];
                    axis_y=new int[jdata_axis_y.length()];
                    // The loop runs over axis_x and reads axis_y at the same index: extra axis_y
                    // values are ignored, and a shorter axis_y throws a JSONException when it runs
                    // out.
                    for(int j=0;j < jdata_axis_x.length();j++){
                        axis_x[j]=jdata_axis_x.getString(j);
                        axis_y[j]=jdata_axis_y.getInt(j);
                        this.list1.add(new Grafico(axis_x[j],axis_y[j]));
                    }
                    logstatus = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // True when at least one object was read to its end without error.
            if (logstatus)
            {
                Log.e("loginstatus ","valido");
                return true;
            }
            else
            {
                Log.e("loginstatus ","invalido");
                return false;
            }
        }else{
            Log.e("JSON  ", "ERROR");
            return false;
        }
    }
}
