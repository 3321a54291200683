/*
 * Signs a user in on a background thread and opens a home screen chosen by the role the server
 * returns. loginstatus fills the Usuario passed in, sets TOKEN, USUARIO, ROL and ID in
 * RecursosStatic, and writes token, role and ID through bbdd. doInBackground turns that boolean
 * into "ok" or "err" for onPostExecute. A failed call or an unknown role opens a dialog whose
 * retry runs a fresh task with the same activity, Usuario and URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.Actividades.Inicio;
import com.cybevio.logistic.Actividades.Otros.IniciarSesion;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Clases.Usuario;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloLogin extends AsyncTask<String, String, String> {

    public Activity act;
    private AlertDialog pDialog;
    private String url;
    /**
     * Passed to getserverdata with the request and then overwritten with the returned profile.
     * After success it is the same object as RecursosStatic.USUARIO.
     */
    private Usuario usuario;
    private Manejador aux;


    public HiloLogin(Activity act, Usuario usuario) {
        this.act = act;
        this.usuario = usuario;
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

        // Kept so the retry button in conexionFallida can run a new task on the same address.
        this.url = params[0];

        if (loginstatus(params[0]))
            return "ok";
        else
            return "err";
    }

    protected void onPostExecute(String result) {

        pDialog.dismiss();

        if (result.equals("ok")) {

            // Only the default branch leaves this null, and that branch returns before the intent
            // is used.
            Intent mainIntent = null;

            // The role is the server's "role" field, set in loginstatus. Any value other than
            // client, admin or carrier has no home screen and counts as a failed login.
            switch (usuario.getRol()) {

                case "client":

                    mainIntent = new Intent().setClass(act, SimpleTabsClienteActivity.class);

                    break;

                case "admin":

                    mainIntent = new Intent().setClass(act, SimpleTabsAdministradorActivity.class);

                    break;
                case "carrier":

                    mainIntent = new Intent().setClass(act, Inicio.class);

                    break;
                default:

                    conexionFallida();

                    return;
            }


            // If the target activity is already in the task, CLEAR_TOP closes the activities above
            // it. The current activity is finished as well.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            act.startActivity(mainIntent);
            act.finish();

            try {

                // Also closes the sign-in screen through its static reference. Any exception, such
                // as IniciarSesion.act being null, is swallowed so navigation still completes.
                IniciarSesion.act.finish();

            } catch (Exception e) {

            }


        } else {

            // Reached when loginstatus returned false, meaning the response was null or empty or
            // no element parsed.
            conexionFallida();
        }

    }


    /**
     * The same no-connection message covers both a failed request and an unrecognised role. Retry
     * builds a new HiloLogin because an AsyncTask instance executes only once. The negative button
     * calls cancel(true) on this task, which has already finished.
     */
    private void conexionFallida() {

        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo1, int id) {

                new HiloLogin(act, usuario).execute(url);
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
     * Each element must hold "token" and a "user" object with id, name, last_name, username, role,
     * email and created_at, read in that order. A missing key stops that element partway: a user
     * without "email" still leaves TOKEN and the ID, names, username and role set on usuario,
     * while logstatus stays false unless an earlier element succeeded. With several elements, the
     * last complete one is what remains in RecursosStatic and the database.
     */
    public boolean loginstatus(String url) {

        Log.e("URL", url);

        boolean logstatus = false;

        JSONArray jdata = aux.getserverdata(url, usuario);
        if (jdata != null && jdata.length() > 0) {

            for (int i = 0; i < jdata.length(); i++) {
                JSONObject json_data = null;
                try {

                    json_data = jdata.getJSONObject(i);

                    RecursosStatic.TOKEN = json_data.getString("token");

                    JSONObject json_data_user = json_data.getJSONObject("user");
                    usuario.setID(json_data_user.getInt("id"));
                    usuario.setNombre(json_data_user.getString("name"));
                    usuario.setApellido(json_data_user.getString("last_name"));
                    usuario.setUser(json_data_user.getString("username"));
                    usuario.setRol(json_data_user.getString("role"));
                    usuario.setEmail(json_data_user.getString("email"));
                    usuario.setFechaAcceso(json_data_user.getString("created_at"));

                    RecursosStatic.USUARIO = usuario;

                    logstatus = true;

                    RecursosStatic.ROL = usuario.getRol();
                    RecursosStatic.ID = usuario.getID() + "";


                    RecursosStatic.bbdd.updateToken(RecursosStatic.db, RecursosStatic.TOKEN);
                    RecursosStatic.bbdd.updateRol(RecursosStatic.db, RecursosStatic.ROL);
                    RecursosStatic.bbdd.updateID(RecursosStatic.db, RecursosStatic.ID);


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
