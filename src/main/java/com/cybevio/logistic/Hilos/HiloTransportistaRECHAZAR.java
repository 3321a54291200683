/*
 * Sends a request through getserverdataRECHAZARTransportista on a background thread while a
 * progress dialog is shown. When loginstatus reports success, onPostExecute only dismisses the
 * dialog and nothing on screen is reloaded. Otherwise a dialog offers to re-run the same URL with
 * a new task.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloTransportistaRECHAZAR extends AsyncTask<String, String, String> {

    public Activity act;
    private AlertDialog pDialog;
    private String url;
    private Manejador aux;


    public HiloTransportistaRECHAZAR(Activity act) {
        this.act = act;
        aux = new Manejador();
    }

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

    protected String doInBackground(String... params) {

        // Stored for the retry button, which executes a new task on this address.
        this.url = params[0];

        if(loginstatus(params[0]))
            return "ok";
        else
            return "err";

    }

    protected void onPostExecute(String result) {

        pDialog.dismiss();

        // A successful reply needs no further UI, so only "err" leads to the dialog.
        if (!result.equals("ok")) {

            conexionFallida();
        }

    }


    private void conexionFallida(){

        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                // Built anew because an AsyncTask instance executes only once. Only the activity
                // is needed, since no list is refreshed.
                new HiloTransportistaRECHAZAR(act).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                // Runs after the task has finished, so cancel(true) stops nothing. The dialog
                // closes on the click.
                cancel(true);
            }
        });
        dialogo.show();


    }

    /**
     * The result follows the "status" of the last element that parses:
     * [{"status":true},{"status":false}] yields false. An element lacking "status" throws, is
     * printed, and keeps the value from before it. A null or empty reply returns false after
     * logging.
     */
    public boolean loginstatus(String url){

        boolean logstatus = false;

        JSONArray jdata = aux.getserverdataRECHAZARTransportista(url);
        if(jdata!=null && jdata.length() > 0){

            for (int i = 0; i < jdata.length(); i++) {
                JSONObject json_data = null;
                try {
                    json_data = jdata.getJSONObject(i);


                    logstatus = json_data.getBoolean("status");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if(!logstatus) {
                Log.e("loginstatus ", "invalido");
                return false;
            }
            else{
                Log.e("loginstatus ","valido");
                return true;
            }

        }
        else {
            Log.e("JSON  ", "ERROR");
            return false;
        }

    }





}
