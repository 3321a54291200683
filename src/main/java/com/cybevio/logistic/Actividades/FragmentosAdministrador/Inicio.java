/*
 * Lists invoices for the administrator, one page at a time, filtered by a search text and a cycle.
 * Each load goes through HiloFacturas, which receives the shared facturas list and its adapter
 * together with page, ciclo and text. The search button fixes the filter and restarts at page 1.
 * The arrow buttons move between pages using that saved filter, and tapping an invoice opens
 * VerFactura. onStart reloads the cycle spinner and the current page.
 */
package com.cybevio.logistic.Actividades.FragmentosAdministrador;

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

import com.cybevio.logistic.Actividades.FragmentosCliente.VerFactura;
import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Ciclo;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloCiclos;
import com.cybevio.logistic.Hilos.HiloFacturas;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;
import java.util.List;

public class Inicio extends Fragment{

    private View rootView;
    public Activity act;
    private ListView lv1;
    private ListViewFacturasTransFilterAdapter adapter;
    private TextView tv1;
    private Spinner sp1;
    private EditText et1;
    private ImageButton btn1, btn2, btn3;
    private ArrayList<Factura> facturas;
    private ArrayList<Ciclo> ciclos;
    private List<String> listCiclos;
    private ArrayAdapter<String> spinnerAdapter;
    /**
     * page, ciclo and text form the query state shared by every load. They change only when a
     * button is pressed, and onStart reuses them.
     */
    private int page=1;
    private int ciclo=9999;
    private String text="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	  @Override
      public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            
           rootView = inflater.inflate(R.layout.activity_fragment_administrador_inicio, container, false);

           act = getActivity();
           facturas = new ArrayList<Factura>();
           ciclos = new ArrayList<Ciclo>();
           listCiclos = new ArrayList<String>();

           lv1=(ListView)rootView.findViewById(R.id.lv1);

           tv1=(TextView)rootView.findViewById(R.id.tv1);

           et1=(EditText)rootView.findViewById(R.id.et1);
           
           btn1=(ImageButton)rootView.findViewById(R.id.btn1);
           
           btn2=(ImageButton)rootView.findViewById(R.id.btn2);
           
           btn3=(ImageButton)rootView.findViewById(R.id.btn3);

           sp1=(Spinner)rootView.findViewById(R.id.sp1);

           // The spinner adapter is backed by listCiclos, which HiloCiclos receives together with
           // the adapter.
           spinnerAdapter = new ArrayAdapter<String>(act, android.R.layout.simple_expandable_list_item_1, listCiclos);

           adapter=new ListViewFacturasTransFilterAdapter(act,facturas);
           
           lv1.setAdapter(adapter);
           
           sp1.setAdapter(spinnerAdapter);

           // The tapped Factura is passed whole as an intent extra, so it must be a type putExtra
           // accepts. The activity then plays a slide-in-from-right transition.
           lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                   Factura factura = adapter.getItem(position);
                   Intent mainIntent = new Intent().setClass(act, VerFactura.class);
                   mainIntent.putExtra("Factura", factura);
                   act.startActivity(mainIntent);
                   act.overridePendingTransition( R.anim.pull_in_right, R.anim.pull_out_left );
               }
           });

           // Search: the cycle and text are captured only here, and the page returns to 1.
           btn1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    // Uses the spinner position as an index into ciclos; until the cycle list has
                    // loaded there is no position, and the current cycle stays.
                    if(sp1.getSelectedItemPosition()>=0 && sp1.getSelectedItemPosition()<ciclos.size())
                        ciclo=ciclos.get(sp1.getSelectedItemPosition()).getId();
                    // Later page changes reuse this saved text, not whatever the field holds at
                    // that moment.
                    text=et1.getText().toString();
                    page=1;
                    // The page label is updated before the load starts, not when it finishes.
                    tv1.setText("1");   
                    new HiloFacturas(getActivity() , facturas, adapter, page, ciclo, text).execute(RecursosStatic.url+RecursosStatic.INVOICE);   
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            
            }

           });


           // Previous page: nothing happens on page 1, so the page never drops below 1.
           btn2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    if(page!=1){
                        page--;
                        tv1.setText(page+"");
                        new HiloFacturas(getActivity() , facturas, adapter, page, ciclo, text).execute(RecursosStatic.url+RecursosStatic.INVOICE);
                    }
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
               
            }

           });


           // Next page: a full page is taken as a sign that more may follow. If the current page
           // holds fewer invoices than PER_PAGE, the page stays where it is.
           btn3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    if(facturas.size() >= RecursosStatic.PER_PAGE){
                        page++;
                        tv1.setText(page+"");
                        new HiloFacturas(getActivity() , facturas, adapter, page, ciclo, text).execute(RecursosStatic.url+RecursosStatic.INVOICE);
                    }

                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
               
            }

           });

           return rootView;
      }

      /**
       * Loads the cycles and the invoice page with the current state, so coming back to the
       * fragment shows the same page and filter. Before any search, ciclo keeps its initial value
       * and text is empty.
       */
      @Override
      public void onStart() {
            super.onStart();    
            if(RecursosStatic.isNetworkAvailable(act)){
                new HiloCiclos(getActivity() , ciclos, listCiclos, spinnerAdapter).execute(RecursosStatic.url+RecursosStatic.CYCLES);
                new HiloFacturas(getActivity() , facturas, adapter, page, ciclo, text).execute(RecursosStatic.url+RecursosStatic.INVOICE);
            }else{
                Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
            }
      }
}
