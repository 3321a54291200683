package com.cybevio.logistic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cybevio.logistic.Clases.Usuario;
import com.cybevio.logistic.Recursos.Manejador;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.cybevio.servidor.Servidor;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests share: a fresh server stand-in from stubs/ for each test, the app pointed at it,
 * and waits on the main looper while the Hilos run on their threads.
 */
public abstract class Pruebas {
    /**
     * One server per test, so deletions and uploads made by one test never reach the next.
     */
    protected Servidor servidor;

    @Before
    public void iniciarServidor() throws Exception {
        servidor = new Servidor(0, "stubs/datos.json");
        RecursosStatic.url = servidor.getUrl();
        // These fields are static and outlive a test, so clearing them keeps an earlier test's
        // login from leaking into this one.
        RecursosStatic.TOKEN = "";
        RecursosStatic.ROL = "";
        RecursosStatic.ID = "";
    }

    @After
    public void detenerServidor() {
        // Runs even when the test fails, so the next test's server starts fresh.
        servidor.detener();
    }

    /** Opens the database as the app's start does, then logs in on the server as that user. */
    protected void sesion(String usuario, String password) throws Exception {
        abrirBBDD();
        Usuario u = new Usuario();
        u.setUser(usuario);
        u.setPassword(password);
        // A rejected login gives null here (see TransportistasTest), so this throws and the test
        // fails at once.
        JSONObject r = new Manejador().getserverdata(RecursosStatic.url + RecursosStatic.LOGIN, u).getJSONObject(0);
        RecursosStatic.TOKEN = r.getString("token");
        RecursosStatic.ROL = r.getJSONObject("user").getString("role");
        RecursosStatic.ID = r.getJSONObject("user").getInt("id") + "";
    }

    /** RecursosStatic.initialize, without the crash handler that would end the test JVM. */
    protected static void abrirBBDD() {
        // A throwaway activity serves as the context.
        RecursosStatic.initialize(Robolectric.buildActivity(Activity.class).create().get());
        // Must follow initialize, which is what installs the handler.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    public static void esperar(BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (!condicion.getAsBoolean()) {
            // The main looper is paused under Robolectric, so results the Hilos post back only run
            // when it is idled here. Without this, every wait times out.
            shadowOf(getMainLooper()).idle();
            // Gives up after 20 s, checked after each idle.
            if (System.currentTimeMillis() > fin)
                fail("La condición no se cumplió a tiempo");
            try {
                // Lets the worker threads make progress between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the last Hilo started has closed its progress dialog. */
    public static void esperarHilos() {
        esperar(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // No dialog at all also counts as done.
            return d == null || !d.isShowing();
        });
    }

    /** Waits for the retry dialog and answers its title and message. */
    public static String dialogoDeError() {
        // Only a showing dialog titled "Error" will do, so earlier alerts with other titles don't
        // end the wait.
        esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives, for example, "Error: No hay más transportistas".
        return shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
    }

    /**
     * Gives the first attached fragment of that class. If there is none, the AssertionError fails
     * the test.
     */
    public static <T extends Fragment> T fragmento(FragmentActivity act, Class<T> clase) {
        for (Fragment f : act.getSupportFragmentManager().getFragments())
            if (clase.isInstance(f))
                return clase.cast(f);
        throw new AssertionError("No hay " + clase.getName());
    }

    /** The next screen that the activity starts, once it starts one. */
    public static Intent siguiente(Activity act) {
        // A lambda can only capture effectively final locals. Each call takes the intent off
        // Robolectric's queue, so the array keeps the one the condition found.
        Intent[] intent = new Intent[1];
        esperar(() -> (intent[0] = shadowOf(act).getNextStartedActivity()) != null);
        return intent[0];
    }
}
