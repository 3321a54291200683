/*
 * Loads a page of invoices in the background behind a modal progress dialog, then swaps them into
 * a list the caller shares with its adapter. The caller runs execute with a URL, and
 * doInBackground passes it to loginstatus. loginstatus picks one of two Manejador calls, adds any
 * invoices stored as JSON strings, and parses the server entries into nuevas. onPostExecute
 * replaces the caller's list with nuevas and notifies the adapter. On failure it opens a dialog
 * whose retry starts a new task with the same arguments and URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFacturasTrans extends AsyncTask<String,String,String> {
    private  ListViewFacturasTransFilterAdapter adapter;
    private ArrayList<Factura> facturas;
    /**
     * The list built on the worker thread; it replaces the shown list in onPostExecute, on the UI
     * thread.
     */
    private ArrayList<Factura> nuevas = new ArrayList<Factura>();
    private ArrayList<String> JSON;
    private int page,ciclo;
    private String text;

    private Manejador aux;
    private AlertDialog pDialog;
    public Activity act;
    /**
     * Message shown by the failure dialog. loginstatus replaces it with a no-more-invoices text
     * when the server's last page is below the requested one, or when the page holds no invoices,
     * so the user sees why the load came back empty.
     */
    private String error="Se ha producido un error en la comunicación";
    private String url;

    /**
     * With a non-null text, loginstatus calls getserverdataGetFacturas with page, ciclo and text.
     * JSON stays null, so no locally stored invoices are added ahead of the server's.
     */
    public HiloFacturasTrans(Activity activity, ArrayList<Factura> facturas, ListViewFacturasTransFilterAdapter adapter,int page,int ciclo,String text){
        act=activity;
        this.facturas=facturas;
        this.adapter=adapter;
        this.page=page;
        this.ciclo=ciclo;
        this.text=text;
        this.aux=new Manejador();
    }
    /**
     * Leaves text null, so loginstatus calls getserverdataGetFacturasTrans with only the page.
     * Each string in JSON becomes an offline Factura.
     */
    public HiloFacturasTrans(Activity activity, ArrayList<Factura> facturas, ListViewFacturasTransFilterAdapter adapter,int page,ArrayList<String> JSON){
        act=activity;
        this.facturas=facturas;
        this.JSON=JSON;
        this.adapter=adapter;
        this.page=page;
        this.aux=new Manejador();
    }

    @Override
    protected void onPreExecute() {
        // The back key cannot close this dialog, and the Cancelar button only dismisses it: the
        // request keeps running and onPostExecute still replaces the list.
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
        // Kept so that a retry from conexionFallida can reuse the same address.
        url=params[0];
        // Runs on the worker thread and fills nuevas; the shown list changes in onPostExecute.
        if(this.loginstatus(params[0])==true){
            return "ok";
        }
        return "err";
    }

    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();
        // The list is replaced even on failure, when it may hold only local invoices.
        facturas.clear();
        facturas.addAll(nuevas);
        adapter.notifyDataSetChanged();
        // Any result other than "ok" covers both a network failure and an empty page; the dialog
        // text comes from error, which loginstatus may have changed.
        if(!result.equals("ok")) {
            conexionFallida();
        }
    }
    private void conexionFallida() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(error);
        dialogo.setCancelable(false);
        // The retry passes the same shared list and adapter, so the new task's onPostExecute again
        // replaces what this one showed.
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // A retry keeps the invoices stored on the phone ahead of the server's.
                if(JSON!=null)
                    new HiloFacturasTrans(act,facturas,adapter,page,JSON).execute(url);
                else
                    new HiloFacturasTrans(act,facturas,adapter,page,ciclo,text).execute(url);
            }
        });
        // Closes the dialog without a new request; the list keeps what onPostExecute put in it.
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                cancel(true);
            }
        });

        dialogo.show();

    }

    public boolean loginstatus(String url) {
        JSONArray jdata   = null;
        boolean logstatus = false;
        // text is null for tasks built with the JSON constructor, and for the other constructor
        // only when null was passed in.
        if(this.text==null){
            jdata = aux.getserverdataGetFacturasTrans(url, this.page);
        }
        else{
            jdata = aux.getserverdataGetFacturas(url,this.page,this.ciclo,this.text);
        }
        // facturas guardadas localmente
        // Local entries are marked offline and placed ahead of the server entries in the list.
        if(JSON!=null){
            for(int i=0;i<JSON.size();i++){
                Factura f = new Factura();
                f.setOnline(false);
                f.setParseJSON(JSON.get(i));
                nuevas.add(f);
            }
        }
        // facturas del server
        if(jdata!=null && jdata.length() > 0){

            JSONObject json_data=null;
            JSONObject last_page_json=null;
            int last_page=0;
            // The reply is an array whose first object carries last_page and the invoices array.
            // For example, page 4 with last_page 3 sets the no-more-invoices message; if invoices
            // is also empty, the method returns false and the failure dialog shows that message.
            try {
                last_page_json   = jdata.getJSONObject(0);
                last_page=last_page_json.getInt("last_page");
                if(last_page < this.page){
                    error="No hay más facturas";
                }
                jdata=jdata.getJSONObject(0).getJSONArray("invoices");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(jdata==null || jdata.length()==0){
                error="No hay más facturas";
            }

            for(int i=0;i < jdata.length(); i++){
                try {
                    json_data = jdata.getJSONObject(i);

                    // An entry missing any required key throws before nuevas.add and is skipped,
                    // while the other entries still load.
                    Factura f =new Factura();
                    f.setId(json_data.getInt("id"));
                    f.setFac(json_data.getString("invoice"));
                    f.setEstatus(json_data.getString("status"));
                    f.setDelivery_date(json_data.getString("delivery_date"));
                    f.setNotes(json_data.getString("notes"));
                    f.setPromotor(json_data.getString("promoter_full_name"));
                    f.setOnline(true);
                    // cycle_id and cycle_name are optional: without them the invoice is still
                    // added, and if only cycle_id is present, only the id is set.
                    try {
                        f.setCycle_id(json_data.getInt("cycle_id"));
                        f.setCycle_name(json_data.getString("cycle_name"));
                    }catch (Exception ex){}
                    nuevas.add(f);

                    logstatus = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // True once at least one server invoice parsed; local invoices alone never make the
            // load succeed, though onPostExecute still shows them.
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
