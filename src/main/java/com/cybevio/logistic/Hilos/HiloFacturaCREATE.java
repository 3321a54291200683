/*
 * Sends one invoice to the server in a background task and, on success, copies the server's copy
 * back into the same Factura object and closes the activity. onPreExecute shows a progress dialog.
 * doInBackground records the URL and runs loginstatus. onPostExecute turns the resulting "ok" or
 * "err" into either finishing the activity or a retry dialog. The retry builds a new task with the
 * same activity, Factura and saved URL, because an AsyncTask instance can be executed only once.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFacturaCREATE extends AsyncTask<String, String, String> {

	/**
	 * Created and shown in onPreExecute and dismissed in onPostExecute, both on the UI thread.
	 */
	private AlertDialog pDialog;
	public Activity act;
	/**
	 * Saved in doInBackground so that conexionFallida can resend to the same address.
	 */
	private String url;
	private int id;
	
	private Manejador aux;
	/**
	 * Sent to the server and then overwritten in place with the fields of the reply, so the
	 * caller's object ends up with the server's id, status and image list.
	 */
	private Factura factura;
	
	public HiloFacturaCREATE(Activity act, Factura factura) {
		this.act = act;
		this.factura = factura;
		aux = new Manejador();
	}
	
	@Override
	protected void onPreExecute() {
		pDialog = new ProgressDialog(act);
		pDialog.setMessage(act.getResources().getString(R.string.cargando));
		pDialog.setCancelable(false);	
		// This button only closes the dialog; the background request keeps running, and
		// onPostExecute still acts on its result.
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
			Toast.makeText(act, "Factura creada", Toast.LENGTH_SHORT).show();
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
	        	// A new task is started only when a connection is reported; otherwise only a toast
	        	// is shown.
	        	if (RecursosStatic.isNetworkAvailable(act)){
	        		new HiloFacturaCREATE(act, factura).execute(new String[]{url});
	        	}
	        	else
	        	{
	        		Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
	        	}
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
	 * Returns true only when at least one element of the reply was read with all its required
	 * fields. A null or empty reply returns false without touching factura.
	 */
	public boolean loginstatus(String url) {
		boolean logstatus = false;
		JSONArray jdata = aux.getserverdataCREATEFactura(url, factura);
		if (jdata != null && jdata.length() > 0) {
			try {
				// Unwraps a reply of the form {"invoice": {...}} into a one-element array. If the
				// first element has no "invoice" object, the exception is logged and jdata keeps
				// the raw reply, whose elements are then read directly.
				JSONObject json_data = jdata.getJSONObject(0).getJSONObject("invoice");
				jdata = new JSONArray();
				jdata.put(json_data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < jdata.length(); i++) {
				JSONObject json_data;
				try {
					json_data = jdata.getJSONObject(i);
					// The setters run in order, so a missing required field throws part way
					// through. The earlier fields are then already overwritten, and logstatus is
					// not set for that element.
					factura.setId(json_data.getInt("id"));
					factura.setCarrier_id(json_data.getInt("carrier_id"));
					factura.setCarrier_full_name(json_data.getString("carrier_full_name"));
					factura.setFac(json_data.getString("invoice"));
					factura.setEstatus(json_data.getString("status"));
					factura.setLongitude(json_data.getString("longitude"));
					factura.setLatitude(json_data.getString("latitude"));
					factura.setDelivery_date(json_data.getString("delivery_date"));
					factura.setFecha(json_data.getString("created_at"));
					// If either cycle field is missing, both are reset, to 0 and "". A present
					// cycle_id is therefore discarded when cycle_name is absent.
					try{
						factura.setCycle_id(json_data.getInt("cycle_id"));
						factura.setCycle_name(json_data.getString("cycle_name"));
					}catch(Exception e){
						factura.setCycle_id(0);
						factura.setCycle_name("");
					}
					
					JSONArray jdata_images = json_data.getJSONArray("images");

					// A new list replaces the old images, so afterwards it holds only the entries
					// from the reply, in the reply's order.
					factura.setImagenes(new ArrayList<String>());
					
					for (int j = 0; j < jdata_images.length(); j++) {
						factura.getImagenes().add(jdata_images.getString(j));
					}
					
					factura.setNotes(json_data.getString("notes"));
					factura.setSignature(json_data.getString("signature"));
					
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
