/*
 * Keeps app data in a local SQLite database: three one-column tables (Token, Rol, ID) that each
 * hold a single text value, and a Facturas table holding one invoice JSON string per row. The
 * single-value tables follow a read-then-update cycle. The get method returns the last row's value
 * and seeds an empty row when that value is empty, and the matching update method then overwrites
 * every row. Invoice rows are added, listed, replaced by their "invoice" field and deleted by
 * exact text match, and every method works on an already open SQLiteDatabase that the caller
 * passes in.
 */
package com.cybevio.logistic.BBDD;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

public class BBDD extends SQLiteOpenHelper {

    /**
     * Run only from onCreate, when the database file is first created; onUpgrade is empty, so a
     * version bump neither adds nor changes tables.
     */
    String sqlCreateToken = "CREATE TABLE Token (ISO TEXT)";
    String sqlCreateRol = "CREATE TABLE Rol (ISO TEXT)";
    String sqlCreateID = "CREATE TABLE ID (ISO TEXT)";
    String sqlCreateFacturas = "CREATE TABLE Facturas (json TEXT)";

    public BBDD(Context contexto, String nombre, SQLiteDatabase.CursorFactory factory, int version) {
        super(contexto, nombre, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sqlCreateToken);
        db.execSQL(sqlCreateRol);
        db.execSQL(sqlCreateID);
        db.execSQL(sqlCreateFacturas);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int versionAnterior, int versionNueva) {
    }

    /**
     * Walks every row and keeps the first column of the last row the cursor returns, so with
     * several rows the last one wins; with no rows the result stays "".
     */
    public String getToken(SQLiteDatabase db)
    {
        String ISO = "";
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * from Token", null);
            if (c.moveToFirst()) {
                do {
                     ISO = c.getString(0);
                } while(c.moveToNext());
            }
        }finally {
            if (c!=null)
                c.close();
        }
        // This insert gives updateToken a row to change, because an UPDATE on an empty table
        // changes nothing. Each call that finds "" adds another empty row.
        if (ISO.equals("")){
            db.execSQL("INSERT INTO Token (ISO)"
                    + "VALUES ('')");
            ISO = "";
        }
        return ISO;
    }

    /**
     * Same read-last-row and seed-empty-row steps as getToken, applied to the Rol table.
     */
    public String getRol(SQLiteDatabase db)
    {
        String ISO = "";
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * from Rol", null);
            if (c.moveToFirst()) {
                do {
                    ISO = c.getString(0);
                } while(c.moveToNext());
            }
        }finally {
            if (c!=null)
                c.close();
        }
        if (ISO.equals("")){
            db.execSQL("INSERT INTO Rol (ISO)"
                    + "VALUES ('')");
            ISO = "";
        }
        return ISO;
    }

    /**
     * Same read-last-row and seed-empty-row steps as getToken, applied to the ID table.
     */
    public String getID(SQLiteDatabase db)
    {
        String ISO = "";
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * from ID", null);
            if (c.moveToFirst()) {
                do {
                    ISO = c.getString(0);
                } while(c.moveToNext());
            }
        }finally {
            if (c!=null)
                c.close();
        }
        if (ISO.equals("")){
            db.execSQL("INSERT INTO ID (ISO)"
                    + "VALUES ('')");
            ISO = "";
        }
        return ISO;
    }

    /**
     * Appends each stored JSON string to the caller's list in cursor order and returns that same
     * list; the list is not cleared first, so a non-empty list keeps its old entries ahead of the
     * rows.
     */
    public ArrayList<String> getFactura( SQLiteDatabase db,ArrayList<String> json)
    {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * from Facturas", null);
            if (c.moveToFirst()) {
                do {
                    json.add( c.getString(0));
                } while(c.moveToNext());
            }
        }finally {
            if (c!=null)
                c.close();
        }
        return json;
    }

    public void updateToken(SQLiteDatabase db, String actual)
    {
        try {
            // No WHERE clause: every row gets the value, so the extra empty rows getToken may have
            // added all change together and a later getToken reads the new value whichever row is
            // last. Failures are only logged.
            db.execSQL("UPDATE Token SET ISO = ?", new Object[]{String.valueOf(actual)});
        }catch(Exception error)
        {
            Log.e("error",error.getMessage());
        }
    }

    public void updateRol(SQLiteDatabase db, String actual)
    {
        try {
            db.execSQL("UPDATE Rol SET ISO = ?", new Object[]{String.valueOf(actual)});
        }catch(Exception error)
        {
            Log.e("error",error.getMessage());
        }
    }

    public  void updateID(SQLiteDatabase db, String actual)
    {
        try {
            db.execSQL("UPDATE ID SET ISO = ?", new Object[]{String.valueOf(actual)});
        }catch(Exception error)
        {
            Log.e("error",error.getMessage());
        }
    }

    /**
     * Overwrites the stored row of the same invoice number with the new JSON; the others stay.
     */
    public void updateFactura(SQLiteDatabase db, String actual)
    {
        try {
            // A missing or unreadable "invoice" field throws here and is logged, and the table is
            // left unchanged.
            String invoice = new JSONObject(String.valueOf(actual)).getString("invoice");
            // All rows are read into a fresh list first. optString yields "" for rows without an
            // invoice field, so they never match a non-empty number, while a stored row that is
            // not valid JSON throws and ends the loop. Example: rows {invoice:"A1",status:"x"} and
            // {invoice:"B2"} with actual {invoice:"A1",status:"y"}: only the first row's text is
            // rewritten.
            for (String anterior : getFactura(db, new ArrayList<String>()))
                if (new JSONObject(anterior).optString("invoice").equals(invoice))
                    db.execSQL("UPDATE Facturas SET json = ? WHERE json = ?", new Object[]{String.valueOf(actual), anterior});
        }catch(Exception error)
        {
            Log.e("error",error.getMessage());
        }
    }

    public String insertFactura( SQLiteDatabase db,String json)
    {
        try {
            // Returns "" on success or the exception's message, so callers test for an empty
            // string instead of catching.
            db.execSQL("INSERT INTO Facturas (json)"
                    + "VALUES (?)", new Object[]{String.valueOf(json)});
            return "";
        }catch(Exception error)
        {
            return error.getMessage();
        }
    }

    public String deleteFactura(SQLiteDatabase db, String json)
    {
        try {
            // Matches the whole JSON text, so the caller must pass exactly the stored string.
            // Every identical row is removed, and a call that matches nothing still returns "".
            db.execSQL("DELETE FROM Facturas WHERE  json = ?", new Object[]{String.valueOf(json)});
            return "";
        }catch(Exception error)
        {
            return error.getMessage();
        }
    }

}
