package com.cybevio.logistic.Actividades.Otros;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cybevio.logistic.Clases.Usuario;
import com.cybevio.logistic.Hilos.HiloLogin;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.RecursosStatic;

/**
 * Login screen: sends the user and password through HiloLogin, which opens the role's home.
 */
public class IniciarSesion extends AppCompatActivity {

    public static Activity act;
    private EditText et1, et2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iniciar_sesion);

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RecursosStatic.isNetworkAvailable(act)) {
                    Usuario usuario = new Usuario();
                    usuario.setUser(et1.getText().toString());
                    usuario.setPassword(et2.getText().toString());
                    new HiloLogin(act, usuario).execute(RecursosStatic.url + RecursosStatic.LOGIN);
                } else {
                    Toast.makeText(act, "No tiene internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
