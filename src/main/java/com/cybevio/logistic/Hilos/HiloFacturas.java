/*
 * Loads one page of invoices from the server into the list shown through a ListView adapter. The
 * five-argument constructor queries by carrier, and the six-argument one by cycle and search text;
 * a carrier of 0 selects the second query. loginstatus parses the reply into nuevas on the worker
 * thread. onPostExecute then copies nuevas into the shared facturas list and notifies the adapter,
 * so the shown list is only changed on the UI thread. A failure shows a retry dialog, unless the
 * reply signalled that there are no more pages.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFacturas extends AsyncTask<String, String, String> {

	private AlertDialog pDialog;
	public Activity act;
	private String url;
	/**
	 * Message for the failure dialog. loginstatus replaces it with the "no more invoices" literal,
	 * which conexionFallida checks in order to skip the dialog.
	 */
	private String error = "Se ha producido un error en la comunicación";
	private ListViewFacturasTransFilterAdapter adapter;
	private ArrayList<Factura> facturas;
	/**
	 * The page read on the worker thread; it replaces the shown list in onPostExecute, on the UI
	 * thread.
	 */
	private ArrayList<Factura> nuevas;
	/**
	 * Compared with the reply's last_page to detect a request past the end.
	 */
	private int page;
	/**
	 * A nonzero value selects the carrier query in loginstatus and the carrier constructor on
	 * retry.
	 */
	private int transportista;
	private int ciclo;
	private String text;
	
	private Manejador aux;
	
	/**
	 * In this form ciclo stays 0 and text stays null. A transportista of 0 therefore runs the
	 * cycle query with those values.
	 */
	public HiloFacturas(Activity act, ArrayList<Factura> facturas, ListViewFacturasTransFilterAdapter adapter, int page, int transportista) {
		this.act = act;
		this.facturas = facturas;
		this.adapter = adapter;
		this.page = page;
		this.transportista = transportista;
		aux = new Manejador();
	}
	
	public HiloFacturas(Activity act, ArrayList<Factura> facturas, ListViewFacturasTransFilterAdapter adapter, int page, int ciclo, String text) {
		this.act = act;
		this.facturas = facturas;
		this.adapter = adapter;
		this.page = page;
		this.ciclo = ciclo;
		this.text = text;
		this.transportista = 0;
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
		// Runs on failure too: a reply that failed to parse still empties the list.
		if (nuevas != null) {
			facturas.clear();
			facturas.addAll(nuevas);
		}
		adapter.notifyDataSetChanged();
		if (!result.equals("ok"))
			conexionFallida();
	}
	
	private void conexionFallida(){
		// The != here compares references. It matches because loginstatus assigns the same string
		// literal, and Java interns literals. Example: an empty invoices array sets error and
		// makes loginstatus return false, so no dialog appears here, and the list has already been
		// emptied in onPostExecute.
		if(error != "No hay más facturas"){
			AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
			dialogo.setTitle(act.getResources().getString(R.string.tit_error));
			dialogo.setMessage(error);
			dialogo.setCancelable(false);
			dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogo1, int id) {
		    		// Retries with the form it was built with: by carrier, or by cycle and text.
		    		if (transportista != 0)
		    			new HiloFacturas(act, facturas, adapter, page, transportista).execute(new String[]{url});
		    		else
		    			new HiloFacturas(act, facturas, adapter, page, ciclo, text).execute(new String[]{url});
		        }
		    });
			dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialogo, int id) {
		        	cancel(true);
		        }
		    });
		    dialogo.show();
		}
	}
	

	public boolean loginstatus(String url) {
		boolean logstatus = false;
		JSONArray jdata;
		if(transportista != 0){
			jdata = aux.getserverdataGetFacturasTrans(url, page);	
		}else{
			jdata = aux.getserverdataGetFacturas(url, page, ciclo, text);	
		}
		
		if (jdata != null && jdata.length() > 0) {
			int last=0;
			// A new page, so one that fails to parse leaves the list empty.
			nuevas = new ArrayList<Factura>();
			try {
				// Example: requesting page 4 when last_page is 3 sets the end message. If invoices
				// is still non-empty, those rows are parsed and the task reports "ok" anyway.
				last = jdata.getJSONObject(0).getInt("last_page");
				if(last<page)
					error = "No hay más facturas";
				// If last_page or invoices is missing, the exception is logged and jdata keeps the
				// raw reply, whose elements are then read as invoices.
				jdata = jdata.getJSONObject(0).getJSONArray("invoices");	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jdata == null || jdata.length() == 0){
				error = "No hay más facturas";
			}
			for (int i = 0; i < jdata.length(); i++) {
				JSONObject json_data;
				
				try {
					json_data = jdata.getJSONObject(i);
					
					Factura f = new Factura();
					
					// A row missing any of these required fields throws before it is added, so it
					// is left out of nuevas while the other rows still load.
					f.setId(json_data.getInt("id"));
					f.setFac(json_data.getString("invoice"));
					f.setEstatus(json_data.getString("status"));
					f.setOnline(true);
					f.setDelivery_date(json_data.getString("delivery_date"));
					try{
						f.setCycle_id(json_data.getInt("cycle_id"));
						f.setCycle_name(json_data.getString("cycle_name"));
					}catch(Exception e){
						// cycle fields are optional
					}
						
					nuevas.add(f);
					
					// One parsed row is enough for the page to count as a success.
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
