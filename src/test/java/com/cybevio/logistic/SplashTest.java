/*
 * Checks where the Splash screen sends the user, based on the token and role stored in the local
 * database. The first start runs before any token is written. Each later start runs after a token
 * and a role have been written straight into the database, and the test compares the class of the
 * next started activity with the expected home screen.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;

import com.cybevio.logistic.Actividades.Inicio;
import com.cybevio.logistic.Actividades.Otros.IniciarSesion;
import com.cybevio.logistic.Actividades.Otros.Splash;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Recursos.RecursosStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest extends Pruebas {

    /** The start opens the login without a stored token or home, else the stored role's home. */
    @Test
    public void abreElInicioDelRolGuardado() {
        assertEquals(IniciarSesion.class.getName(), arrancar().getComponent().getClassName());
        // Pairs of stored role and expected screen. The supervisor row expects the login even with
        // a token, so a role that isn't admin, client or carrier must fall back to IniciarSesion.
        String[][] roles = {{"admin", SimpleTabsAdministradorActivity.class.getName()},
                {"client", SimpleTabsClienteActivity.class.getName()}, {"carrier", Inicio.class.getName()},
                {"supervisor", IniciarSesion.class.getName()}};
        for (String[] rol : roles) {
            // The token is written on every pass together with the role, so each start sees a
            // token plus the role under test.
            RecursosStatic.bbdd.updateToken(RecursosStatic.db, "token-guardado");
            RecursosStatic.bbdd.updateRol(RecursosStatic.db, rol[0]);
            assertEquals(rol[1], arrancar().getComponent().getClassName());
        }
    }

    private android.content.Intent arrancar() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // As in abrirBBDD, the default handler is cleared after setup, so an uncaught exception
        // fails this test instead of ending the JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // siguiente polls the main looper for up to 20 seconds until Splash starts an activity.
        return siguiente(splash);
    }
}
