/*
 * Fetches chart data for one cycle in the background and draws it as a horizontal bar chart.
 * loginstatus asks Manejador for the cycle's data, clears the caller's Grafico list and refills it
 * with one entry per pair of an axis_y string and an axis_x integer. On success onPostExecute
 * calls setData, which turns that list into bar entries in the caller's values list and hands them
 * to the chart. On failure a dialog offers a retry with the same arguments and URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.charting.charts.HorizontalBarChart;
import com.cybevio.charting.data.BarData;
import com.cybevio.charting.data.BarDataSet;
import com.cybevio.charting.data.BarEntry;
import com.cybevio.charting.interfaces.datasets.IBarDataSet;
import com.cybevio.logistic.Clases.Grafico;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloGraficoCiclo extends AsyncTask<String,String,String> {
    private String ciclo;
    private Manejador aux;
    public Activity act;
    private AlertDialog pDialog;
    private ArrayList<Grafico> list2;
    private String url;
    private HorizontalBarChart chart2;
    private ArrayList<BarEntry> values;
    /**
     * The Grafico and BarEntry lists come from the caller and are cleared and refilled here, so
     * anything else holding them sees the new contents.
     */
    public HiloGraficoCiclo(Activity activity,HorizontalBarChart chart, String ciclo,ArrayList<Grafico> list,ArrayList<BarEntry> values){
        act=activity;
        this.ciclo=ciclo;
        this.aux=new Manejador();
        this.list2=list;
        this.chart2=chart;
        this.values=values;
    }
    /**
     * Overwritten for each object in the reply, so after loginstatus they hold only the last
     * object's axes.
     */
    private String[] axis_y;
    private int[] axis_x;

    @Override
    protected void onPreExecute() {
        pDialog= new ProgressDialog(act);
        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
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
        if(this.loginstatus(params[0])==true){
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
                // Reuses the shared chart and lists, so a successful retry redraws the same chart.
                new HiloGraficoCiclo(act,chart2,ciclo,list2,values).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // Closes the dialog without a new request; the chart keeps whatever it showed
                // before.
                cancel(true);
            }
        });

        dialogo.show();

    }
    private void setData() {

        // Entries sit 10 apart on the x axis with a bar width of 5. For example, three Grafico
        // items land at x 0, 10 and 20.
        float range = 10;
        float spaceForBar = range;
        float barWidth = 5;

        values.clear();

        for (int i = 0; i < list2.size(); i++) {
            int val = list2.get(i).getNum();

            // Only the list position and getNum reach the chart; the label stored in each Grafico
            // is not passed on.
            values.add(new BarEntry(i * spaceForBar, val, null));

        }

        BarDataSet set1;
        set1 = new BarDataSet(values, "");
        set1.setDrawIcons(false);
        // Bar values are not drawn, and the data set gets an empty label.
        set1.setDrawValues(false);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(10f);

        data.setBarWidth(barWidth);

        chart2.setData(data);
        // Forces the chart to redraw with the new data.
        chart2.invalidate();
    }

    public boolean loginstatus(String url) {
        JSONArray jdata   = null;
        boolean logstatus = false;
        // The list is emptied before the request, so a failed load leaves it empty.
        this.list2.clear();
        jdata = aux.getserverdataGraficoCiclo(url, this.ciclo);
        if(jdata!=null && jdata.length() > 0){

            JSONObject json_data=null;
            for(int i=0;i < jdata.length(); i++){
                try {
                    json_data = jdata.getJSONObject(i);
                    JSONArray jdata_axis_x=json_data.getJSONArray("axis_x");
                    JSONArray jdata_axis_y=json_data.getJSONArray("axis_y");

                    axis_x=new int[jdata_axis_x.length()];
                    axis_y=new String[jdata_axis_y.length()];
                    // The loop runs over axis_x and reads axis_y at the same index: extra labels
                    // are ignored, and a shorter axis_y throws a JSONException when it runs out.
                    for(int j=0;j < jdata_axis_x.length();j++){
                        axis_x[j]=jdata_axis_x.getInt(j);
                        axis_y[j]=jdata_axis_y.getString(j);
                        this.list2.add(new Grafico(axis_y[j],axis_x[j]));
                    }
                    logstatus = true;
                } catch (JSONException e) {
                    logstatus = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // False only when every object failed with an exception other than JSONException.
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
