/*
 * Suggestion adapter for an auto-complete box over a list of strings. tempItems keeps a copy of
 * the full list, taken at construction. The filter matches the typed text against tempItems
 * without regard to case. publishResults replaces the shown rows and stores the matches in
 * suggestions. getItem then reads from suggestions and returns only the text before the first
 * hyphen.
 */
package com.cybevio.logistic.Adaptadores;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.cybevio.logistic.R;

import java.util.ArrayList;
import java.util.List;

public class ArrayAdapterAutoComplete extends ArrayAdapter {

    Context context;
    int resource, textViewResourceId;
    /**
     * items is the list given to ArrayAdapter, so clear and add change it; tempItems holds every
     * original entry, and suggestions holds the last non-null filter result.
     */
    ArrayList<String> items, tempItems, suggestions;

    public ArrayAdapterAutoComplete(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
        this.items = items;
        tempItems = new ArrayList<String>(items); // this makes the difference.
        suggestions = new ArrayList<String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view, parent, false);
        }

        TextView lblName = (TextView) convertView.findViewById(R.id.tv1);
        // Rows are read from items, which publishResults refills with the matches.
        if (lblName != null)
            lblName.setText(items.get(position));

        return convertView;
    }

    @Override
    public int getPosition(Object item) {

        return super.getPosition(item);
    }

    @Override
    public String getItem(int position) {
        try {
            // Keeps the part before the first '-', trimmed: "A12 - Caja" gives "A12". An entry
            // without a hyphen comes back whole and trimmed, and an out-of-range position gives
            // "".
            return suggestions.get(position).split("-")[0].trim();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The selected result is cast straight to String, with no further formatting.
            return (String) resultValue;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint returns empty results, and publishResults then leaves the shown
            // list as it is.
            // Runs on a worker thread, so the matches go to a new list; publishResults makes them
            // the suggestions on the UI thread.
            if (constraint != null) {
                ArrayList<String> encontradas = new ArrayList<String>();
                for (String people : tempItems) {
                    // Both sides are upper-cased and the match may be anywhere in the entry, so
                    // "ana" matches "JUANA - 3".
                    if (people.toUpperCase().contains(constraint.toString().toUpperCase())){
                        encontradas.add(people);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = encontradas;
                filterResults.count = encontradas.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;
            if (filterList != null)
                suggestions = (ArrayList<String>) filterList;
            // Rows are replaced only when there is at least one match; with zero matches the
            // previous rows stay on screen.
            if (results != null && results.count > 0) {
                clear();
                for (String c : filterList) {
                    add(c);
                    // notifyDataSetChanged runs after each add, so it runs once per match.
                    notifyDataSetChanged();
                }
            }
        }
    };
}
