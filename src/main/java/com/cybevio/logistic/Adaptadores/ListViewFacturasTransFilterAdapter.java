/*
 * Adapts a list of Factura objects to list rows, each with a status icon and three text lines.
 * getCount, getItem and getView all read data. aux is set to the same list at construction and is
 * the list the filter walks. publishResults assigns the filter's result list to data, so after any
 * filter the adapter shows that new list instead of the one passed in.
 */
package com.cybevio.logistic.Adaptadores;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;

import java.util.ArrayList;

public class ListViewFacturasTransFilterAdapter extends BaseAdapter implements Filterable {

	/**
	 * Static, so constructing another instance replaces the activity that every instance uses for
	 * inflating rows and loading drawables.
	 */
	public static Activity activity;
	public ArrayList<Factura> data;
	public ArrayList<Factura> aux;

	public ListViewFacturasTransFilterAdapter(Activity activity, ArrayList<Factura> data) {
		this.activity = activity;
		this.data = data;
		this.aux = data;
	}

	public int getCount(){
		return data.size();
	}
	@Override
	public Factura getItem(int position) {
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

		// A row is inflated only when none is recycled; a recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.view_linea_ped_trans, null);
			holder = new ViewHolder();

			holder.text1 =  (TextView) view.findViewById(R.id.text1);
			holder.text2 =  (TextView) view.findViewById(R.id.text2);
			holder.text3 =  (TextView) view.findViewById(R.id.text3);
			holder.img =  (ImageView) view.findViewById(R.id.img);

			// The holder is the untagged value read back below; the keyed tags store the same
			// views under their ids.
			view.setTag(holder);
			view.setTag(R.id.text1,holder.text1);
			view.setTag(R.id.text2,holder.text2);
			view.setTag(R.id.text3,holder.text3);
			view.setTag(R.id.img,holder.img);
		}
		else
			holder = (ViewHolder) view.getTag();

		Factura factura = data.get(position);

		// Online invoices get the cloud-done icon and the rest the sync-problem icon; the texts
		// are the same in both branches, e.g. fac 105 shows "Factura #105".
		if(factura.isOnline()){
			holder.img.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_cloud_done_24));
			holder.text1.setText("Factura #"+factura.getFac());
			holder.text2.setText("Fecha: "+factura.getDelivery_date());
			holder.text3.setText("Estatus: "+factura.getEstatus());
		}else{
			holder.img.setImageDrawable(activity.getDrawable(R.drawable.ic_baseline_sync_problem_24));
			holder.text1.setText("Factura #"+factura.getFac());
			holder.text2.setText("Fecha: "+factura.getDelivery_date());
			holder.text3.setText("Estatus: "+factura.getEstatus());
		}

		return view;
	}
	protected class ViewHolder {
		protected TextView text1, text2, text3;
		protected ImageView img;
	}

	public Filter getFilter() {
		Filter filter = new Filter() {
			protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
				// Replaces the list reference; aux still points to the list given at construction.
				data = (ArrayList<Factura>) results.values;
				notifyDataSetChanged();
			}

			protected FilterResults performFiltering(CharSequence constraint) {
				Filter.FilterResults results = new Filter.FilterResults();
				ArrayList<Factura> FilteredArrayNames = new ArrayList<>();

				constraint.toString();
				for (int i = 0; i < aux.size(); i++) {
					Factura factura = aux.get(i);
				}
				results.count = FilteredArrayNames.size();
				results.values = FilteredArrayNames;
				return results;
			}
		};
		return filter;
	}
}
