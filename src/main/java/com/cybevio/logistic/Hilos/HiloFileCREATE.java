/*
 * Uploads a file from a local path in the background and records the server's reply string in one
 * of three places chosen by the constructor. loginstatus sends path through Manejador and counts a
 * reply containing "temp" as success. onPostExecute then does one of three things: stores the
 * reply as a Factura's signature, puts it into slot i of a photo list and marks the ImageView
 * uploaded, or replaces the last entry of a list. On failure a dialog offers a retry with the same
 * path and URL.
 */
package com.cybevio.logistic.Hilos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.Manejador;

import java.util.ArrayList;

public class HiloFileCREATE extends AsyncTask<String,String,String> {
    private String path,url;
    private Factura factura;
    private Manejador aux;
    private AlertDialog pDialog;
    public Activity act;
    private ImageView img;
    private ArrayList<String> list;
    private int i;
    /**
     * Holds the reply from getserverdataCREATEFile after doInBackground; onPostExecute copies it
     * into the Factura or the list.
     */
    String RESPUESTA = "";

    public HiloFileCREATE(Activity activity, String path, ImageView img,ArrayList<String> list,int i){
        act=activity;
        this.path=path;
        this.img=img;
        this.list=list;
        this.i=i;
        this.aux=new Manejador();
    }

    public HiloFileCREATE(Activity activity, String path, Factura f){
        act=activity;
        this.path=path;
        this.factura=f;
        this.aux=new Manejador();
    }

    /**
     * Targets the last entry, since i is size minus one. The list must hold at least one entry, or
     * i becomes -1 and the list update on success throws.
     */
    public HiloFileCREATE(Activity activity,ArrayList<String> list, String path){
        act=activity;
        this.path=path;
        this.list=list;
        this.i=list.size()-1;
        this.aux=new Manejador();
    }

    @Override
    protected void onPreExecute() {
        pDialog= new ProgressDialog(act);
        pDialog.setMessage(act.getResources().getString(R.string.cargando));
        pDialog.setCancelable(false);
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        pDialog.show();
        // Seeds RESPUESTA with the current entry; the signature constructor leaves list null, and
        // the resulting exception is ignored.
        try {
            RESPUESTA = list.get(i);
        }catch(Exception ex){}
    }

    @Override
    protected String doInBackground(String... params) {
        url=params[0];
        if(this.loginstatus(params[0])){
            return "ok";
        }
        return "err";
    }
    @Override
    protected void onPostExecute(String result) {
        pDialog.dismiss();

        if(result.equals("ok")) {
            if(factura!=null){
                factura.setSignature(RESPUESTA);
            }
            else if(img!=null) {
                // Replacing in place keeps the position: with ["a","b","c"] and i of 1, the list
                // becomes ["a", reply, "c"].
                list.remove(i);
                list.add(i,RESPUESTA);
                // Failures while restyling the ImageView are ignored, so the list update above
                // still stands.
                try {
                    img.setImageResource(0);
                    img.setBackground(act.getDrawable(R.drawable.ic_baseline_cloud_done_24));
                    img.setEnabled(false);
                }catch(Exception e){}
            }
            else{
                // For the third constructor, i is the last index, so removing it and appending
                // swaps the final entry: ["a","b"] becomes ["a", reply].
                list.remove(i);
                list.add(RESPUESTA);
            }
        }else {
            conexionFallida();
        }
    }
    private void conexionFallida() {
        AlertDialog.Builder dialogo = new AlertDialog.Builder(act);
        dialogo.setTitle(act.getResources().getString(R.string.tit_error));
        dialogo.setMessage(act.getResources().getString(R.string.tit_no_conexion));
        dialogo.setCancelable(false);
        // For the list-only constructor, the retry goes through the photo constructor with img
        // null and the same i, so onPostExecute again takes the last-entry branch.
        dialogo.setPositiveButton(act.getResources().getString(R.string.reintentar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                // A signature is retried for its Factura; a photo for its slot in the list.
                if(factura!=null)
                    new HiloFileCREATE(act,path,factura).execute(url);
                else
                    new HiloFileCREATE(act,path,img,list,i).execute(url);
            }
        });
        dialogo.setNegativeButton(act.getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogo, int id) {
                cancel(true);
            }
        });

        dialogo.show();

    }

    public boolean loginstatus(String url) {

        RESPUESTA=aux.getserverdataCREATEFile(url, path);
        Log.e("URL",RESPUESTA);
        // Success is judged only by the substring "temp" in the reply; any other reply counts as a
        // failed upload and leads to the retry dialog.
        if(RESPUESTA.contains("temp")){
            return true;
        }
        return false;
    }
}
