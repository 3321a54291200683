/*
 * Loads one invoice from a server URL on a background thread into a caller's Factura, then shows
 * it in the calling activity's views. The constructor looks up every view once and empties the
 * invoice's image list. doInBackground runs loginstatus, which asks Manejador for the JSON and
 * copies the invoice fields into that Factura. onPostExecute then writes the texts, lays out the
 * image URLs two per inflated row through Glide and loads the signature, hiding sections that have
 * nothing to show. On failure a dialog offers a retry, which checks the network and then starts a
 * new task with the same URL and Factura.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HiloFactura extends AsyncTask<String, String, String > {
    /**
     * Looked up in the constructor, so the activity's layout must already contain these ids when
     * the task is created; a missing id leaves the field null.
     */
    private  TextView tv1, tv2, tv3, tv4, tv5, tv55,tv6,tv7,tv8;
    public Activity act;
    private AlertDialog pDialog;
    private String url;
    private Manejador aux;
    private Factura factura;
    private ImageView img1;
    private LinearLayout ll2, ll1, gv;

    public HiloFactura (Activity act, Factura factura)
    {
        this.act= act;
        this.factura = factura;
        aux= new Manejador();
        // Gives the record an empty image list before loading, so getImagenes is never null and
        // old URLs are dropped even if the reply brings none.
        this.factura.setImagenes( new ArrayList<String>());
        tv1 = (TextView) act.findViewById(R.id.tv1);
        tv2 = (TextView) act.findViewById(R.id.tv2);
        tv3 = (TextView) act.findViewById(R.id.tv3);
        tv4 = (TextView) act.findViewById(R.id.tv4);
        tv5 = (TextView) act.findViewById(R.id.tv5);
        tv55 = (TextView) act.findViewById(R.id.tv55);
        tv6 = (TextView) act.findViewById(R.id.tv6);
        tv7 = (TextView) act.findViewById(R.id.tv7);
        tv8 = (TextView) act.findViewById(R.id.tv8);
        ll1 = (LinearLayout) act.findViewById(R.id.ll1);
        ll2 = (LinearLayout) act.findViewById(R.id.ll2);
        gv = (LinearLayout) act.findViewById(R.id.gv1);
        img1 = (ImageView) act.findViewById(R.id.img1);
    }

    protected void onPreExecute() {
        pDialog = new ProgressDialog(act);

        pDialog.setMessage(act.getResources().getString(R.string.cargando));

        pDialog.setCancelable(false);
        // Only closes the dialog: the task keeps running and onPostExecute still fills the views.
        pDialog.setButton (AlertDialog.BUTTON_NEGATIVE,  "Cancelar",  new  DialogInterface.OnClickListener  ()  {

            @Override
            public  void onClick(DialogInterface dialog, int which)  {
                dialog.dismiss();
            }
        });
        pDialog.show();
    }

    protected String doInBackground(String... args) {

        // Kept for the retry dialog.
        this.url = args[0];
        if(loginstatus(args[0]))
            return "ok";
        else
            return "err";
    }


    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();

        // Views change only on "ok"; an "err" leaves them untouched even if loginstatus already
        // wrote some fields into factura.
        if (result.equals("ok"))
        {
            // onPostExecute already runs on the UI thread, so runOnUiThread runs this block at
            // once instead of queuing it.
            act.runOnUiThread(new Runnable() {
                public void run() {
                    tv1.setText("Evento: " + factura.getCycle_name() );
                    tv2.setText("Fecha: " + factura.getDelivery_date() );
                    tv3.setText("Coordenadas: " + factura.getLongitude() + ", " + factura.getLatitude());
                    tv4.setText("Estatus: " + factura.getEstatus() );

                    // loginstatus blanks any promoter containing "null", so this shows only a real
                    // name; otherwise tv55 keeps its layout text.
                    if (!factura.getPromotor().contains("null") && !factura.getPromotor().equals("")  )
                        tv55.setText("Persona que recibe: " + factura.getPromotor() );

                    //CHECAR SI TIENE ABONOS y que tipo de abonos tiene
                    if (factura.getEstatus().contains("PARCIAL"))
                    {
                        // Notes are shown only for statuses containing "PARCIAL"; for any other
                        // status tv5 and tv6 are hidden.
                        tv6.setText(factura.getNotes() );

                    }
                    else
                    {
                        tv5.setVisibility(View.GONE);
                        tv6.setVisibility(View.GONE);
                    }
                    //MOSTRAR LAS FOTOS
                    if (factura.getImagenes().size() > 0)
                    {
                        ((LinearLayout)act.findViewById(R.id.gv1)).removeAllViews();

                        // Each pass inflates one row and fills two slots, advancing i once in the
                        // header and once inside. Example: three URLs give row one with images 0
                        // and 1 and row two with image 2; there get(3) throws, and the catch
                        // leaves img2 as inflated.
                        for (int i = 0; i < factura.getImagenes().size(); i++)
                        {
                            LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View viewApasar = inflater.inflate(R.layout.view_img, null);
                            // These locals hide the img1 field; the signature below goes into the
                            // field, not into a row image.
                            ImageView img1  = (ImageView) viewApasar.findViewById(R.id.img1);
                            ImageView img2  = (ImageView) viewApasar.findViewById(R.id.img2);
                            String imagen = factura.getImagenes().get(i);
                            Glide.with(act)
                                    .load(imagen)
                                    .placeholder(R.drawable.descarga)
                                    .error(R.drawable.descarga)
                                    .centerCrop()
                                    .into(img1);
                            i++;
                            try{
                                imagen = factura.getImagenes().get(i);
                                Glide.with(act)
                                        .load(imagen)
                                        .placeholder(R.drawable.descarga)
                                        .error(R.drawable.descarga)
                                        .centerCrop()
                                        .into(img2);

                            }catch(Exception ex)
                            {
                            }

                            ((LinearLayout)act.findViewById(R.id.gv1)).addView(viewApasar);
                        }
                    }
                    else
                    {
                        // With no URLs the photo section ll1 is hidden.
                        ll1.setVisibility(View.GONE);
                    }


                    //FORMAR LA FIRMA
                    if (factura.getSignature() != null && !factura.getSignature().equals("") )
                    {
                        // Loads the signature into the activity's img1 field, resized to 800 by
                        // 550 and center-cropped.
                        Glide.with(act)
                                .load(factura.getSignature())
                                .placeholder(R.drawable.descarga)
                                .error(R.drawable.descarga)
                                .override(800,550)
                                .centerCrop()
                                .into(img1);
                    }else
                    {
                        // A null or empty signature hides the ll2 section.
                        ll2.setVisibility(View.GONE);
                    }

                }
            });
        }
        else{
            this.conexionFallida();
        }
    }

    private void conexionFallida()
    {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        dialogo.setPositiveButton( act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogo1, int id)
            {
                // Checks connectivity before retrying; without it only a toast shows and no task
                // starts. An AsyncTask runs once, hence the new instance on the same URL and
                // Factura.
                if(RecursosStatic.isNetworkAvailable(act)) {
                    new HiloFactura (act,factura).execute(url);

                }else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialogo.setNegativeButton( act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialogo1, int id)
            {
                cancel(true);
            }
        });
        dialogo.show();
    }


    /**
     * Expects an array whose first object wraps the record under "invoice". That record is put
     * alone into a new array, so the loop below runs once. If the wrapper is missing, the catch
     * keeps the outer array and the loop reads invoice fields from its elements directly.
     */
    public  boolean loginstatus(String url) {
        boolean logstatus = false;
        JSONArray jdata = aux.getserverdataGetFactura(url);

        if (jdata != null && jdata.length() > 0)
        {
            try {
                JSONObject json_data_jet = jdata.getJSONObject(0);

                json_data_jet = json_data_jet.getJSONObject("invoice");
                jdata = new JSONArray();
                jdata.put(json_data_jet);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            for(int i=0; i<jdata.length();i++)
            {
                try {
                    JSONObject json_data= jdata.getJSONObject(i);
                    factura.setFac(json_data.getString("invoice"));
                    factura.setEstatus(json_data.getString("status"));
                    factura.setLongitude(json_data.getString("longitude"));
                    factura.setLatitude(json_data.getString("latitude"));
                    factura.setDelivery_date(json_data.getString("delivery_date"));
                    factura.setNotes(json_data.getString("notes"));
                    factura.setPromotor(json_data.getString("promoter_full_name"));
                    // Marks the record as read from the server.
                    factura.setOnline(true);
                    // Android's getString turns a JSON null into the text "null", so a missing
                    // promoter becomes "" here.
                    if (factura.getPromotor().contains("null"))
                        factura.setPromotor("");

                    // cycle_id and cycle_name are optional together: if either is missing or of
                    // the wrong type, both fall back to 0 and "", even when the id had already
                    // been read.
                    try
                    {
                        factura.setCycle_id(json_data.getInt("cycle_id"));
                        factura.setCycle_name(json_data.getString("cycle_name"));

                    }catch(Exception e)
                    {
                        factura.setCycle_id(0);
                        factura.setCycle_name("");
                    }
                    // A missing "images" array throws and skips the rest of this entry; the fields
                    // set above stay in factura while logstatus stays false.
                    JSONArray jdata_images=json_data.getJSONArray("images");
                    factura.setImagenes(new ArrayList<String>());
                    for(int j=0; j<jdata_images.length();j++)
                    {
                        factura.getImagenes().add( jdata_images.getString(j));
                    }
                    factura.setGoogle_maps(json_data.getString("google_maps"));
                    factura.setSignature(json_data.getString("signature"));
                    // Reached only when every getString and getJSONArray above succeeded, so a
                    // true result means one full record was copied.
                    logstatus = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(logstatus == false)
            {
                Log.e("loginstatus ", "invalido");
                return false;
            }else
            {
                Log.e("loginstatus ", "valido");
                return true;
            }
        } else
        {
            Log.e("JSON  ", "ERROR");
            return false;
        }
    }

}
