/*
 * Tests the login screen. A correct login stores the token, role and id in the local database and
 * opens the role's home. A wrong password, or a role that has no home screen, shows the error
 * dialog, starts nothing and leaves the stored token empty. The role test rewrites the seed data
 * into a temporary file and restarts the server on it.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.cybevio.logistic.Actividades.Otros.IniciarSesion;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.cybevio.servidor.Servidor;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Pruebas {

    private IniciarSesion entrar(String usuario, String password) {
        // The database is opened before the activity is built, because the assertions read
        // RecursosStatic.bbdd and db.
        abrirBBDD();
        IniciarSesion act = Robolectric.buildActivity(IniciarSesion.class).setup().get();
        ((EditText) act.findViewById(R.id.et1)).setText(usuario);
        ((EditText) act.findViewById(R.id.et2)).setText(password);
        act.findViewById(R.id.btn1).performClick();
        return act;
    }

    /** The login stores token, role and id and opens the role's home. */
    @Test
    public void guardaLaSesionYAbreElInicioDelRol() {
        IniciarSesion act = entrar("cliente", "cliente123");
        assertEquals(SimpleTabsClienteActivity.class.getName(), siguiente(act).getComponent().getClassName());
        assertFalse(RecursosStatic.TOKEN.isEmpty());
        assertEquals(RecursosStatic.TOKEN, RecursosStatic.bbdd.getToken(RecursosStatic.db));
        // The role is stored as the server names it, client, and the id is stored as text.
        assertEquals("client", RecursosStatic.bbdd.getRol(RecursosStatic.db));
        assertEquals("2", RecursosStatic.bbdd.getID(RecursosStatic.db));
    }

    @Test
    public void unaContrasenaErroneaOfreceReintentar() {
        IniciarSesion act = entrar("admin", "otra");
        // A wrong password shows the same message as a failed connection.
        assertEquals("Error: No se pudo conectar con el servidor", dialogoDeError());
        assertNull(shadowOf(act).getNextStartedActivity());
        // Nothing is stored after a failed login, so the token stays empty.
        assertEquals("", RecursosStatic.bbdd.getToken(RecursosStatic.db));
    }

    /** A role with no home screen is a failed login, and the login screen stays. */
    @Test
    public void unRolSinInicioOfreceReintentar() throws Exception {
        // Reads the seed data that the default server uses, as UTF-8 JSON.
        JSONObject datos = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/datos.json")), StandardCharsets.UTF_8));
        // Index 1 of users is the cliente account logged in below; giving it the role supervisor,
        // which has no home screen, makes that login fail.
        datos.getJSONArray("users").getJSONObject(1).put("role", "supervisor");
        Path semilla = Files.createTempFile("datos", ".json");
        Files.write(semilla, datos.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is replaced and url is updated, because the new server listens on a
        // port of its own.
        servidor.detener();
        servidor = new Servidor(0, semilla.toString());
        RecursosStatic.url = servidor.getUrl();
        IniciarSesion act = entrar("cliente", "cliente123");
        assertEquals("Error: No se pudo conectar con el servidor", dialogoDeError());
        assertNull(shadowOf(act).getNextStartedActivity());
        // The login screen stays open instead of finishing.
        assertFalse(act.isFinishing());
    }
}
