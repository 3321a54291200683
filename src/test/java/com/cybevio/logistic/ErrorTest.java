/*
 * Tests the crash path. It installs CustomExceptionHandler through RecursosStatic.initialize,
 * passes it an exception, and checks that it starts the Error activity and kills the process. A
 * temporary SecurityManager turns System.exit into an exception so the test can go on. The Error
 * screen is then built from the captured intent to check its message and its restart button.
 */
package com.cybevio.logistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cybevio.logistic.Actividades.Otros.Error;
import com.cybevio.logistic.Actividades.Otros.Splash;
import com.cybevio.logistic.Recursos.CustomExceptionHandler;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ErrorTest extends Pruebas {

    /** An uncaught exception opens the Error screen with its message; its button restarts. */
    @Test
    public void unFalloSinCapturarAbreLaPantallaDeError() {
        // A bare Activity is enough, since initialize needs only its application context and the
        // activity itself for the handler.
        RecursosStatic.initialize(Robolectric.buildActivity(Activity.class).create().get());
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is cleared right after it is read, so a real failure later in this
        // test is not sent to it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(handler instanceof CustomExceptionHandler);

        // The handler ends with System.exit: stopped here so that the test JVM goes on.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allowing every other permission lets the rest of the test run normally, including
            // removing the manager in finally.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("Fallo de prueba"));
            fail("System.exit no se llamó");
        } catch (SecurityException e) {
            // The exception message carries the exit status, so this confirms the handler exits
            // with 10.
            assertEquals("exit 10", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Robolectric records that the handler killed this process's pid before exiting.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // The intent comes from the application-wide record of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Error.class.getName(), intent.getComponent().getClassName());
        // The Error screen gets the same intent the handler sent, so it shows the message the
        // handler put there.
        Error error = Robolectric.buildActivity(Error.class, intent).setup().get();
        assertEquals("Fallo de prueba", ((TextView) error.findViewById(R.id.tv1)).getText().toString());
        error.findViewById(R.id.btn1).performClick();
        // The button leads back to Splash, the screen the app starts from.
        assertEquals(Splash.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
    }
}
