/*
 * Sends a delete request for an invoice to the URL given to execute, and closes the activity when
 * the server reports success. doInBackground saves the URL and runs loginstatus, which reads the
 * "status" flag of the reply. onPostExecute then either finishes the activity with a toast or
 * shows a retry dialog. Retrying creates a new task with the saved URL, since a task instance runs
 * only once.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFacturaDELETE extends AsyncTask<String, String, String> {

	private AlertDialog pDialog;
	public Activity act;
	/**
	 * Kept so that the retry in conexionFallida resends the same request.
	 */
	private String url;
	private Manejador aux;
	
	public HiloFacturaDELETE(Activity act) {
		this.act = act;
		aux = new Manejador();
	}
	
	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(act);
		pDialog.setMessage(act.getResources().getString(R.string.cargando));
		pDialog.setCancelable(false);	
		pDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancelar",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		pDialog.show();
	}
	
	@Override
	protected String doInBackground(String... params) {
		this.url = params[0];
		if (loginstatus(params[0])){
			return "ok";
		}else{
			return "err";
		}	
	}
	
	@Override
	protected void onPostExecute(String result) { 
		pDialog.dismiss();
		if (result.equals("ok")){
			act.finish();
			Toast.makeText(act, "Factura eliminada", Toast.LENGTH_SHORT).show();
		}
		else
			conexionFallida();
	}
	
	private void conexionFallida(){
		AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
		dialogo.setTitle(act.getResources().getString(R.string.tit_error));
		dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
		dialogo.setCancelable(false);
		dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialogo1, int id) {
	        	// Unlike the create tasks, this retry makes no network check before starting the
	        	// new task.
	        	new HiloFacturaDELETE(act).execute(new String[]{url});
	        }
	    });
		dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialogo, int id) {
	        	cancel(true);
	        }
	    });
	    dialogo.show();
	}
	

	/**
	 * The last element whose "status" parses decides the result; for example,
	 * [{"status":true},{"status":false}] returns false. A null or empty reply, or one with no
	 * boolean "status" in any element, also returns false.
	 */
	public boolean loginstatus(String url) {
		boolean logstatus = false;
		JSONArray jdata = aux.getserverdataDELFactura(url);
		if (jdata != null && jdata.length() > 0) {
			for (int i = 0; i < jdata.length(); i++) {
				JSONObject json_data;
				try {
					json_data = jdata.getJSONObject(i);
					logstatus = json_data.getBoolean("status");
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
