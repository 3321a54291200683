/*
 * Drives the admin's carriers tab against the test server: accepting, deleting, rejecting with a
 * long press, and how HiloTransportistas handles a second page. Setup logs in as admin, builds the
 * tabs activity, takes the list from the Transportistas fragment and waits until the first load
 * closes its dialog. Helpers read rows from the list's adapter, press a row's action and read the
 * server's first page directly through Manejador, so each check compares the screen with the
 * server.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Transportistas;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Adaptadores.ListViewTransportistasFilterAdapter;
import com.cybevio.logistic.Clases.Transportista;
import com.cybevio.logistic.Clases.Usuario;
import com.cybevio.logistic.Hilos.HiloTransportistas;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransportistasTest extends Pruebas {

    /**
     * The carriers list of the Transportistas fragment, looked up afresh for each test in abrir.
     */
    private ListView lista;

    @Before
    public void abrir() throws Exception {
        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        // The fragment's view exists once setup() returns, but its rows arrive only after the
        // loading Hilo ends, which esperarHilos waits for.
        lista = fragmento(act, Transportistas.class).getView().findViewById(R.id.lv1);
        esperarHilos();
    }

    private Transportista fila(int i) {
        return (Transportista) lista.getAdapter().getItem(i);
    }

    /**
     * Reads page 1 with an empty filter straight from the server, bypassing the UI. The rows sit
     * under "carriers" in the first object of the answer.
     */
    private JSONArray enElServidor() throws Exception {
        return new Manejador().getserverdataGetTransportistas(RecursosStatic.url + RecursosStatic.CARRIERS, 1, "")
                .getJSONObject(0).getJSONArray("carriers");
    }

    /**
     * Builds a fresh row view (null convertView) and checks that the text4 label reads as
     * expected, Aceptar or Eliminar, before clicking it. It then waits for the Hilo that the click
     * starts.
     */
    private void accion(int i, String texto) {
        TextView boton = lista.getAdapter().getView(i, null, lista).findViewById(R.id.text4);
        assertEquals(texto, boton.getText().toString());
        boton.performClick();
        esperarHilos();
    }

    /** Accepting and deleting change the server and the reloaded page. */
    @Test
    public void aceptaYEliminaTransportistas() throws Exception {
        // The list starts as Luis, Marta, Pedro, Sofia, so Pedro at index 2 is still unverified.
        assertEquals("Pedro", fila(2).getNombre());
        assertFalse(fila(2).isVerificado());
        accion(2, "Aceptar");
        assertTrue(fila(2).isVerificado());
        assertEquals(1, enElServidor().getJSONObject(2).getInt("verified"));

        // Deleting Luis at index 0 leaves 3 rows and moves Marta to the top, both on screen and on
        // the server.
        accion(0, "Eliminar");
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Marta", fila(0).getNombre());
        assertEquals(3, enElServidor().length());
    }

    /** A long press on a pending carrier rejects it; it can't log in and leaves the list. */
    @Test
    public void unaPulsacionLargaRechazaAlPendiente() throws Exception {
        assertEquals("Sofia", fila(3).getNombre());
        // The listener is called directly with position 3 and id 3, on a freshly built row view.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(3, null, lista), 3, 3);
        esperarHilos();
        assertEquals(3, enElServidor().length());
        Usuario sofia = new Usuario();
        sofia.setUser("sofia");
        sofia.setPassword("sofia123");
        // A failed login makes getserverdata give null, so a null here means the rejected carrier
        // can no longer log in.
        assertNull(new Manejador().getserverdata(RecursosStatic.url + RecursosStatic.LOGIN, sofia));
    }

    /** A page read on the worker thread, or an empty page past the last, never changes the rows unannounced. */
    @Test
    public void unaPaginaNuevaNoCambiaLaListaSinAvisar() {
        // adaptador.data is the adapter's own list, passed so that the Hilo fills the rows the
        // screen shows.
        ListViewTransportistasFilterAdapter adaptador = (ListViewTransportistasFilterAdapter) lista.getAdapter();
        Activity act = (Activity) lista.getContext();
        // Calling loginstatus directly only reads page 2 on this thread. Row 0 still being Luis
        // shows that the read alone doesn't touch the list.
        new HiloTransportistas(act, adaptador.data, adaptador, 2, "").loginstatus(RecursosStatic.url + RecursosStatic.CARRIERS);
        assertEquals("Luis", fila(0).getNombre());

        // execute runs the whole Hilo. With only four carriers page 2 is empty, which is expected
        // to raise the error dialog and leave the list with 0 rows.
        new HiloTransportistas(act, adaptador.data, adaptador, 2, "").execute(RecursosStatic.url + RecursosStatic.CARRIERS);
        assertEquals("Error: No hay más transportistas", dialogoDeError());
        assertEquals(0, lista.getCount());
    }
}
