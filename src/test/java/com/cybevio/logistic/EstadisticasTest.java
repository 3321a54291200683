/*
 * Tests the admin statistics tab. It opens the third tab page, asks for invoice counts between two
 * dates, and then asks for counts by status for one cycle. It checks the results by reading the
 * fragment's private chart lists through reflection.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Estadisticas;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Clases.Grafico;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EstadisticasTest extends Pruebas {

    /**
     * Reads a private ArrayList field of the fragment by name; any reflection failure becomes an
     * AssertionError so the test fails and shows the cause.
     */
    private static ArrayList<?> campo(Estadisticas f, String nombre) {
        try {
            Field campo = Estadisticas.class.getDeclaredField(nombre);
            campo.setAccessible(true);
            return (ArrayList<?>) campo.get(f);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Joins the getNum of each Grafico in the named list with single spaces; six days give a
     * string such as "0 1 0 1 2 0".
     */
    private static String cuentas(Estadisticas f, String lista) {
        StringBuilder s = new StringBuilder();
        for (Grafico g : (ArrayList<Grafico>) campo(f, lista))
            s.append(g.getNum()).append(' ');
        return s.toString().trim();
    }

    /** Invoices per day between two dates and per status for the picked cycle. */
    @Test
    public void dibujaLasFacturasPorDiaYPorCiclo() throws Exception {
        sesion("admin", "admin123");
        SimpleTabsAdministradorActivity act = Robolectric.buildActivity(SimpleTabsAdministradorActivity.class).setup().get();
        ((ViewPager) act.findViewById(R.id.viewpager)).setCurrentItem(2);
        esperarHilos();
        // Page index 2 of the view pager is the third tab, where the Estadisticas fragment is
        // expected.
        Estadisticas f = fragmento(act, Estadisticas.class);
        View v = f.getView();

        ((EditText) v.findViewById(R.id.et1)).setText("2026-11-01");
        ((EditText) v.findViewById(R.id.et2)).setText("2026-11-06");
        v.findViewById(R.id.btn1).performClick();
        esperarHilos();
        // One count per day from 2026-11-01 to 2026-11-06 inclusive, six values, which matches the
        // size check on values1.
        assertEquals("0 1 0 1 2 0", cuentas(f, "list1"));
        assertEquals(6, campo(f, "values1").size());

        // Cycle 2 (November): ENTREGADA, PARCIAL, RECHAZADA.
        ((Spinner) v.findViewById(R.id.sp1)).setSelection(2);
        // The cycle query starts only after the spinner selection changes, so the test waits until
        // values2 holds three statuses before it reads list2.
        esperar(() -> campo(f, "values2").size() == 3);
        esperarHilos();
        // The counts are 7 delivered, 2 partial and 1 rejected, in that order.
        assertEquals("7 2 1", cuentas(f, "list2"));
    }
}
