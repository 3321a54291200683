package com.cybevio.logistic.Actividades;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cybevio.logistic.Actividades.FragmentosAdministrador.Estadisticas;
import com.cybevio.logistic.Actividades.FragmentosAdministrador.Inicio;
import com.cybevio.logistic.Actividades.FragmentosAdministrador.Transportistas;
import com.cybevio.logistic.Hilos.HiloLogOut;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;
import com.google.android.material.tabs.TabLayout;

/**
 * Admin home: tabs with the invoices, the carriers and the statistics.
 */
public class SimpleTabsAdministradorActivity extends AppCompatActivity {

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
