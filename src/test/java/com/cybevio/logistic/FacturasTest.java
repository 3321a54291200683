/*
 * Tests the invoice list fragments of the client and admin homes. It covers paging with the next
 * and previous buttons, filtering by the cycle spinner and by search text, the end of the pages, a
 * refused first load with a retry, and which screen a failed load reports to. The helpers share
 * the field vista, and each test sets it to the fragment's root view before lista, primera or
 * pulsar read it.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Inicio;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Adaptadores.ListViewFacturasTransFilterAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloFacturas;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacturasTest extends Pruebas {

    /**
     * Root view of the fragment under test; it must be set before lista, primera or pulsar are
     * called.
     */
    private View vista;

    private ListView lista() {
        return vista.findViewById(R.id.lv1);
    }

    private String primera() {
        // Invoice number of the first row, used to tell which page or filter is on screen.
        return ((Factura) lista().getAdapter().getItem(0)).getFac();
    }

    /**
     * Clicks a button, lets the background work finish, and checks how many rows the list then
     * has.
     */
    private void pulsar(int boton, int filas) {
        vista.findViewById(boton).performClick();
        esperarHilos();
        assertEquals(filas, lista().getAdapter().getCount());
    }

    /** The list pages, filters by cycle and by text, for admin and client alike. */
    @Test
    public void listaFiltraYPagina() throws Exception {
        sesion("cliente", "cliente123");
        SimpleTabsClienteActivity cliente = Robolectric.buildActivity(SimpleTabsClienteActivity.class).setup().get();
        vista = fragmento(cliente, com.cybevio.logistic.Actividades.FragmentosCliente.Inicio.class).getView();
        esperarHilos();
        // The client's first page is full, so it holds exactly PER_PAGE rows.
        assertEquals(RecursosStatic.PER_PAGE, lista().getAdapter().getCount());

        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        vista = fragmento(act, Inicio.class).getView();
        esperarHilos();
        Spinner ciclos = vista.findViewById(R.id.sp1);
        // The cycle spinner has three entries; position 0 is used below for a text search, and
        // positions 1 and 2 pick a cycle.
        assertEquals(3, ciclos.getAdapter().getCount());
        assertEquals("B-2010", primera());

        // The next page, read on the worker thread, leaves the shown rows until the UI thread takes it.
        ListViewFacturasTransFilterAdapter adaptador = (ListViewFacturasTransFilterAdapter) lista().getAdapter();
        new HiloFacturas(act, adaptador.data, adaptador, 2, 9999, "").loginstatus(RecursosStatic.url + RecursosStatic.INVOICE);
        assertEquals("B-2010", primera());

        // btn3 moves to the next page, which holds the remaining 6 rows starting at A-1006, so the
        // admin sees 16 invoices in all; btn2 then returns to the full first page.
        pulsar(R.id.btn3, 6);
        assertEquals("A-1006", primera());
        pulsar(R.id.btn2, 10);
        assertEquals("B-2010", primera());

        // btn1 applies the filters: the cycle at position 1 holds 6 invoices, and the first is
        // A-1006.
        ciclos.setSelection(1);
        pulsar(R.id.btn1, 6);
        assertEquals("A-1006", primera());

        // With position 0 and the text "paz", exactly one invoice matches: A-1002.
        ciclos.setSelection(0);
        ((EditText) vista.findViewById(R.id.et1)).setText("paz");
        pulsar(R.id.btn1, 1);
        assertEquals("A-1002", primera());
    }

    /** Past the last page the list is empty and no dialog shows. */
    @Test
    public void elFinDeLasPaginasNoMuestraDialogo() throws Exception {
        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        vista = fragmento(act, Inicio.class).getView();
        esperarHilos();
        ((Spinner) vista.findViewById(R.id.sp1)).setSelection(2);
        // The cycle at position 2 fills exactly one page of 10, so the next page comes back empty.
        pulsar(R.id.btn1, 10);
        pulsar(R.id.btn3, 0);
        // The newest dialog is still the loading ProgressDialog, which shows that the empty page
        // raised no alert of its own.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    /** A refused call offers a retry; a search before the cycles have loaded searches every cycle. */
    @Test
    public void unaLlamadaRechazadaOfreceReintentar() throws Exception {
        sesion("cliente", "cliente123");
        // Runs for both roles, because each home has its own Inicio fragment.
        sinCiclos(Robolectric.buildActivity(SimpleTabsClienteActivity.class), com.cybevio.logistic.Actividades.FragmentosCliente.Inicio.class);
        sesion("admin", "admin123");
        sinCiclos(Robolectric.buildActivity(SimpleTabsAdministradorActivity.class), Inicio.class);
    }

    /**
     * With an unaccepted token the first load is refused and an error dialog starting with "Error:
     * " appears. After the token is restored, a text search still finds its single match even
     * though the cycles never loaded.
     */
    private void sinCiclos(ActivityController<? extends FragmentActivity> pantalla, Class<? extends Fragment> clase) {
        String token = RecursosStatic.TOKEN;
        // Any token the server does not accept makes the calls fail.
        RecursosStatic.TOKEN = "caducado";
        vista = fragmento(pantalla.setup().get(), clase).getView();
        assertTrue(dialogoDeError().startsWith("Error: "));
        RecursosStatic.TOKEN = token;
        ((EditText) vista.findViewById(R.id.et1)).setText("paz");
        pulsar(R.id.btn1, 1);
    }

    /** A load that fails reports to the screen that started it, not to one started later. */
    @Test
    public void cadaCargaAvisaASuPantalla() throws Exception {
        sesion("cliente", "cliente123");
        // Two separate bare activities: the load is created for suya, and a second HiloFacturas is
        // then built for otra but never run.
        Activity suya = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Factura> facturas = new ArrayList<Factura>();
        HiloFacturas carga = new HiloFacturas(suya, facturas, new ListViewFacturasTransFilterAdapter(suya, facturas), 1, 9999, "");
        Activity otra = Robolectric.buildActivity(Activity.class).setup().get();
        // Merely constructing the second load must not change where the first one reports.
        new HiloFacturas(otra, facturas, new ListViewFacturasTransFilterAdapter(otra, facturas), 1, 9999, "");
        RecursosStatic.TOKEN = "caducado";
        // execute runs the first load with the refused token.
        carga.execute(RecursosStatic.url + RecursosStatic.INVOICE);
        dialogoDeError();
        // The dialog's context wraps an activity, so its base context shows which screen the
        // dialog appeared on.
        assertSame(suya, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
    }
}
