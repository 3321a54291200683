/*
 * Adapts a list of Transportista objects to rows showing name, email, registration date and an
 * action label in text4. Unverified rows show a green "Aceptar" that starts
 * HiloTransportistaACEPTAR. Verified rows show a red "Eliminar" that starts
 * HiloTransportistaDELETE. Either thread starts only when RecursosStatic.isNetworkAvailable is
 * true, otherwise a toast appears, and both receive this adapter and the current data list.
 * publishResults swaps data for the filter's result list, while aux keeps the list given at
 * construction.
 */
package com.cybevio.logistic.Adaptadores;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Clases.Transportista;
import com.cybevio.logistic.Hilos.HiloTransportistaACEPTAR;
import com.cybevio.logistic.Hilos.HiloTransportistaDELETE;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

public class ListViewTransportistasFilterAdapter extends BaseAdapter implements Filterable {

	/**
	 * Static, so each new instance replaces the activity used by every instance for inflating
	 * rows, network checks and toasts.
	 */
	public static Activity activity;
	public ArrayList<Transportista> data;
	public ArrayList<Transportista> aux;

	public ListViewTransportistasFilterAdapter(Activity activity, ArrayList<Transportista> data) {
		this.activity = activity;
		this.data = data;
		this.aux = data;
	}

	public int getCount(){
		return data.size();
	}
	@Override
	public Transportista getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		final ViewHolder holder ;

		// A row is inflated only when none is recycled; otherwise its holder comes back through
		// getTag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.view_linea_ped_ext, null);
			holder = new ViewHolder();

			holder.text1 =  (TextView) view.findViewById(R.id.text1);
			holder.text2 =  (TextView) view.findViewById(R.id.text2);
			holder.text3 =  (TextView) view.findViewById(R.id.text3);
			holder.text4 =  (TextView) view.findViewById(R.id.text4);


			view.setTag(holder);
			view.setTag(R.id.text1,holder.text1);
			view.setTag(R.id.text2,holder.text2);
			view.setTag(R.id.text3,holder.text3);
			view.setTag(R.id.text4,holder.text4);

		}
		else
			holder = (ViewHolder) view.getTag();

		final Transportista transportista = data.get(position);

		// Copied into a final local, so each click listener sends the id of the row it was bound
		// with.
		final int id = transportista.getId();

		holder.text1.setText(transportista.getNombre());
		holder.text2.setText("Correo: " + transportista.getCorreo());
		holder.text3.setText("Fecha de registro: " + transportista.getFecha());

		// Made visible on every bind, whatever its visibility was in the layout or in a recycled
		// row.
		holder.text4.setVisibility(View.VISIBLE);

		if(!transportista.isVerificado()) {
			holder.text4.setText("Aceptar");
			holder.text4.setTextColor(Color.GREEN);
			// The listener is replaced on every bind, so a recycled row never keeps the action of
			// the transportista it showed before.
			holder.text4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(RecursosStatic.isNetworkAvailable(activity)){
						// The URL is url + CARRIERS + "/" + ACCEPT + "/" + id; for id 7 it ends in
						// "/7".
						new HiloTransportistaACEPTAR(activity,ListViewTransportistasFilterAdapter.this,data).
								execute(RecursosStatic.url+ RecursosStatic.CARRIERS+"/"+RecursosStatic.ACCEPT+"/"+id);
					}else{
						Toast.makeText(activity, "No tiene internet", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			holder.text4.setText("Eliminar");
			holder.text4.setTextColor(Color.RED);
			holder.text4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(RecursosStatic.isNetworkAvailable(activity)) {
						// Deletion uses url + CARRIERS + "/" + id, without the ACCEPT segment.
						new HiloTransportistaDELETE(activity, ListViewTransportistasFilterAdapter.this, data).
								execute(RecursosStatic.url + RecursosStatic.CARRIERS + "/" + id);
					}else {
						Toast.makeText(activity, "No tiene internet", Toast.LENGTH_SHORT).show();
					}
				}
		  	});
		}
		return view;
	}
	protected class ViewHolder {
		protected TextView text1, text2, text3, text4;
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
				// After this, data is the filter's new list object, while aux still references the
				// constructor's list.
				data = (ArrayList<Transportista>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults results = new Filter.FilterResults();
				ArrayList<Factura> FilteredArrayNames = new ArrayList<>();

				constraint.toString();
				for (int i = 0; i < aux.size(); i++) {
					Transportista transportista = aux.get(i);
				}
				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;
				return results;
			}
		};
		return filter;
	}
}
