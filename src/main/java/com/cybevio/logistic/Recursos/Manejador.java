package com.cybevio.logistic.Recursos;

import android.util.Log;

import com.cybevio.logistic.Clases.Factura;
import com.cybevio.logistic.Clases.Usuario;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the server over HTTP with the stored token. Every call answers the reply as a JSONArray
 * (an object reply wrapped in a one-element array), or null when the call fails.
 */
public class Manejador {

    public JSONArray getserverdata(String url, Usuario usuario) {
        try {
            JSONObject datos = new JSONObject();
            datos.put("username", usuario.getUser());
            datos.put("password", usuario.getPassword());
            return leerJSON(peticion("POST", url, datos.toString().getBytes("UTF-8"), "application/json"));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getserverdataLogOut(String url) {
        return leerJSON(peticion("POST", url, null, null));
    }

    public JSONArray getserverdataGetCiclos(String url) {
        return leerJSON(peticion("GET", url, null, null));
    }

    public JSONArray getserverdataGetFacturas(String url, int page, int ciclo, String text) {
        return leerJSON(peticion("GET", url + "?page=" + page + "&cycle=" + ciclo + "&text=" + codificar(text), null, null));
    }

    public JSONArray getserverdataGetFacturasTrans(String url, int page) {
        return leerJSON(peticion("GET", url + "?page=" + page, null, null));
    }

    public JSONArray getserverdataGetFactura(String url) {
        return leerJSON(peticion("GET", url, null, null));
    }

    public JSONArray getserverdataCREATEFactura(String url, Factura factura) {
        try {
            JSONObject datos = new JSONObject();
            datos.put("invoice", factura.getFac());
            datos.put("status", factura.getEstatus());
            datos.put("longitude", factura.getLongitude());
            datos.put("latitude", factura.getLatitude());
            datos.put("promoter_name", factura.getPromotorName());
            datos.put("promoter_last_name", factura.getPromotorLAST());
            datos.put("delivery_date", factura.getDelivery_date());
            datos.put("images", new JSONArray(factura.getImagenes()));
            datos.put("reason", factura.getReason());
            datos.put("codes", factura.getCodes());
            datos.put("signature", factura.getSignature());
            return leerJSON(peticion("POST", url, datos.toString().getBytes("UTF-8"), "application/json"));
        } catch (Exception e) {
            return null;
        }
    }

    public JSONArray getserverdataDELFactura(String url) {
        return leerJSON(peticion("DELETE", url, null, null));
    }

    public JSONArray getserverdataGetTransportistas(String url, int page, String text) {
        return leerJSON(peticion("GET", url + "?page=" + page + "&text=" + codificar(text), null, null));
    }

    public JSONArray getserverdataGetTransportista(String url) {
        return leerJSON(peticion("GET", url, null, null));
    }

    public JSONArray getserverdataACEPTARTransportista(String url) {
        return leerJSON(peticion("POST", url, null, null));
    }

    public JSONArray getserverdataRECHAZARTransportista(String url) {
        return leerJSON(peticion("POST", url, null, null));
    }

    public JSONArray getserverdataDELTransportista(String url) {
        return leerJSON(peticion("DELETE", url, null, null));
    }

    public JSONArray getserverdataGraficoFechas(String url, String fecha1, String fecha2) {
        return leerJSON(peticion("GET", url + "?start=" + codificar(fecha1) + "&end=" + codificar(fecha2), null, null));
    }

    public JSONArray getserverdataGraficoCiclo(String url, String ciclo) {
        return leerJSON(peticion("GET", url + "?cycle=" + codificar(ciclo), null, null));
    }

    /**
     * Uploads the file at path and answers the server's reply (the file's URL), or "" on failure.
     */
    public String getserverdataCREATEFile(String url, String path) {
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream datos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                datos.write(buffer, 0, n);
            String respuesta = peticion("POST", url + "?name=" + codificar(new File(path).getName()),
                    datos.toByteArray(), "application/octet-stream");
            return respuesta == null ? "" : respuesta.trim();
        } catch (Exception e) {
            Log.e("Manejador", "" + e.getMessage());
            return "";
        }
    }

    private String codificar(String texto) {
        try {
            return texto == null ? "" : URLEncoder.encode(texto, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private JSONArray leerJSON(String respuesta) {
        if (respuesta == null)
            return null;
        try {
            respuesta = respuesta.trim();
            if (respuesta.startsWith("["))
                return new JSONArray(respuesta);
            return new JSONArray().put(new JSONObject(respuesta));
        } catch (JSONException e) {
            Log.e("Manejador", "" + e.getMessage());
            return null;
        }
    }

    /**
     * Sends one request with the token and answers the reply's body, or null when the server
     * cannot be reached or answers with an error status.
     */
    private String peticion(String metodo, String url, byte[] cuerpo, String tipo) {
        HttpURLConnection conexion = null;
        try {
            conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setRequestMethod(metodo);
            conexion.setConnectTimeout(15000);
            conexion.setReadTimeout(30000);
            conexion.setRequestProperty("Accept", "application/json");
            if (!RecursosStatic.TOKEN.equals(""))
                conexion.setRequestProperty("Authorization", "Bearer " + RecursosStatic.TOKEN);
            if (cuerpo != null) {
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Content-Type", tipo);
                try (OutputStream out = conexion.getOutputStream()) {
                    out.write(cuerpo);
                }
            }
            int codigo = conexion.getResponseCode();
            if (codigo < 200 || codigo >= 300) {
                Log.e("Manejador", metodo + " " + url + " -> " + codigo);
                return null;
            }
            try (InputStream in = conexion.getInputStream()) {
                ByteArrayOutputStream datos = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; )
                    datos.write(buffer, 0, n);
                return datos.toString("UTF-8");
            }
        } catch (Exception e) {
            Log.e("Manejador", metodo + " " + url + ": " + e.getMessage());
            return null;
        } finally {
            if (conexion != null)
                conexion.disconnect();
        }
    }
}
