/*
 * Fetches carriers on a background thread and appends them to the list an adapter shows. It shares
 * the flow of the paged loader: a progress dialog before, parsing in loginstatus, and results
 * applied in onPostExecute. Here the response is read as a flat array of carrier objects and
 * nothing is cleared. On failure a dialog offers a retry, which runs a new task with the same URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.Adaptadores.ListViewTransportistasFilterAdapter;
import com.cybevio.logistic.Clases.Transportista;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloTransportistasVALIDAR extends AsyncTask<String,String,String> {
    private ArrayList<Transportista> transportistas;
    /**
     * Read on the worker thread; appended to the shown list in onPostExecute, on the UI thread.
     */
    private ArrayList<Transportista> nuevos = new ArrayList<Transportista>();
    public Activity act;
    private ListViewTransportistasFilterAdapter adapter;
    private AlertDialog pDialog;
    private Manejador aux;
    private String error = "Se ha producido un error en la comunicación";
    private String text;
    /**
     * Neither page nor text is set by the constructor, so they keep their defaults, 0 and null.
     */
    private int page;
    private String url;
    public HiloTransportistasVALIDAR(Activity act, ArrayList<Transportista> transportistas, ListViewTransportistasFilterAdapter adapter) {
        this.act = act;
        this.transportistas = transportistas;
        this.adapter = adapter;
        aux = new Manejador();


    }
    @Override
    protected void onPreExecute() {

        pDialog = new ProgressDialog(act);

        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pDialog.show();

    }

    @Override
    protected String doInBackground(String... params) {
        // Kept for the retry dialog, which has no other copy of the URL.
        url = params[0];
        if(loginstatus(params[0])){


            return "ok";
        }else{
            return "err";
        }
    }
    @Override
    protected void onPostExecute(String result){
        pDialog.dismiss();
        // "ok" means at least one carrier parsed; otherwise nuevos is empty and nothing is
        // appended.
        if(result.equals("ok")){

            // New carriers go after the existing entries, so running the task twice lists them
            // twice.
            transportistas.addAll(nuevos);
            adapter.notifyDataSetChanged();
        }else{
            conexionFallida();
        }




    }

    private void conexionFallida() {

        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(act);
        // The generic error text is the title here, and the no-connection resource string is the
        // body.
        dialogo1.setTitle(error);
        dialogo1.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                new HiloTransportistasVALIDAR(act, transportistas, adapter).execute(url);
            }

        });
        dialogo1.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                cancel(true);

            }
        });
        dialogo1.show();
    }

    public boolean loginstatus(String url) {

        int logstatus = 0;
        // page 0 and a null text are passed, since neither field is assigned.
        JSONArray jdata=aux.getserverdataGetTransportistas(url,page,text);

        if ( jdata!=null && jdata.length() > 0 ){

            // Each element must itself be a carrier object; unlike the paged loader there is no
            // wrapper with last_page.
            for (int i = 0; i < jdata.length(); i++) {
                JSONObject json_data = null;
                try {
                    json_data = jdata.getJSONObject(i);
                   Transportista t = new Transportista();

                    // A missing key throws and drops only that carrier; the verified flag is not
                    // read here.
                    t.setId(json_data.getInt("id"));
                    t.setNombre(json_data.getString("name"));
                    t.setApellido(json_data.getString("last_name"));
                    t.setCorreo(json_data.getString("email"));
                    t.setFecha(json_data.getString("registration_date"));
                    t.setNombreCompleto(json_data.getString("full_name"));

                    nuevos.add(t);
                    logstatus=1;


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        else { //json obtenido invalido verificar info del server
            // A null or empty response returns false without touching nuevos.
            Log.e("JSON  ", "ERROR");
            return false;
        }

        if (logstatus!=1)
        { Log.e("loginstatus ", "invalido");
            return false;
        }
        else{
            Log.e("loginstatus ", "valido");
            return true;
        }

    }



}
