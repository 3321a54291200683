/*
 * Checks logout from each role's home screen. For every user it logs in, writes the session to the
 * local database, opens the role's home and taps the logout menu item. It then expects the screen
 * to be finishing, the stored token to be empty, and a cycles request made with the old token to
 * return null. Finally it checks that Splash opens the login screen.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AppCompatActivity;

import com.cybevio.logistic.Actividades.Inicio;
import com.cybevio.logistic.Actividades.Otros.IniciarSesion;
import com.cybevio.logistic.Actividades.Otros.Splash;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CerrarSesionTest extends Pruebas {

    /** "Cerrar sesión" on each home ends the session on the server and on the phone. */
    @Test
    public void cerrarSesionVuelveAlLogin() throws Exception {
        // Each row pairs a user name with the home activity of that user's role; the password is
        // the name followed by 123.
        Object[][] inicios = {{"admin", SimpleTabsAdministradorActivity.class}, {"cliente", SimpleTabsClienteActivity.class}, {"luis", Inicio.class}};
        for (Object[] inicio : inicios) {
            sesion((String) inicio[0], inicio[0] + "123");
            // Writing the token to the database first means the empty-token check after logout
            // really proves it was cleared.
            RecursosStatic.bbdd.updateToken(RecursosStatic.db, RecursosStatic.TOKEN);
            RecursosStatic.bbdd.updateRol(RecursosStatic.db, RecursosStatic.ROL);
            String token = RecursosStatic.TOKEN;
            AppCompatActivity act = Robolectric.buildActivity((Class<? extends AppCompatActivity>) inicio[1]).setup().get();
            esperarHilos();
            assertTrue(shadowOf(act).clickMenuItem(R.id.cerrar_sesion));
            esperarHilos();
            assertTrue(act.isFinishing());
            assertEquals("", RecursosStatic.bbdd.getToken(RecursosStatic.db));
            // TOKEN is set back to its pre-logout value so the request below goes out with the old
            // token, and null shows that it is no longer accepted.
            RecursosStatic.TOKEN = token;
            assertNull(new Manejador().getserverdataGetCiclos(RecursosStatic.url + RecursosStatic.CYCLES));
        }
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Removes the default handler set at this point, so a later failure in the test JVM does
        // not go through CustomExceptionHandler, which ends with System.exit.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(IniciarSesion.class.getName(), siguiente(splash).getComponent().getClassName());
    }
}
