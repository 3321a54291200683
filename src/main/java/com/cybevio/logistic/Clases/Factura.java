/*
 * Holds one invoice record in memory: its number, status, coordinates, dates, people, image URLs,
 * signature and codes, plus the raw JSON it was read from. Values come in either field by field
 * through the setters, as the server loader HiloFactura does, or all at once through setParseJSON,
 * which parses a JSON object and copies its fields. The getters hand back exactly what was stored,
 * with no checks or copies. The type is Serializable, so a filled record can be serialized whole.
 */
package com.cybevio.logistic.Clases;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Factura implements Serializable {
    /**
     * Invoice number, filled from the "invoice" key by both setParseJSON and the server loader.
     */
    private String fac;
    /**
     * Set only by the three-argument constructor or setFecha; neither JSON path writes it.
     */
    private String fecha;
    private String estatus;
    /**
     * Null until set. setParseJSON and the loader each replace it with a new list before adding
     * URLs, so old entries never carry over.
     */
    private ArrayList<String> imagenes;
    private String google_maps;
    private String longitude;
    private String latitude;
    private String delivery_date;
    private String cycle_name;
    private int cycle_id;
    private String notes;
    private String promotor;
    private String promotorLAST;
    private String promotorName;
    private String carrier_full_name;
    private int carrier_id;
    private int id;
    private String signature;
    private String codes;
    /**
     * Raw text given to setParseJSON, kept once it parses as a JSON object even if a later field
     * is missing.
     */
    private String json;
    private String reason;
    /**
     * False by default; the server loader sets it to true after reading the invoice from the
     * network.
     */
    private boolean online;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getCodes() {
        return codes;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getPromotorName() {
        return promotorName;
    }

    public void setPromotorName(String promotorName) {
        this.promotorName = promotorName;
    }

    public String getPromotorLAST() {
        return promotorLAST;
    }

    public void setPromotorLAST(String promotorLAST) {
        this.promotorLAST = promotorLAST;
    }

    public String getPromotor() {
        return promotor;
    }

    public void setPromotor(String promotor) {
        this.promotor = promotor;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Leaves every String and the list null, the ints 0 and online false, so callers must set
     * whatever they later read.
     */
    public Factura()
    {

    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public Factura(String factura, String fecha, String status)
    {
        this.fac = factura;
        this.fecha = fecha;
        this.estatus = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCarrier_id() {
        return carrier_id;
    }

    public void setCarrier_id(int carrier_id) {
        this.carrier_id = carrier_id;
    }

    public int getCycle_id() {
        return cycle_id;
    }

    public void setCycle_id(int cycle_id) {
        this.cycle_id = cycle_id;
    }

    public String getCarrier_full_name() {
        return carrier_full_name;
    }

    public void setCarrier_full_name(String carrier_full_name) {
        this.carrier_full_name = carrier_full_name;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getCycle_name() {
        return cycle_name;
    }

    public void setCycle_name(String cycle_name) {
        this.cycle_name = cycle_name;
    }

    public String getGoogle_maps() {
        return google_maps;
    }

    public void setGoogle_maps(String google_maps) {
        this.google_maps = google_maps;
    }


    /**
     * Returns the stored list itself, so adding to the result changes this record, as both parse
     * loops do.
     */
    public ArrayList<String> getImagenes() {
        return imagenes;
    }

    public void setImagenes(ArrayList<String> imagenes) {
        this.imagenes = imagenes;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getFac() {
        return fac;
    }

    public void setFac(String fac) {
        this.fac = fac;
    }


    /**
     * Each getString throws when its key is missing, and the catch only prints the trace, so a
     * missing key stops the copy at that point. Fields set before it keep their new values and
     * those after keep their old ones. Example: with no "reason" key the images are filled, but
     * reason, codes and signature stay as they were. Cycle, notes, maps and carrier fields are
     * never set here.
     */
    public void setParseJSON(String data)
    {
        try {
            JSONObject json_data= new JSONObject(data);
            // Stored only after the text parses as an object and before any field is read, so json
            // keeps the input even when a later key is missing.
            setJson(data);
            setFac(json_data.getString("invoice"));
            setEstatus(json_data.getString("status"));
            setLongitude(json_data.getString("longitude"));
            setLatitude(json_data.getString("latitude"));
            setPromotorName(json_data.getString("promoter_name"));
            setPromotorLAST(json_data.getString("promoter_last_name"));
            setDelivery_date(json_data.getString("delivery_date"));

            // A missing "images" key, or one that is not an array, throws here too and leaves the
            // image list as it was.
            JSONArray jdata_images=json_data.getJSONArray("images");
            setImagenes(new ArrayList<String>());
            for(int j=0; j<jdata_images.length();j++)
            {
                getImagenes().add( jdata_images.getString(j));
            }
            setReason(json_data.getString("reason"));
            setCodes(json_data.getString("codes"));
            setSignature(json_data.getString("signature"));
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
