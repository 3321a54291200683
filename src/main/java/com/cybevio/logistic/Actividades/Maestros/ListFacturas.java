/*
 * Shows a searchable list of Factura objects and opens SimpleTabsAdministradorActivity for the one
 * tapped. onCreate connects the list view to an adapter over facturasAdapter and sends the search
 * text to the adapter's filter after each edit. Each onStart runs a background task behind a
 * non-cancelable progress dialog that clears facturas. refreshList then copies facturas into
 * facturasAdapter on the UI thread. When facturas is empty, refreshList hides the search box and
 * list and shows an empty-state view instead.
 */
package com.cybevio.logistic.Actividades.Maestros;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

public class ListFacturas extends AppCompatActivity {

    /**
     * Holds the most recently created instance; each onCreate overwrites it, before super.onCreate
     * runs.
     */
    public static Activity act;
    /**
     * Source list that the background load works on; refreshList copies it into facturasAdapter,
     * which is the list the adapter shows.
     */
    private ArrayList<Factura> facturas;
    private ArrayList<Factura> facturasAdapter;

    private ListViewFacturasTransFilterAdapter adapter; // Adaptador de la lista
    private ListView lvl; // Lista
    private Manejador aux;
    private EditText etBusqueda;

    private boolean orderPedASC = false;
    private boolean orderFecASC = true;
    private boolean orderCliASC = false;
    private boolean orderNomASC = false;
    private boolean orderTotalAsc = false;
    private boolean orderEstadoASC = false;
    private boolean orderVenASC = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_facturas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the Up arrow, whose press reaches onSupportNavigateUp below.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lvl = (ListView) findViewById(R.id.lvl);
        etBusqueda = (EditText) findViewById(R.id.et);

        // The adapter is built on facturasAdapter, so refreshList must change that list in place
        // rather than replace it.
        facturas = new ArrayList<>();
        facturasAdapter = new ArrayList<>();

        //Crear adaptador
        adapter = new ListViewFacturasTransFilterAdapter(this, facturasAdapter);

        // Adicionar el adaptador
        lvl.setAdapter(adapter);

        //Listener de cajas de texto
        etBusqueda.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Cuando se cambia el texto en el control...

            }

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
                // Antes de cambiar el texto en el control...

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Después de cambiar el texto en el control...
                adapter.getFilter().filter(etBusqueda.getText());
            }
        });

        //Listener de Items del adaptador
        lvl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int posicion, long id) {
                // adapter.getItem reads the adapter's current list, so the position matches the
                // row on screen even after a filter has replaced that list.
                final Factura factura = adapter.getItem(posicion);
                Intent mainIntent = new Intent().setClass(
                        ListFacturas.this, SimpleTabsAdministradorActivity.class);
                // The whole Factura travels as an extra under the key "Factura", which requires
                // Factura to be Serializable or Parcelable; 1 is the request code for the result
                // of that screen.
                mainIntent.putExtra("Factura", factura);
                startActivityForResult(mainIntent, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });

    }
    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including the return from the detail screen, so the keyboard stays
        // hidden and the list reloads each time.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        new AsyncTask<String, String, String>() {

            private AlertDialog pDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Non-cancelable, so the list cannot be used until onPostExecute dismisses the
                // dialog.
                pDialog = new ProgressDialog(ListFacturas.this);
                pDialog.setMessage("Cargando datos de la base de datos");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    // This runs off the UI thread, which is why copying into the adapter's list is
                    // left to refreshList.
                    facturas.clear();

                    return "ok";
                } catch (Exception e) {
                    return "err";
                }
            }

            @Override
            protected void onPostExecute(final String success) {
                super.onPostExecute(success);
                // The list is refreshed whether doInBackground returned "ok" or "err"; the result
                // string is not checked.
                refreshList();
                pDialog.dismiss();
            }
        }.execute();
    }



    /**
     * Copies facturas into the adapter's list on the UI thread, so it can be called from any
     * thread.
     */
    void refreshList(){
        runOnUiThread(new Runnable(){
            public void run() {
                // Clearing and then calling addAll keeps the same list object the adapter was
                // built on, so the adapter sees the new rows.
                facturasAdapter.clear();
                facturasAdapter.addAll(facturas);
                adapter.notifyDataSetChanged();
                lvl.requestLayout();
                lvl.invalidateViews();

                // Empty case: the search box, ll1 and the list are hidden and tv10 is shown; with
                // one or more facturas, visibility is not touched here.
                if (facturas.size() == 0){
                    findViewById(R.id.et).setVisibility(View.GONE);
                    findViewById(R.id.ll1).setVisibility(View.GONE);
                    findViewById(R.id.lvl).setVisibility(View.GONE);

                    findViewById(R.id.tv10).setVisibility(View.VISIBLE);
                }
            }
        });
    }






    @Override
    public boolean onSupportNavigateUp() {
        // Passes this activity to RecursosStatic.cerrarIntent, then returns true to report the Up
        // action as handled.
        RecursosStatic.cerrarIntent(this);
        return true;
    }

}
