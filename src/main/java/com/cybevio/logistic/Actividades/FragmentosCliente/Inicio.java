/*
 * Lists invoices page by page, filtered by a cycle from a spinner and a search text, and opens a
 * tapped invoice in VerFactura. Every query goes through HiloFacturas with the facturas list, its
 * adapter, and the page, ciclo and text fields. Those fields hold the last search, so the paging
 * buttons and onStart repeat it. The search button takes the spinner's cycle and the typed text
 * and goes back to page 1. The arrow buttons move the page down but never below 1, and move it up
 * only when the shown page is full.
 */
package com.cybevio.logistic.Actividades.FragmentosCliente;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Ciclo;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloCiclos;
import com.cybevio.logistic.Hilos.HiloFacturas;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;
import java.util.List;

public class Inicio extends Fragment {
    private View rootView;
    public Activity act;

    private ListViewFacturasTransFilterAdapter adapter;
    private ImageButton btn1, btn2, btn3;
    private EditText et1;
    private TextView tv1;
    private ListView lv1;
    private ArrayList<Factura> facturas;

    private Spinner sp1;
    private ArrayList<Ciclo> ciclos;
    private List<String> listCiclos;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * One-based page number shown in tv1. It starts at 1, and the search button resets it to 1.
     */
    private int page=1;
    /**
     * Cycle id sent with every invoice query. The first query from onStart sends this starting
     * value, until a search takes the spinner's choice.
     */
    private int ciclo = 9999;
    /**
     * Text of the last search. Paging reuses it, so edits in et1 only take effect when the search
     * button is pressed.
     */
    private String text = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_fragment_administrador_inicio, container, false);
        act= getActivity();

        facturas = new ArrayList<Factura>();
        ciclos = new ArrayList<Ciclo>();
        listCiclos = new ArrayList<String>();


        lv1 = (ListView) rootView.findViewById(R.id.lv1);
        tv1 = (TextView) rootView.findViewById(R.id.tv1);
        et1 = (EditText) rootView.findViewById(R.id.et1);
        btn1 = (ImageButton) rootView.findViewById(R.id.btn1);
        btn2 = (ImageButton) rootView.findViewById(R.id.btn2);
        btn3 = (ImageButton) rootView.findViewById(R.id.btn3);

        sp1 = (Spinner) rootView.findViewById(R.id.sp1);
        spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, listCiclos);

        // facturas backs the list view. The same list and adapter are handed to HiloFacturas on
        // each query.
        adapter= new ListViewFacturasTransFilterAdapter(act, facturas);
        lv1.setAdapter(adapter);

        sp1.setAdapter(spinnerAdapter);


        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int posicion, long id) {
                Factura factura = adapter.getItem(posicion);
                Intent mainIntent = new Intent().setClass(act, VerFactura.class);
                // Stored under "Factura", the key VerFactura reads back with getSerializable.
                mainIntent.putExtra("Factura", factura);
                act.startActivity(mainIntent);
                act.overridePendingTransition(R.anim.pull_in_right, R.anim.pull_out_left);
            }
        });

        btn1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    // Indexes ciclos by the spinner position, so ciclos must line up with
                    // listCiclos; with no cycles loaded the current cycle stays.
                    if (sp1.getSelectedItemPosition() >= 0 && sp1.getSelectedItemPosition() < ciclos.size())
                        ciclo = ciclos.get(sp1.getSelectedItemPosition()).getId();
                    text = et1.getText().toString();
                    // A new search always starts on page 1, and tv1 is set to match before the
                    // request goes out.
                    page=1;
                    tv1.setText("1");
                    new HiloFacturas(getActivity(), facturas, adapter,page,ciclo,text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)){
                    // Page 1 is the lowest page, so on the first page this button does nothing.
                    if(page!=1){
                        page--;
                        tv1.setText(""+page);
                        new HiloFacturas(getActivity(), facturas, adapter,page,ciclo,text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                    }
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    // The next page is requested only when the current list holds at least
                    // PER_PAGE invoices; a shorter list is taken as the last page. The counter
                    // moves before any result arrives.
                    if(facturas.size()>=RecursosStatic.PER_PAGE){
                        page++;
                        tv1.setText(""+page);
                        new HiloFacturas(getActivity(), facturas, adapter,page,ciclo,text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
                    }
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return rootView;
    }

    public void onStart(){
        super.onStart();
        if (RecursosStatic.isNetworkAvailable(act)) {
            // Reloads the stored page, ciclo and text on every start, so returning from VerFactura
            // shows the same page again.
            new HiloCiclos(getActivity(), ciclos, listCiclos,spinnerAdapter).execute(RecursosStatic.url + RecursosStatic.CYCLES);
            new HiloFacturas(getActivity(), facturas, adapter,page,ciclo,text).execute(RecursosStatic.url + RecursosStatic.INVOICE);
        }else{
            Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
    }
}
