package com.cybevio.logistic.Actividades;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cybevio.logistic.Actividades.FragmentosCliente.Estadisticas;
import com.cybevio.logistic.Actividades.FragmentosCliente.Inicio;
import com.cybevio.logistic.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Client home: tabs with the invoices and the statistics.
 */
public class SimpleTabsClienteActivity extends ActividadConSesion {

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
}
