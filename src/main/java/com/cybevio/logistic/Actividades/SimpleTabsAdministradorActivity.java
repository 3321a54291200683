package com.cybevio.logistic.Actividades;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Estadisticas;
import com.cybevio.logistic.Actividades.FragmentosAdministrador.Inicio;
import com.cybevio.logistic.Actividades.FragmentosAdministrador.Transportistas;
import com.cybevio.logistic.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Admin home: tabs with the invoices, the carriers and the statistics.
 */
public class SimpleTabsAdministradorActivity extends ActividadConSesion {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_tabs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new Pestanas(getSupportFragmentManager(),
                new Fragment[]{new Inicio(), new Transportistas(), new Estadisticas()},
                new String[]{"Facturas", "Transportistas", "Estadísticas"}));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Pages of the tabs: one fragment and one title each.
     */
    static class Pestanas extends FragmentPagerAdapter {
        private final Fragment[] fragmentos;
        private final String[] titulos;

        Pestanas(FragmentManager fm, Fragment[] fragmentos, String[] titulos) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentos = fragmentos;
            this.titulos = titulos;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentos[position];
        }

        @Override
        public int getCount() {
            return fragmentos.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titulos[position];
        }
    }
}
