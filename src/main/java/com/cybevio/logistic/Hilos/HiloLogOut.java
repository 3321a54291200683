/*
 * Runs the logout call off the UI thread, then wipes the login state in memory and in the local
 * database whatever the server answered. onPreExecute shows a progress dialog and doInBackground
 * passes the URL to loginstatus. onPostExecute always receives "ok" because the loginstatus result
 * is not used.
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
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sends the logout request in the background, then clears the session fields in RecursosStatic,
 * blanks the stored role and token, and finishes the activity.
 */
public class HiloLogOut extends AsyncTask<String, String, String> {

    public Activity act;
    private AlertDialog pDialog;
    private String url;
    /**
     * Supplies the server response that loginstatus reads through getserverdataLogOut.
     */
    private Manejador aux;

    public HiloLogOut(Activity act) {
        this.act = act;
        aux = new Manejador();
    }

    /**
     * setCancelable(false) stops the back key from closing the dialog. Its Cancelar button only
     * dismisses the dialog, and the background call keeps running.
     */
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


        this.url = params[0];
        // The boolean from loginstatus is dropped, so the session is cleared even when the
        // response was null, empty or unparsable.
        loginstatus(params[0]);
        return "ok";
    }

    protected void onPostExecute(String result) {

        pDialog.dismiss();

        if (result.equals("ok")) {

            //inicializamos

            RecursosStatic.TOKEN = "";
            RecursosStatic.ROL = "";
            RecursosStatic.ID = "";

            // The role and token are blanked in the database as well. Unlike login, updateID is
            // not called, so the stored ID keeps its value.
            RecursosStatic.bbdd.updateRol(RecursosStatic.db, "");
            RecursosStatic.bbdd.updateToken(RecursosStatic.db, "");

            act.finish();

        }
    }


    private void conexionFallida() {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                new HiloLogOut(act).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                cancel(true);
            }
        });
        dialogo.show();


    }


    /**
     * Returns true when at least one element of the response is a JSON object. Each such element
     * clears TOKEN and USUARIO, but none of its keys are read. A null or empty array, or one whose
     * elements all fail getJSONObject, logs an error and returns false.
     */
    public boolean loginstatus(String url) {

        boolean logstatus = false;

        JSONArray jdata = aux.getserverdataLogOut(url);
        if (jdata != null && jdata.length() > 0) {

            for (int i = 0; i < jdata.length(); i++) {
                try {

                    jdata.getJSONObject(i);

                    RecursosStatic.TOKEN = "";
                    RecursosStatic.USUARIO = null;

                    logstatus = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            if (!logstatus) {
                Log.e("loginstatus ", "invalido");
                return false;
            } else {
                Log.e("loginstatus ", "valido");
                return true;
            }

        } else {
            Log.e("JSON  ", "ERROR");
            return false;
        }

    }


}
