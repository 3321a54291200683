/*
 * Tests the carrier's new-invoice form. The form is filled with data, a picked date, a photo from
 * a simulated camera result and a drawn signature. Online, the photo and signature are uploaded
 * and the invoice is created on the server. Offline, the invoice is kept in the local database,
 * listed first with a sync-problem icon, and uploaded once the network returns. Other cases cover
 * an empty invoice number, a refused signature upload that is retried, a server reply without the
 * invoice, and updating one stored invoice.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybevio.logistic.Actividades.Inicio;
import com.cybevio.logistic.Actividades.NuevaFactura;
import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloFacturaCREATEOFFLINE;
import com.cybevio.logistic.Hilos.HiloFacturasTrans;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NuevaFacturaTest extends Pruebas {

    /**
     * The connectivity manager and the network active at setup are kept, so a test can cut the
     * network by setting null and restore it later.
     */
    private ConnectivityManager red;
    private NetworkInfo conectada;

    @Before
    public void carrier() throws Exception {
        sesion("luis", "luis123");
        Context app = RuntimeEnvironment.getApplication();
        // Camera and fine location are granted up front, so the form can use them without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        Location aqui = new Location(LocationManager.GPS_PROVIDER);
        // This last known GPS fix is what the created invoice carries; the server later reports
        // the longitude as -99.25.
        aqui.setLongitude(-99.25);
        aqui.setLatitude(19.5);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, aqui);
        red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        conectada = red.getActiveNetworkInfo();
    }

    /** The form filled as a carrier would: data, one photo taken and a signature drawn and saved. */
    private NuevaFactura rellenar(String numero) {
        NuevaFactura nf = Robolectric.buildActivity(NuevaFactura.class).setup().get();
        ((EditText) nf.findViewById(R.id.et1)).setText(numero);
        ((EditText) nf.findViewById(R.id.et2)).setText("Eva");
        ((EditText) nf.findViewById(R.id.et3)).setText("Sol");
        ((EditText) nf.findViewById(R.id.et5)).setText("K1");

        // Tapping the date field opens a DatePickerDialog; the test waits for it because it may
        // appear after the click returns.
        nf.findViewById(R.id.et6).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog fecha = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens on the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), fecha.getDatePicker().getYear());
        // Months in DatePickerDialog count from zero, so 10 is November and the field then shows
        // 2026-11-20.
        fecha.updateDate(2026, 10, 20);
        fecha.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditText entrega = nf.findViewById(R.id.et6);
        esperar(() -> entrega.getText().length() > 0);
        assertEquals("2026-11-20", entrega.getText().toString());

        nf.findViewById(R.id.btn1).performClick();
        // The camera is started for a result; the reply carries a 30x30 bitmap in the data extra,
        // the way a camera thumbnail arrives.
        Intent camara = shadowOf(nf).getNextStartedActivityForResult().intent;
        shadowOf(nf).receiveResult(camara, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        return nf;
    }

    /** Draws a stroke on the signature pad and saves it, which uploads it when there is network. */
    private static void firmar(NuevaFactura nf) {
        // The signature pad is the first child of the frame layout.
        View firma = ((FrameLayout) nf.findViewById(R.id.fl1)).getChildAt(0);
        // A down at (10,10) followed by a move to (120,90) 10 ms later draws one stroke, and btn3
        // then saves it.
        firma.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        firma.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 90, 0));
        nf.findViewById(R.id.btn3).performClick();
    }

    private View subirFoto(NuevaFactura nf) {
        RecyclerView fotos = nf.findViewById(R.id.rv1);
        // Waits until the taken photo appears as the single row of the photo list.
        esperar(() -> fotos.getChildCount() == 1);
        // Each photo row has its own upload button.
        View subir = fotos.getChildAt(0).findViewById(R.id.saveImage);
        subir.performClick();
        return subir;
    }

    private ListView listaDelCarrier() {
        // Builds a fresh carrier Inicio screen and lets its loads finish, so the list shows the
        // server and local database as they are at that moment.
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        esperarHilos();
        return inicio.findViewById(R.id.lv1);
    }

    /**
     * Reads one invoice by id with the current token and takes the invoice object from the first
     * element of the reply.
     */
    private static JSONObject enElServidor(int id) throws Exception {
        return new Manejador().getserverdataGetFactura(RecursosStatic.url + RecursosStatic.INVOICE + "/" + id)
                .getJSONObject(0).getJSONObject("invoice");
    }

    /** Online: the invoice reaches the server with its photo, signature, date and place. */
    @Test
    public void creaLaFacturaEnElServidor() throws Exception {
        NuevaFactura nf = rellenar("C-4001");
        firmar(nf);
        esperarHilos();
        View subir = subirFoto(nf);
        esperarHilos();
        // The upload button is disabled once the photo has been uploaded.
        assertFalse(subir.isEnabled());
        nf.findViewById(R.id.btn4).performClick();
        esperarHilos();
        assertTrue(nf.isFinishing());
        assertEquals("Factura creada", ShadowToast.getTextOfLatestToast());

        // 17 is the id the newly created invoice is expected to get on the server.
        JSONObject f = enElServidor(17);
        assertEquals("C-4001", f.getString("invoice"));
        assertEquals("2026-11-20", f.getString("delivery_date"));
        assertEquals("Ciclo Noviembre", f.getString("cycle_name"));
        assertEquals("-99.25", f.getString("longitude"));
        // Uploaded photo and signature are referenced through a /temp/ path on the server.
        assertTrue(f.getJSONArray("images").getString(0).contains("/temp/"));
        assertTrue(f.getString("signature").contains("/temp/"));

        ListView lista = listaDelCarrier();
        Factura primera = (Factura) lista.getAdapter().getItem(0);
        assertEquals("C-4001", primera.getFac());
        // Invoices read from the server are marked online.
        assertTrue(primera.isOnline());

        // A search read on the worker thread leaves the shown rows until the UI thread takes it.
        ListViewFacturasTransFilterAdapter adaptador = (ListViewFacturasTransFilterAdapter) lista.getAdapter();
        new HiloFacturasTrans((Activity) lista.getContext(), adaptador.data, adaptador, 1, 9999, "zzz").loginstatus(RecursosStatic.url + RecursosStatic.INVOICE);
        assertEquals("C-4001", ((Factura) lista.getAdapter().getItem(0)).getFac());
    }

    /** Offline: stored on the phone, listed first as unsynced, then uploaded. */
    @Test
    public void sinRedLaGuardaYLaSincronizaDespues() throws Exception {
        // With no active network info, isNetworkAvailable returns false, so the save takes the
        // offline path.
        shadowOf(red).setActiveNetworkInfo(null);
        NuevaFactura nf = rellenar("C-5001");
        firmar(nf);
        // The offline save finishes the screen without waiting for any background work.
        nf.findViewById(R.id.btn4).performClick();
        assertTrue(nf.isFinishing());
        // One JSON string comes back for each stored invoice; exactly one is expected here.
        ArrayList<String> guardadas = RecursosStatic.bbdd.getFactura(RecursosStatic.db, new ArrayList<String>());
        assertEquals(1, guardadas.size());
        Factura local = new Factura();
        local.setParseJSON(guardadas.get(0));
        assertEquals("C-5001", local.getFac());
        // The signature still points to a local file path starting with /, because it was not
        // uploaded.
        assertTrue(local.getSignature().startsWith("/"));

        // A reply without the invoice keeps it stored.
        HttpServer otro = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // This server answers every request with status 200 and an error body, so the reply
        // contains no invoice.
        otro.createContext("/", ex -> {
            byte[] cuerpo = "{\"error\":\"Factura repetida\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        otro.start();
        // The offline upload runs directly on the test thread against this server, with the stored
        // invoices passed in.
        new HiloFacturaCREATEOFFLINE(nf, null, null, guardadas).loginstatus("http://127.0.0.1:" + otro.getAddress().getPort() + "/api/invoices");
        otro.stop(0);
        // The invoice stays stored, because the server did not return it.
        assertEquals(1, RecursosStatic.bbdd.getFactura(RecursosStatic.db, new ArrayList<String>()).size());

        // The server refuses the first load; the retry still lists the stored invoice first.
        String token = RecursosStatic.TOKEN;
        // The first load fails with the refused token; after the token is restored, the dialog's
        // positive button retries the load.
        RecursosStatic.TOKEN = "caducado";
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        dialogoDeError();
        RecursosStatic.TOKEN = token;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarHilos();
        ListView lista = inicio.findViewById(R.id.lv1);
        Factura primera = (Factura) lista.getAdapter().getItem(0);
        assertEquals("C-5001", primera.getFac());
        // The stored invoice is not online, and its row shows the sync-problem icon.
        assertFalse(primera.isOnline());
        View fila = lista.getAdapter().getView(0, null, lista);
        assertEquals(R.drawable.ic_baseline_sync_problem_24,
                shadowOf(((android.widget.ImageView) fila.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());

        // With the network back, the next Inicio load uploads the stored invoice: the local table
        // ends up empty, and the server has the invoice with uploaded photo and signature.
        shadowOf(red).setActiveNetworkInfo(conectada);
        lista = listaDelCarrier();
        assertEquals(0, RecursosStatic.bbdd.getFactura(RecursosStatic.db, new ArrayList<String>()).size());
        assertEquals("C-5001", ((Factura) lista.getAdapter().getItem(0)).getFac());
        JSONObject f = enElServidor(17);
        assertEquals("C-5001", f.getString("invoice"));
        assertTrue(f.getJSONArray("images").getString(0).contains("/temp/"));
        assertTrue(f.getString("signature").contains("/temp/"));
    }

    /** An empty invoice number is refused; a failed signature upload is retried and then saved. */
    @Test
    public void unNumeroVacioOUnaSubidaFallidaOfrecenReintentar() throws Exception {
        // An empty invoice number is refused with the generic error dialog, and the form stays
        // open.
        NuevaFactura nf = rellenar("");
        nf.findViewById(R.id.btn4).performClick();
        assertEquals("Error: No se pudo conectar con el servidor", dialogoDeError());
        assertFalse(nf.isFinishing());
        // The negative button closes the dialog, and the signature step is tried next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        String token = RecursosStatic.TOKEN;
        RecursosStatic.TOKEN = "caducado";
        // Saving the signature with a refused token makes its upload fail; after the token is
        // restored, the positive button retries the upload.
        firmar(nf);
        assertEquals("Error: No se pudo conectar con el servidor", dialogoDeError());
        RecursosStatic.TOKEN = token;
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarHilos();

        ((EditText) nf.findViewById(R.id.et1)).setText("C-6001");
        // With a number filled in the save now succeeds, and the server holds the signature from
        // the retried upload.
        nf.findViewById(R.id.btn4).performClick();
        esperarHilos();
        assertTrue(nf.isFinishing());
        assertTrue(enElServidor(17).getString("signature").contains("/temp/"));
    }

    /** Updating one stored invoice leaves the others as they were. */
    @Test
    public void actualizarUnaGuardadaDejaLasDemas() throws Exception {
        // Two invoices are stored directly, both with status ENTREGADA.
        RecursosStatic.bbdd.insertFactura(RecursosStatic.db, new JSONObject().put("invoice", "C-1").put("status", "ENTREGADA").toString());
        RecursosStatic.bbdd.insertFactura(RecursosStatic.db, new JSONObject().put("invoice", "C-2").put("status", "ENTREGADA").toString());
        // The update JSON carries invoice C-2, and only the C-2 row changes to PARCIAL.
        RecursosStatic.bbdd.updateFactura(RecursosStatic.db, new JSONObject().put("invoice", "C-2").put("status", "PARCIAL").toString());
        ArrayList<String> guardadas = RecursosStatic.bbdd.getFactura(RecursosStatic.db, new ArrayList<String>());
        // Stored invoices come back in the order they were inserted, so C-1 is first.
        assertEquals("C-1", new JSONObject(guardadas.get(0)).getString("invoice"));
        assertEquals("ENTREGADA", new JSONObject(guardadas.get(0)).getString("status"));
        assertEquals("PARCIAL", new JSONObject(guardadas.get(1)).getString("status"));
    }
}
