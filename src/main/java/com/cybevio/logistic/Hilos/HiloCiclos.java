/*
 * Fetches a list of cycles from a server URL on a background thread and shows it through a
 * caller-owned list adapter. doInBackground calls loginstatus, which asks Manejador for the JSON
 * array and builds two parallel lists, Ciclo objects and their names, each starting with a fixed
 * "Evento" entry. onPostExecute, on the UI thread, swaps those into the caller's lists and
 * refreshes the adapter. On failure it offers a dialog whose retry starts a fresh task on the same
 * URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.cybevio.logistic.Clases.Ciclo;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the URL as its first argument and ends with "ok" or "err"; publishProgress is never
 * called.
 */
public class HiloCiclos extends AsyncTask<String, String, String >{

    public Activity act;
    private AlertDialog pDialog;
    private ArrayAdapter<String> adapter;
    private List<String> ciclosString;
    private ArrayList<Ciclo> ciclos;
    /**
     * Read on the worker thread; they replace the caller's lists in onPostExecute, on the UI thread.
     */
    private ArrayList<Ciclo> nuevos;
    private List<String> nuevosString;
    private String url;
    private Manejador aux;

    public HiloCiclos (Activity act, ArrayList<Ciclo> ciclos,List<String> ciclosString, ArrayAdapter<String> adapter)
    {
        this.act= act;
        this.ciclos = ciclos;
        this.ciclosString = ciclosString;
        this.adapter = adapter;
        aux= new Manejador();
    }

    /**
     * The dialog ignores back presses, and its Cancelar button only closes it; the task keeps
     * running and onPostExecute still applies the result.
     */
    protected void onPreExecute() {
        pDialog = new ProgressDialog(act);
        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
        pDialog.setButton (AlertDialog.BUTTON_NEGATIVE,  "Cancelar",  new  DialogInterface.OnClickListener  ()  {

            @Override
            public  void onClick(DialogInterface dialog, int which)  {
                dialog.dismiss();
            }
        });
        pDialog.show();
    }

    /**
     * Runs on a worker thread and only fills new lists. The caller's lists and the adapter change
     * later, in onPostExecute on the UI thread.
     */
    protected String doInBackground(String... args) {
        // Kept so the retry dialog can start a new task on the same URL.
        this.url = args[0];
        if(loginstatus(args[0]))
        {
            return "ok";
        }else
        {
            return "err";

        }
    }


    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();
        // nuevos stays null when the server gave nothing, so the caller's lists are left as they
        // were. A non-empty reply that fails to parse still creates the lists, so an "err" result
        // can replace them with the lone Evento entry before the error dialog shows.
        if (nuevos != null)
        {
            ciclos.clear();
            ciclos.addAll(nuevos);
            ciclosString.clear();
            ciclosString.addAll(nuevosString);
            adapter.notifyDataSetChanged();
        }
        if (!result.equals("ok"))
        {
            this.conexionFallida();
        }
    }

    private void conexionFallida()
    {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton( act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogo1, int id)
            {
                // An AsyncTask runs only once, so a retry needs a new instance; it shares the same
                // caller lists and adapter.
                new HiloCiclos(act,ciclos,ciclosString, adapter).execute(url);
            }
        });
        dialogo.setNegativeButton( act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogo1, int id)
            {
                cancel(true);
            }
        });
        dialogo.show();
    }

    /**
     * Expects an array whose first object holds a "cycles" array of {id, name}. Example:
     * [{"cycles":[{"id":3,"name":"Norte"}]}] gives nuevos = [Evento/9999, Norte/3] and returns
     * true.
     */
    public  boolean loginstatus(String url) {
        boolean logstatus = false;
        JSONArray jdata = aux.getserverdataGetCiclos(url);

        if (jdata != null && jdata.length() > 0)
        {
            try {
                JSONObject json_data_jet = jdata.getJSONObject(0);
                jdata = json_data_jet.getJSONArray("cycles");
                // Set as soon as "cycles" is found, so an empty cycles array still counts as
                // success, with only the Evento entry.
                logstatus = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Both lists are new together so that indexes in ciclos and ciclosString stay
            // aligned.
            nuevos = new ArrayList<Ciclo>();
            nuevosString = new ArrayList<String>();
            Ciclo c = new Ciclo();
            // The fixed entry sits at index 0 in both lists, ahead of every server cycle.
            c.setId(9999);
            c.setNombre("Evento");
            nuevos.add(c);
            nuevosString.add(c.getNombre());
            for(int i=0; i<jdata.length();i++)
            {
                try {
                    JSONObject json_data= jdata.getJSONObject(i);
                    Ciclo c2 = new Ciclo() ;
                    c2.setId(json_data.getInt("id"));
                    c2.setNombre(json_data.getString("name"));
                    nuevos.add(c2);
                    nuevosString.add(c2.getNombre());
                    logstatus = true;
                } catch (JSONException e) {
                    // A malformed cycle entry is skipped, and the remaining entries are still
                    // added.
                    e.printStackTrace();
                }
            }
            if(logstatus == false)
            {
                Log.e("loginstatus ", "invalido");
                return false;
            }else
            {
                Log.e("loginstatus ", "valido");
                return true;
            }
        } else
        {
            Log.e("JSON  ", "ERROR");
            return false;
        }
    }

}
