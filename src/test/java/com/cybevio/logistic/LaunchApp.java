/*
 * Runs the app end to end under Robolectric, outside the test suite. main runs JUnit on this
 * class, prints any failure traces and exits with 0 or 1. launch starts a Servidor on
 * stubs/datos.json and points RecursosStatic.url at it. It then opens what Splash starts, can log
 * in, lets the main looper run for three seconds, prints the visible view tree and can save a PNG
 * of the screen.
 */
package com.cybevio.logistic;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cybevio.logistic.Actividades.Otros.Splash;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.cybevio.servidor.Servidor;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would: the server stand-in from stubs/, then the launcher Splash and
 * the screen it opens, printed as a view tree. -Dusuario and -Dpassword log in on the login
 * screen; -Dscreenshot=file.png saves the screen reached. Not a test: surefire's default names
 * leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    public static void main(String[] args) {
        // Uses plain Android jars instead of preinstrumented ones; it has to be set before JUnit
        // starts Robolectric.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit code lets a calling script tell a failed launch from a good one.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Port 0 asks for any free port, so the url is read from the server instead of being
        // fixed.
        Servidor servidor = new Servidor(0, "stubs/datos.json");
        RecursosStatic.url = servidor.getUrl();
        // Splash itself is only started; the activity its intent names is built for real by abrir.
        Activity pantalla = abrir(Pruebas.siguiente(Robolectric.buildActivity(Splash.class).setup().get()));
        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            ((EditText) pantalla.findViewById(R.id.et1)).setText(usuario);
            ((EditText) pantalla.findViewById(R.id.et2)).setText(System.getProperty("password", ""));
            pantalla.findViewById(R.id.btn1).performClick();
            // After the login click, the next started intent becomes the screen that is shown and
            // dumped.
            pantalla = abrir(Pruebas.siguiente(pantalla));
        }
        // Lets the screen's Hilos load their data from the server.
        long fin = System.currentTimeMillis() + 3000;
        // Idles the main looper every 20 ms for 3 s, so results posted by background threads reach
        // the views; that is at most about 150 rounds.
        while (System.currentTimeMillis() < fin) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The decor view is the window's root, so the dump and the screenshot cover everything
        // drawn.
        View root = pantalla.getWindow().getDecorView();
        System.out.println("Pantalla: " + pantalla.getClass().getName());
        mostrar(root, "");
        String archivo = System.getProperty("screenshot");
        if (archivo != null) {
            // The bitmap takes the root's laid-out size, and the NATIVE graphics mode makes draw
            // produce real pixels.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream fos = new FileOutputStream(archivo)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Captura " + root.getWidth() + "x" + root.getHeight() + " -> " + archivo);
        }
        servidor.detener();
    }

    private static Activity abrir(Intent intent) throws Exception {
        // asSubclass throws ClassCastException if the intent names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Passing the intent lets the activity read its extras as if it had been started normally.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void mostrar(View v, String sangria) {
        // Hidden and gone views are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // TextView subclasses such as EditText and Button also print their text in quotes.
        String texto = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(sangria + v.getClass().getSimpleName() + texto);
        // Each level of children is indented by two more spaces.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                mostrar(((ViewGroup) v).getChildAt(i), sangria + "  ");
    }
}
