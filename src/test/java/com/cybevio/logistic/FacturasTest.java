package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Inicio;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FacturasTest extends Pruebas {

    private View vista;

    private ListView lista() {
        return vista.findViewById(R.id.lv1);
    }

    private String primera() {
        return ((Factura) lista().getAdapter().getItem(0)).getFac();
    }

    private void pulsar(int boton, int filas) {
        vista.findViewById(boton).performClick();
        esperarHilos();
        assertEquals(filas, lista().getAdapter().getCount());
    }

    /** Job 4: the list pages, filters by cycle and by text, for admin and client alike. */
    @Test
    public void listaFiltraYPagina() throws Exception {
        sesion("cliente", "cliente123");
        SimpleTabsClienteActivity cliente = Robolectric.buildActivity(SimpleTabsClienteActivity.class).setup().get();
        vista = fragmento(cliente, com.cybevio.logistic.Actividades.FragmentosCliente.Inicio.class).getView();
        esperarHilos();
        assertEquals(RecursosStatic.PER_PAGE, lista().getAdapter().getCount());

        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        vista = fragmento(act, Inicio.class).getView();
        esperarHilos();
        Spinner ciclos = vista.findViewById(R.id.sp1);
        assertEquals(3, ciclos.getAdapter().getCount());
        assertEquals("B-2010", primera());

        pulsar(R.id.btn3, 6);
        assertEquals("A-1006", primera());
        pulsar(R.id.btn2, 10);
        assertEquals("B-2010", primera());

        ciclos.setSelection(1);
        pulsar(R.id.btn1, 6);
        assertEquals("A-1006", primera());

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
        pulsar(R.id.btn1, 10);
        pulsar(R.id.btn3, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void unaLlamadaRechazadaOfreceReintentar() throws Exception {
        sesion("cliente", "cliente123");
        RecursosStatic.TOKEN = "caducado";
        Robolectric.buildActivity(SimpleTabsClienteActivity.class).setup();
        assertTrue(dialogoDeError().startsWith("Error: "));
    }
}
