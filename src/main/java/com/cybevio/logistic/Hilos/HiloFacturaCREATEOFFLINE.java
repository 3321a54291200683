/*
 * Uploads invoices that were stored locally as JSON strings, and removes each one from storage
 * once the server returns it. For every stored entry, loginstatus first uploads the signature and
 * each image file and swaps the local paths for the values the upload returns; only then does it
 * post the invoice. onPostExecute reloads the shared JSON list from the database. If entries
 * remain, it offers another pass with a new task; otherwise it starts HiloFacturasTrans on page 1.
 * The JSON list is the caller's own object, and it is cleared and refilled here.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFacturaCREATEOFFLINE extends AsyncTask<String, String, String> {

	private AlertDialog pDialog;
	public Activity act;
	private String url;
	private ListViewFacturasTransFilterAdapter adapter;
	/**
	 * Not read here; it is passed on to HiloFacturasTrans and to any new pass of this task.
	 */
	private ArrayList<Factura> facturas;
	/**
	 * Stored invoice strings to send. They are read on the worker thread in loginstatus, then
	 * cleared and reloaded on the UI thread in onPostExecute.
	 */
	private ArrayList<String> JSON;
	
	private Manejador aux;
	
	public HiloFacturaCREATEOFFLINE(Activity act, ArrayList<Factura> facturas, ListViewFacturasTransFilterAdapter adapter, ArrayList<String> JSON) {
		this.act = act;
		this.facturas = facturas;
		this.JSON = JSON;
		this.adapter = adapter;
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
			// The list is refilled from the database rather than trusted from the loop, so it
			// holds exactly the rows whose delete did not run.
			JSON.clear();
			RecursosStatic.bbdd.getFactura(RecursosStatic.db, JSON);
			adapter.notifyDataSetChanged();
			// Example: with three stored invoices of which the server rejects one, two rows are
			// deleted, JSON reloads with one entry, and the user is asked to run another pass.
			if(JSON.size()>0){
				AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
				dialogo.setTitle("Aviso");
				dialogo.setMessage("Se han encontrado facturas no sincronizadas, ¿desea sincronizarlas ahora?");
				dialogo.setCancelable(false);
				dialogo.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo1, int id){
						// A new pass always posts to the base URL plus INVOICE, not to the saved
						// url field.
						new HiloFacturaCREATEOFFLINE(act, facturas, adapter, JSON).execute(new String[]{RecursosStatic.url+RecursosStatic.INVOICE});
					}
				});
				dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogo, int id) {
						
					}
				});
				dialogo.show();
			}
			else{
				Toast.makeText(act, "Todas las facturas sincronizadas.", Toast.LENGTH_SHORT).show();
				new HiloFacturasTrans(act, facturas, adapter, 1, JSON).execute(new String[]{RecursosStatic.url+RecursosStatic.INVOICE});
			}
			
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
	        	if (RecursosStatic.isNetworkAvailable(act)){
	        		new HiloFacturaCREATEOFFLINE(act, facturas, adapter, JSON).execute(new String[]{url});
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
	 * Returns true whatever happens to each entry. The outcome shows only in which rows remain in
	 * storage, which onPostExecute checks.
	 */
	public boolean loginstatus(String url) {
		JSONArray jdata;
		for(String s : JSON){
			Factura factura = new Factura();
			factura.setParseJSON(s);
			
			// Upload the signature and images first, replacing local paths with the server results
			if(!factura.getSignature().equals("")){
				factura.setSignature(aux.getserverdataCREATEFile(RecursosStatic.url+RecursosStatic.UPLOAD_FILE, factura.getSignature()));
			}
			if(factura.getImagenes().size()>0){
				String result = "";
				for(int i=0; i<factura.getImagenes().size(); i++){
					result = aux.getserverdataCREATEFile(RecursosStatic.url+RecursosStatic.UPLOAD_FILE, factura.getImagenes().get(i));
					// Removing and then inserting at i keeps the list's size and order. Each path
					// is therefore replaced in its own slot, and the loop visits every original
					// entry exactly once.
					factura.getImagenes().remove(i);
					factura.getImagenes().add(i, result);
				}
			}
			
			jdata = aux.getserverdataCREATEFactura(url, factura);
			
			// A null or empty response, or one without the invoice, leaves the row stored, so the
			// next pass retries it.
			if (jdata != null && jdata.length() > 0) {
				try {
					JSONObject json_data = jdata.getJSONObject(0).getJSONObject("invoice");
					jdata = new JSONArray();
					jdata.put(json_data);
				} catch (JSONException e) {
					e.printStackTrace();
					// Skips this entry and keeps its row for a later pass.
					continue;
				}
				for (int i = 0; i < jdata.length(); i++) {
					try {
						jdata.getJSONObject(i);
						// Deletes by the exact stored string s. The row removed is the one that
						// was read, even though the uploads changed the Factura built from it.
						RecursosStatic.bbdd.deleteFactura(RecursosStatic.db, s);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	 }
}
