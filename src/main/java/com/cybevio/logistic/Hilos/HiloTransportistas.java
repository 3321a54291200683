/*
 * Loads one page of carriers, filtered by a search text, on a background thread and swaps it into
 * the list an adapter shows. onPreExecute shows a progress dialog. doInBackground keeps the URL
 * and calls loginstatus, which fetches through Manejador and parses into nuevos. onPostExecute
 * closes the dialog and applies the page. On failure it opens an error dialog whose retry button
 * starts a fresh task with the same activity, list, adapter, page, text and URL.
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
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloTransportistas extends AsyncTask<String,String,String> {
    /**
     * The list the adapter is bound to; it is cleared and refilled in place so the adapter keeps
     * seeing the same object.
     */
    private ArrayList<Transportista> transportistas;
    /**
     * The page read on the worker thread; it replaces the shown list in onPostExecute, on the UI
     * thread.
     */
    private ArrayList<Transportista> nuevos;
    public Activity act;
    private ListViewTransportistasFilterAdapter adapter;
    private AlertDialog pDialog;
    private String url;
    private int page;
    private Manejador aux;
    /**
     * Default message for the error dialog; loginstatus overwrites it on the worker thread when
     * the server reports no further carriers.
     */
    private String error = "Se ha producido un error en la comunicación";
    private String text;
    public HiloTransportistas(Activity act, ArrayList<Transportista> transportistas, ListViewTransportistasFilterAdapter adapter, int page,String text) {
        this.act = act;
        this.transportistas = transportistas;
        this.adapter = adapter;
        this.text = text;
        this.page = page;
        aux = new Manejador();


    }
    @Override
    protected void onPreExecute() {

        // A ProgressDialog is an AlertDialog, so it fits this field; it is dismissed in
        // onPostExecute whatever the result.
        pDialog = new ProgressDialog(act);


        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
        // This button only closes the dialog; the background work keeps running and onPostExecute
        // still applies its result.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pDialog.show();

    }

    @Override
    protected String doInBackground(String... params) {
        // Kept so the retry button in conexionFallida can start the same request again.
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
        // A page that was read replaces the list, and the adapter is told. Any result other than
        // "ok", including an empty page, opens the retry dialog.
        if(nuevos!=null){
            transportistas.clear();
            transportistas.addAll(nuevos);
            adapter.notifyDataSetChanged();
        }
        if(!result.equals("ok")){
           conexionFallida();
        }
    }

    private void conexionFallida() {

        AlertDialog.Builder dialogo1 = new AlertDialog.Builder(act);
        dialogo1.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo1.setMessage(error);
        dialogo1.setCancelable(false);
        dialogo1.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {
                // A new task is built because an AsyncTask instance can be executed only once.
                new HiloTransportistas(act, transportistas, adapter, page,text).execute(url);
            }

        });
        dialogo1.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                cancel(true);

            }
        });
        dialogo1.show();
    }

    /**
     * Runs on the background thread. It returns true only if at least one carrier was parsed into
     * the new page.
     */
    public boolean loginstatus(String url) {

        int logstatus = 0;
        // The URL, page number and search text all go to Manejador, which returns the raw JSON
        // array or null.
        JSONArray jdata=aux.getserverdataGetTransportistas(url,page,text);

        if ( jdata!=null && jdata.length() > 0 ){
        // A new page, so a later parse failure leaves the list empty.
        nuevos = new ArrayList<Transportista>();

            try {
                // The first element is expected to be an object with last_page and carriers; if
                // either read throws, jdata stays the outer array and the loop below parses its
                // elements as carriers.
                JSONObject json_datas = jdata.getJSONObject(0);
                int last = json_datas.getInt("last_page");
                // For example, last_page 3 with page 4 sets the message, yet any carriers in the
                // response are still parsed below.
                if(last<page) error="No hay más transportistas";
                jdata = json_datas.getJSONArray("carriers");


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty carriers array leaves nuevos empty, so onPostExecute clears the shown list
            // and then shows this message.
            if(jdata==null || jdata.length() == 0) error="No hay más transportistas";
            else for (int i = 0; i < jdata.length(); i++) {
                JSONObject json_data = null;
                try {
                    json_data = jdata.getJSONObject(i);
                    Transportista t = new Transportista();

                    // A missing or mistyped key throws, so only that carrier is skipped and the
                    // rest of the page is kept.
                    t.setId(json_data.getInt("id"));
                    t.setNombre(json_data.getString("name"));
                    t.setApellido(json_data.getString("last_name"));
                    t.setCorreo(json_data.getString("email"));
                    t.setFecha(json_data.getString("registration_date"));
                    t.setVerificado(RecursosStatic.comprobarBoolean(json_data.getInt("verified")));
                    t.setNombreCompleto(json_data.getString("full_name"));

                    nuevos.add(t);
                    // Set once any carrier parses; this alone decides the true result.
                    logstatus=1;


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
        else { //json obtenido invalido verificar info del server
            // nuevos stays null on this path, so onPostExecute leaves the shown list untouched.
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
