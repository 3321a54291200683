/*
 * Loads one carrier's details on a background thread and copies them into the Transportista given
 * to the constructor. On success onPostExecute only dismisses the progress dialog, so the caller
 * sees the result only through that shared object. On failure, a dialog that cannot be closed with
 * the back key offers a retry with a new task for the same activity, object and URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.Clases.Transportista;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloTransportista extends AsyncTask<String, String, String> {

    private String error = "Se ha producido un error en la comunicación";
    public Activity act;
    private AlertDialog pDialog;
    private String url;
    /**
     * Written in place by loginstatus on the background thread. The same instance is handed to any
     * retry.
     */
    private Transportista transportista;
    private Manejador aux;


    public HiloTransportista(Activity act,Transportista transportista) {
        this.act = act;
        this.transportista = transportista;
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

        // Saved so conexionFallida can re-run the request on the same address.
        this.url = params[0];

        if(loginstatus(params[0]))
            return "ok";
        else
            return "err";
    }

    protected void onPostExecute(String result) {

        pDialog.dismiss();

        // Only failure needs UI here, because success has already been written into transportista.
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

                // A new instance is needed because one AsyncTask can execute only once.
                new HiloTransportista(act,transportista).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                // The task has already reached onPostExecute, so cancel(true) has nothing left to
                // stop. The click itself closes the dialog.
                cancel(true);
            }
        });
        dialogo.show();


    }

    /**
     * Copies id, name, last_name, email, registration_date and full_name from each element in that
     * order. A missing key aborts that element after the earlier setters ran: without "email", id,
     * name and last name are still updated. Returns true if at least one element parsed
     * completely; with several elements, the last complete one decides the stored values.
     */
    public boolean loginstatus(String url){

        boolean logstatus = false;

        JSONArray jdata = aux.getserverdataGetTransportista(url);
        if(jdata!=null && jdata.length() > 0){

            for (int i = 0; i < jdata.length(); i++) {
                JSONObject json_data = null;
                try {
                    json_data = jdata.getJSONObject(i);

                    transportista.setId(json_data.getInt("id"));
                    transportista.setNombre(json_data.getString("name"));
                    transportista.setApellido(json_data.getString("last_name"));
                    transportista.setCorreo(json_data.getString("email"));
                    transportista.setFecha(json_data.getString("registration_date"));
                    transportista.setNombreCompleto(json_data.getString("full_name"));


                    logstatus = true;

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
