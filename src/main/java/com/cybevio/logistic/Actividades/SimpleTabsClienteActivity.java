package com.cybevio.logistic.Actividades;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cybevio.logistic.Actividades.FragmentosCliente.Estadisticas;
import com.cybevio.logistic.Actividades.FragmentosCliente.Inicio;
import com.cybevio.logistic.Hilos.HiloLogOut;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.google.android.material.tabs.TabLayout;

/**
 * Client home: tabs with the invoices and the statistics.
 */
public class SimpleTabsClienteActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SimpleTabsAdministradorActivity.Pestanas(getSupportFragmentManager(),
                new Fragment[]{new Inicio(), new Estadisticas()},
                new String[]{"Facturas", "Estadísticas"}));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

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
