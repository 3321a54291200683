package com.cybevio.logistic.Actividades;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybevio.logistic.Adaptadores.PhotosAdapter;
import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Hilos.HiloFacturaCREATE;
import com.cybevio.logistic.Hilos.HiloFileCREATE;
import com.cybevio.logistic.R;
import com.cybevio.logistic.Recursos.DatePickerFragment;
import com.cybevio.logistic.Recursos.DrawingClass;
import com.cybevio.logistic.Recursos.RecursosStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * New invoice of the carrier: its data, the delivery date, the coordinates, the photos and the
 * signature. With network it is sent to the server; without, it is stored on the phone.
 */
public class NuevaFactura extends AppCompatActivity {

    public static Activity act;
    private EditText et1, et2, et3, et4, et5, et6;
    private Spinner sp1;
    private TextView tv1;
    private ArrayList<String> fotos, aux;
    private PhotosAdapter adapter;
    private Firma firma;
    private Factura factura;
    private String longitude = "0", latitude = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nueva_factura);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Nueva factura");

        factura = new Factura();
        factura.setSignature("");

        et1 = (EditText) findViewById(R.id.et1);
        et2 = (EditText) findViewById(R.id.et2);
        et3 = (EditText) findViewById(R.id.et3);
        et4 = (EditText) findViewById(R.id.et4);
        et5 = (EditText) findViewById(R.id.et5);
        et6 = (EditText) findViewById(R.id.et6);
        sp1 = (Spinner) findViewById(R.id.sp1);
        tv1 = (TextView) findViewById(R.id.tv1);

        // Each photo's path is kept twice: fotos to show it, aux to hold its uploaded address.
        fotos = new ArrayList<String>();
        aux = new ArrayList<String>();
        adapter = new PhotosAdapter(fotos, aux, this, this);
        RecyclerView rv1 = (RecyclerView) findViewById(R.id.rv1);
        rv1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv1.setAdapter(adapter);

        firma = new Firma(this);
        ((FrameLayout) findViewById(R.id.fl1)).addView(firma);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        }

        et6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment.newInstance(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        et6.setText(RecursosStatic.dateFormat.format(calendar.getTime()));
                    }
                }).show(getFragmentManager(), "datePicker");
            }
        });

        findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
            }
        });

        findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firma.trazos.clear();
                firma.invalidate();
                factura.setSignature("");
            }
        });

        findViewById(R.id.btn3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = Bitmap.createBitmap(firma.getWidth(), firma.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                firma.draw(canvas);
                String path = guardar(bitmap, "firma", Bitmap.CompressFormat.PNG);
                factura.setSignature(path);
                if (RecursosStatic.isNetworkAvailable(act)) {
                    new HiloFileCREATE(act, path, factura).execute(RecursosStatic.url + RecursosStatic.UPLOAD_FILE);
                } else {
                    Toast.makeText(act, "Firma guardada", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.btn4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guardarFactura();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        leerCoordenadas();
    }

    private void leerCoordenadas() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            longitude = location.getLongitude() + "";
            latitude = location.getLatitude() + "";
        }
        tv1.setText("Coordenadas: " + longitude + ", " + latitude);
    }

    /**
     * Builds the invoice's JSON with the keys that Factura.setParseJSON reads; the server gets it
     * when there is network, the phone's database when there is not.
     */
    private void guardarFactura() {
        leerCoordenadas();
        try {
            JSONObject json = new JSONObject();
            json.put("invoice", et1.getText().toString());
            json.put("status", sp1.getSelectedItem().toString());
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("promoter_name", et2.getText().toString());
            json.put("promoter_last_name", et3.getText().toString());
            json.put("delivery_date", et6.getText().toString());
            json.put("images", new JSONArray(aux));
            json.put("reason", et4.getText().toString());
            json.put("codes", et5.getText().toString());
            json.put("signature", factura.getSignature());
            factura.setParseJSON(json.toString());
        } catch (Exception e) {
            Toast.makeText(act, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        if (RecursosStatic.isNetworkAvailable(act)) {
            new HiloFacturaCREATE(act, factura).execute(RecursosStatic.url + RecursosStatic.INVOICE);
        } else {
            String error = RecursosStatic.bbdd.insertFactura(RecursosStatic.db, factura.getJson());
            if (error.equals("")) {
                Toast.makeText(act, "Factura guardada sin conexión", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(act, error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            String path = guardar((Bitmap) data.getExtras().get("data"), "foto", Bitmap.CompressFormat.JPEG);
            fotos.add(path);
            aux.add(path);
            adapter.notifyDataSetChanged();
        }
    }

    private String guardar(Bitmap bitmap, String nombre, Bitmap.CompressFormat formato) {
        File file = new File(getFilesDir(), nombre + "_" + System.currentTimeMillis()
                + (formato == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(formato, 90, out);
        } catch (Exception e) {
            Toast.makeText(act, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return file.getPath();
    }

    /**
     * Signature pad: each stroke is a DrawingClass with its path and paint.
     */
    static class Firma extends View {
        final ArrayList<DrawingClass> trazos = new ArrayList<DrawingClass>();

        Firma(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(6f);
                DrawingClass trazo = new DrawingClass();
                trazo.setPaint(paint);
                trazo.setPath(new Path());
                trazo.getPath().moveTo(event.getX(), event.getY());
                trazos.add(trazo);
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && !trazos.isEmpty()) {
                trazos.get(trazos.size() - 1).getPath().lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (DrawingClass trazo : trazos)
                canvas.drawPath(trazo.getPath(), trazo.getPaint());
        }
    }
}
