/*
 * Lists carriers for the administrator, one page at a time, filtered by a search text. Each load
 * goes through HiloTransportistas, which receives the shared transportistas list, its adapter, the
 * page and the text. Search restarts at page 1, and the arrow buttons move between pages with the
 * saved text. A long press on an unverified carrier sends a reject request through
 * HiloTransportistaRECHAZAR.
 */
package com.cybevio.logistic.Actividades.FragmentosAdministrador;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cybevio.logistic.Adaptadores.ListViewTransportistasFilterAdapter;
import com.cybevio.logistic.Clases.Transportista;
import com.cybevio.logistic.Hilos.HiloTransportistaRECHAZAR;
import com.cybevio.logistic.Hilos.HiloTransportistas;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

public class Transportistas extends Fragment {

    private View rootView;
    public Activity act;
    private ListView lv1;
    private ListViewTransportistasFilterAdapter adapter;
    private TextView tv1;
    private EditText et1;
    private ImageButton btn1, btn2, btn3;
    private ArrayList<Transportista> transportistas;
    /**
     * page and text form the query for every load. text changes only on search, and onStart reuses
     * both.
     */
    private int page = 1;
    private String text = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_fragment_administrador_transportistas, container, false);

        act = getActivity();
        transportistas = new ArrayList<Transportista>();

        lv1=(ListView) rootView.findViewById(R.id.lv1);

        et1=(EditText) rootView.findViewById(R.id.et1); 

        tv1=(TextView) rootView.findViewById(R.id.tv1);   

        btn1=(ImageButton) rootView.findViewById(R.id.btn1);

        btn2=(ImageButton) rootView.findViewById(R.id.btn2);

        btn3=(ImageButton) rootView.findViewById(R.id.btn3);

        adapter=new ListViewTransportistasFilterAdapter(act,transportistas);

        lv1.setAdapter(adapter);

        // A long press on a carrier still waiting for acceptance rejects it.
        lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Transportista transportista = adapter.getItem(position);
                // Verified carriers are left alone, and returning false leaves the long press
                // unconsumed.
                if (transportista.isVerificado())
                    return false;
                if (RecursosStatic.isNetworkAvailable(act)) {
                    // The reject URL ends in the carrier id, for example id 42 gives url +
                    // CARRIERS + "/" + REJECT + "/42". Only the activity is given to the task, and
                    // this code does not reload the list.
                    new HiloTransportistaRECHAZAR(act).execute(RecursosStatic.url + RecursosStatic.CARRIERS + "/" + RecursosStatic.REJECT + "/" + transportista.getId());
                } else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
                // The press counts as handled even when there is no network and nothing was sent.
                return true;
            }
        });

        // Search: the text is captured only here, and the page and its label return to 1.
        btn1.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    text=et1.getText().toString();
                    page=1;
                    tv1.setText("1");  
                    new HiloTransportistas(getActivity() , transportistas, adapter, page, text).execute(RecursosStatic.url+RecursosStatic.CARRIERS);
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }

            }

        });


        // Previous page: ignored on page 1, so the page stays at 1 or above.
        btn2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    if(page!=1){
                        page--;
                        tv1.setText(page+"");
                        new HiloTransportistas(getActivity() , transportistas, adapter, page, text).execute(RecursosStatic.url+RecursosStatic.CARRIERS);
                    } 
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }

            }

        });


        // Next page: only a full page, with at least PER_PAGE carriers, lets the page advance, and
        // the saved search text is reused.
        btn3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(RecursosStatic.isNetworkAvailable(act)){
                    if(transportistas.size() >= RecursosStatic.PER_PAGE){
                        page++;
                        tv1.setText(page+"");
                        new HiloTransportistas(getActivity() , transportistas, adapter, page, text).execute(RecursosStatic.url+RecursosStatic.CARRIERS);
                    }
                }else{
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
                
            }

        });

        return rootView;
    }

    /**
     * Reloads the current page with the saved text each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart(); 
        if(RecursosStatic.isNetworkAvailable(act)){
            new HiloTransportistas(getActivity() , transportistas, adapter, page, text).execute(RecursosStatic.url+RecursosStatic.CARRIERS);
        }else{
            Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
    }

    
}
