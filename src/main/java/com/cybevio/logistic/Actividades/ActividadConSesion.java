package com.cybevio.logistic.Actividades;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.cybevio.logistic.Hilos.HiloLogOut;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

/**
 * A home screen of a logged-in user: its menu's "Cerrar sesión" runs HiloLogOut.
 */
public class ActividadConSesion extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cerrar_sesion) {
            new HiloLogOut(this).execute(RecursosStatic.url + RecursosStatic.LOGOUT);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
