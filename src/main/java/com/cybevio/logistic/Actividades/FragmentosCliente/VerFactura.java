/*
 * Shows one invoice, passed in through the intent extra "Factura" as Inicio's item click puts it.
 * onCreate binds the views and sets the title from the invoice number. onStart either hands the
 * invoice to HiloFactura to be loaded again from the server, or fills the views from the local
 * object, including image and signature files read from device paths. The options menu offers
 * deletion through HiloFacturaDELETE, and the up button closes through
 * RecursosStatic.cerrarIntent.
 */
package com.cybevio.logistic.Actividades.FragmentosCliente;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloFactura;
import com.cybevio.logistic.Hilos.HiloFacturaDELETE;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.io.File;

public class VerFactura extends AppCompatActivity {

    private TextView tv1,tv2,tv3,tv4,tv5,tv55,tv6,tv7,tv8;
    private ImageView img1;
    private LinearLayout gv,ll1,ll2;
    private Factura factura;
    private Button btn1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv55 = (TextView) findViewById(R.id.tv55);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);
        tv8 = (TextView) findViewById(R.id.tv8);

        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);

        gv = (LinearLayout) findViewById(R.id.gv1);
        img1 = (ImageView) findViewById(R.id.img1);

        btn1 = (Button) findViewById(R.id.btn1);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry the invoice under "Factura". It is read without a null check, and
        // the next line already dereferences it.
        factura = (Factura) bundle.getSerializable("Factura");

        getSupportActionBar().setTitle("Factura #"+factura.getFac());

        btn1.setVisibility(View.GONE);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // An online invoice is loaded again from the server by its id; every other case falls
        // through to the local data below, with the no-internet message for an online one.
        if(factura.isOnline() && RecursosStatic.isNetworkAvailable(VerFactura.this)) {
            new HiloFactura(VerFactura.this,factura).execute(RecursosStatic.url + RecursosStatic.INVOICE+"/"+factura.getId());

        }else{
            // tv1 is hidden only on this local path.
            tv1.setVisibility(View.GONE);
            tv2.setText("Fecha: "+factura.getDelivery_date());
            tv3.setText("Coordenadas: "+factura.getLongitude()+", "+factura.getLatitude());
            tv4.setText("Estatus: "+factura.getEstatus());

            // A promoter name that is empty, or that contains the text "null" anywhere, is treated
            // as absent, and tv55 is left untouched.
            if(!factura.getPromotorName().contains("null") && !factura.getPromotorName().equals("")){
                tv55.setText("Persona que recibe: "+factura.getPromotorName()+" "+factura.getPromotorLAST());
            }

            // Only a status containing PARCIAL shows the notes. Every other status hides both tv5
            // and tv6.
            if(factura.getEstatus().contains("PARCIAL")){
                tv6.setText(factura.getNotes());

            }else{
                tv5.setVisibility(View.GONE);
                tv6.setVisibility(View.GONE);
            }

            if(factura.getImagenes().size()>0){
                // Clears gv, then adds one view_img row for each pair of paths.
                gv.removeAllViews();
                // Each row shows two images
                for(int i = 0; i < factura.getImagenes().size(); i++){
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View convertView = inflater.inflate(R.layout.view_img, null);
                    ImageView img1 = (ImageView) convertView.findViewById(R.id.img1);
                    ImageView img2 = (ImageView) convertView.findViewById(R.id.img2);

                    String url= factura.getImagenes().get(i);
                    // Each entry is a path to a file on the device. A file that does not exist
                    // shows the descarga drawable as background instead.
                    File f = new File(url);
                    if (f.exists()) {
                        Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath());
                        img1.setImageBitmap(myBitmap);

                    }else{
                        img1.setBackgroundResource(R.drawable.descarga);
                    }

                    // Moves to the second image of the row, so the loop's own increment then
                    // starts the next pair. Example with 3 paths: row one shows paths 0 and 1; row
                    // two shows path 2, and get(3) throws, which the catch absorbs, leaving img2
                    // empty.
                    i++;

                    try{
                        url= factura.getImagenes().get(i);
                        f = new File(url);
                        if (f.exists()) {
                            Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath());
                            img2.setImageBitmap(myBitmap);
                        }else{
                            img2.setBackgroundResource(R.drawable.descarga);
                        }
                    }catch (Exception e){}


                    gv.addView(convertView);
                }
            }else{
                ll1.setVisibility(View.GONE);
            }

            if(factura.getSignature()!=null && !factura.getSignature().equals("")){
                // The signature is also a device file path, handled the same way: the image if the
                // file exists, the descarga drawable if not.
                File f = new File(factura.getSignature());

                if (f.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(f.getPath());
                    // This img1 is the activity field, not the per-row img1 declared inside the
                    // loop above.
                    img1.setImageBitmap(myBitmap);
                }else{
                    img1.setBackgroundResource(R.drawable.descarga);
                }
            }else{
                // With no signature path, the whole signature section is hidden.
                ll2.setVisibility(View.GONE);
            }


            // Only an online invoice comes here for want of network.
            if(factura.isOnline())
                Toast.makeText(VerFactura.this, "No tiene internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only an invoice on the server can be deleted.
        if (factura.isOnline())
            getMenuInflater().inflate(R.menu.menu_ver, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.eliminar) {
            // Sends the delete to the invoice's own URL under INVOICE, the same path HiloFactura
            // loads from in onStart.
            new HiloFacturaDELETE(VerFactura.this).execute(RecursosStatic.url + RecursosStatic.INVOICE + "/" + factura.getId());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes through RecursosStatic.cerrarIntent rather than the default up navigation, and
        // returns true to mark the event handled.
        RecursosStatic.cerrarIntent(VerFactura.this);
        return true;
    }



}
