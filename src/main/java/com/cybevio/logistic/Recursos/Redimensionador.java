package com.cybevio.logistic.Recursos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes the image file at path scaled down to about the given size and shows it in the
 * ImageView.
 */
public class Redimensionador {

    public Redimensionador(Activity activity, String path, ImageView imageView, int ancho, int alto) {
        BitmapFactory.Options opciones = new BitmapFactory.Options();
        // The first decode reads only the image size into outWidth and outHeight and returns no
        // bitmap.
        opciones.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opciones);
        int escala = 1;
        // Doubles while half the next step still covers both target sides: 4000x3000 to 500x500
        // stops at 4, decoding 1000x750.
        while (opciones.outWidth / (escala * 2) >= ancho && opciones.outHeight / (escala * 2) >= alto)
            escala *= 2;
        opciones.inJustDecodeBounds = false;
        opciones.inSampleSize = escala;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opciones);
        // A file that cannot be decoded leaves the view unchanged; the final scaling ignores
        // aspect ratio.
        if (bitmap != null)
            imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, ancho, alto, true));
    }
}
