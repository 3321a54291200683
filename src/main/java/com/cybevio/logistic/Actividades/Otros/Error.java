/*
 * Shows the message passed in the "error" extra, and offers a button that launches Splash and
 * closes this screen.
 */
package com.cybevio.logistic.Actividades.Otros;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

public class Error extends AppCompatActivity {

    String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Splash is started before this activity is closed, so the app goes back through
                // its startup screen.
                RecursosStatic.lanzarIntent(Error.this, Splash.class);
                RecursosStatic.cerrarIntent(Error.this);
            }
        });

        Bundle extras = getIntent().getExtras();
        // Without extras, tv1 keeps the text from the layout.
        if (extras == null) {
            return;
        }
        try{
            error = extras.getString("error");
        } catch (Exception e) {
            error = e.getMessage();
        }

        // A null, empty or whitespace-only message leaves tv1 unchanged.
        if (error != null && !error.trim().equals(""))
            ((TextView) findViewById(R.id.tv1)).setText(""+error);

    }
}
