/*
 * Shows the splash layout and initializes RecursosStatic. After SPLASH_SCREEN_DELAY milliseconds
 * it picks the next screen from RecursosStatic.TOKEN and ROL, then finishes itself. An empty token
 * always leads to IniciarSesion, while a non-empty token chooses the screen by role. The Timer is
 * cancelled in onDestroy, so a splash destroyed before the delay ends never starts the next
 * screen.
 */
package com.cybevio.logistic.Actividades.Otros;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.cybevio.logistic.Actividades.Inicio;
import com.cybevio.logistic.Actividades.SimpleTabsAdministradorActivity;
import com.cybevio.logistic.Actividades.SimpleTabsClienteActivity;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends AppCompatActivity {

    public static Activity act;

    /** Duración en milisegundos que se mostrará el splash */
    private static final long SPLASH_SCREEN_DELAY = 3000;

    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Static reference the timer task uses when it builds intents; each onCreate replaces it.
        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run before the timer fires, because the task reads TOKEN and ROL.
        RecursosStatic.initialize(this);

        TimerTask task = new TimerTask () {
            @Override
            public void run () {
                Intent mainIntent = null;

                if(!RecursosStatic.TOKEN.equals("")){
                    // Only "admin", "client" and "carrier" have a home; any other role opens the
                    // login.
                    switch(RecursosStatic.ROL) {
                        case "admin":
                            mainIntent = new Intent().setClass(
                                    Splash.act, SimpleTabsAdministradorActivity.class);
                            break;
                        case "client":
                            mainIntent = new Intent().setClass(
                                    Splash.act, SimpleTabsClienteActivity.class);
                            break;
                        case "carrier":
                            mainIntent = new Intent().setClass(
                                    Splash.act, Inicio.class);
                            break;
                        default:
                            mainIntent = new Intent().setClass(
                                    Splash.this, IniciarSesion.class);
                    }
                    // CLEAR_TOP is added only on the path with a token; the empty-token path
                    // starts IniciarSesion without it.
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                }else{
                    mainIntent = new Intent().setClass(
                            Splash.this, IniciarSesion.class);
                }
                startActivity(mainIntent);
                // Finishing removes the splash, so Back from the next screen does not return here.
                finish ();
            }
        };

        timer = new Timer();
        timer.schedule(task, SPLASH_SCREEN_DELAY);
    }

    @Override
    protected void onDestroy() {
        // A splash recreated on rotation schedules its own start; this one's is dropped.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
