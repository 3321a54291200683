package com.cybevio.logistic.Actividades;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cybevio.logistic.Actividades.FragmentosCliente.VerFactura;
import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Ciclo;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloCiclos;
import com.cybevio.logistic.Hilos.HiloFacturaCREATEOFFLINE;
import com.cybevio.logistic.Hilos.HiloFacturasTrans;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;
import java.util.List;

/**
 * Carrier home: the carrier's invoices, the ones stored on the phone first, with search by cycle
 * and text, paging, the upload of the stored ones and a button for a new invoice.
 */
public class Inicio extends ActividadConSesion {

    public static Activity act;
    private ListView lv1;
    private ListViewFacturasTransFilterAdapter adapter;
    private TextView tv1;
    private Spinner sp1;
    private EditText et1;
    private ArrayList<Factura> facturas;
    private ArrayList<String> JSON;
    private ArrayList<Ciclo> ciclos;
    private List<String> listCiclos;
    private ArrayAdapter<String> spinnerAdapter;
    private int page = 1;
    private int ciclo = 9999;
    private String text = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        facturas = new ArrayList<Factura>();
        JSON = new ArrayList<String>();
        ciclos = new ArrayList<Ciclo>();
        listCiclos = new ArrayList<String>();

        lv1 = (ListView) findViewById(R.id.lv1);
        tv1 = (TextView) findViewById(R.id.tv1);
        et1 = (EditText) findViewById(R.id.et1);
        sp1 = (Spinner) findViewById(R.id.sp1);

        spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, listCiclos);
        sp1.setAdapter(spinnerAdapter);
        adapter = new ListViewFacturasTransFilterAdapter(act, facturas);
        lv1.setAdapter(adapter);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                Intent mainIntent = new Intent().setClass(act, VerFactura.class);
                mainIntent.putExtra("Factura", adapter.getItem(position));
                startActivity(mainIntent);
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    ciclo = ciclos.get(sp1.getSelectedItemPosition()).getId();
                    text = et1.getText().toString();
                    page = 1;
                    tv1.setText("1");
                    new HiloFacturasTrans(act, facturas, adapter, page, ciclo, text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                } else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    if (page != 1) {
                        page--;
                        tv1.setText(page + "");
                        new HiloFacturasTrans(act, facturas, adapter, page, ciclo, text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                    }
                } else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    if (facturas.size() >= RecursosStatic.PER_PAGE) {
                        page++;
                        tv1.setText(page + "");
                        new HiloFacturasTrans(act, facturas, adapter, page, ciclo, text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                    }
                } else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(act, NuevaFactura.class));
                overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The invoices stored on the phone are shown first, and uploaded when there is network.
        JSON.clear();
        RecursosStatic.bbdd.getFactura(RecursosStatic.db, JSON);
        if (RecursosStatic.isNetworkAvailable(act)) {
            new HiloCiclos(act, ciclos, listCiclos, spinnerAdapter).execute(RecursosStatic.url + RecursosStatic.CYCLES);
            if (JSON.size() > 0) {
                new HiloFacturaCREATEOFFLINE(act, facturas, adapter, JSON).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                return;
            }
        } else {
            Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
        new HiloFacturasTrans(act, facturas, adapter, page, JSON).execute(RecursosStatic.url + RecursosStatic.INVOICE);
    }
}
