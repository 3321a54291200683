/*
 * Opens an invoice's detail from the admin's invoice list and checks both what it shows and its
 * delete action, against the test server. facturaConFotos first uploads two solid-colour PNGs and
 * creates an invoice as a carrier. abrirLaPrimera then logs in as admin, taps the first row, feeds
 * the started intent into VerFactura and waits for its loading dialog to close. Pixel checks on
 * the loaded images show which file landed in which view.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Inicio;
import com.cybevio.logistic.Actividades.FragmentosCliente.VerFactura;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics are used so the bitmaps written and read back here hold their real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerFacturaTest extends Pruebas {

    /** A carrier's invoice on the server with one red photo and a blue signature, uploaded. */
    private void facturaConFotos() throws Exception {
        // The invoice is created inside the carrier's session. abrirLaPrimera later logs in again
        // as admin.
        sesion("luis", "luis123");
        Manejador m = new Manejador();
        // images holds the result of one upload and signature the result of another, each from
        // getserverdataCREATEFile.
        JSONObject json = new JSONObject().put("invoice", "C-3001").put("status", "PARCIAL").put("longitude", "-99.1")
                .put("latitude", "19.4").put("promoter_name", "Eva").put("promoter_last_name", "Sol")
                .put("delivery_date", "2026-11-10").put("reason", "Faltó una caja").put("codes", "X")
                .put("images", new JSONArray().put(m.getserverdataCREATEFile(RecursosStatic.url + RecursosStatic.UPLOAD_FILE, png(Color.RED))))
                .put("signature", m.getserverdataCREATEFile(RecursosStatic.url + RecursosStatic.UPLOAD_FILE, png(Color.BLUE)));
        Factura f = new Factura();
        // The Factura is filled from the JSON text, then posted to the invoice endpoint.
        f.setParseJSON(json.toString());
        m.getserverdataCREATEFactura(RecursosStatic.url + RecursosStatic.INVOICE, f);
    }

    /**
     * Writes a 40x40 bitmap of one colour as a PNG into the app's cache directory and returns its
     * path. PNG is lossless, so the colour survives the round trip.
     */
    private static String png(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = File.createTempFile("foto", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * True only once the view holds a BitmapDrawable whose pixel (5, 5) equals the colour. An
     * empty or placeholder image gives false, so esperar keeps polling.
     */
    private static boolean muestra(ImageView img, int color) {
        Drawable d = img.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(5, 5) == color;
    }

    /** Tapping the admin's newest invoice opens its detail, loaded from the server. */
    private VerFactura abrirLaPrimera() throws Exception {
        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        ListView lista = fragmento(act, Inicio.class).getView().findViewById(R.id.lv1);
        esperarHilos();
        // Clicking position 0 with id 0 and a null view fires the list's item listener, which is
        // expected to start VerFactura.
        lista.performItemClick(null, 0, 0);
        Intent intent = siguiente(act);
        assertEquals(VerFactura.class.getName(), intent.getComponent().getClassName());
        // The started intent is passed on so that VerFactura receives the invoice the list chose.
        VerFactura ver = Robolectric.buildActivity(VerFactura.class, intent).setup().get();
        esperarHilos();
        return ver;
    }

    /** The detail shows the invoice's data, its photos and its signature. */
    @Test
    public void muestraLaFacturaConFotosYFirma() throws Exception {
        facturaConFotos();
        VerFactura ver = abrirLaPrimera();
        // The invoice just created is the first row. The event text isn't in the posted JSON, so
        // it comes from the server's data.
        assertEquals("Factura #C-3001", ver.getSupportActionBar().getTitle());
        assertEquals("Evento: Ciclo Noviembre", ((TextView) ver.findViewById(R.id.tv1)).getText().toString());
        assertEquals("Persona que recibe: Eva Sol", ((TextView) ver.findViewById(R.id.tv55)).getText().toString());
        assertEquals("Faltó una caja", ((TextView) ver.findViewById(R.id.tv6)).getText().toString());
        LinearLayout fotos = ver.findViewById(R.id.gv1);
        // One child per uploaded image, and only one was uploaded.
        assertEquals(1, fotos.getChildCount());
        ImageView foto = fotos.getChildAt(0).findViewById(R.id.img1);
        // The signature has its own img1 inside ll2, apart from the photo in gv1.
        ImageView firma = ver.findViewById(R.id.ll2).findViewById(R.id.img1);
        // The images load after the detail opens, so the test polls until the photo shows red and
        // the signature blue.
        esperar(() -> muestra(foto, Color.RED) && muestra(firma, Color.BLUE));
    }

    /** "Eliminar" deletes the online invoice on the server and closes the screen. */
    @Test
    public void eliminarBorraLaFacturaDelServidor() throws Exception {
        VerFactura ver = abrirLaPrimera();
        // Without facturaConFotos the first row is the newest invoice in datos.json.
        assertEquals("Factura #B-2010", ver.getSupportActionBar().getTitle());
        // clickMenuItem gives true when the activity handled the eliminar item.
        assertTrue(shadowOf(ver).clickMenuItem(R.id.eliminar));
        esperarHilos();
        assertTrue(ver.isFinishing());
        assertEquals("Factura eliminada", ShadowToast.getTextOfLatestToast());
        // Reading that invoice at /16 gives null once the server has deleted it.
        assertNull(new Manejador().getserverdataGetFactura(RecursosStatic.url + RecursosStatic.INVOICE + "/16"));
    }
}
