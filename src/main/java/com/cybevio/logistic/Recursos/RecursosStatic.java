/*
 * Keeps the app-wide static state that screens and workers read: the server base url and the
 * endpoint paths added to it, the session token, role and id, the local database handle, and a
 * list of activities opened through lanzarIntent. initialize must run before anything uses bbdd or
 * db, because both stay null until then. lanzarIntent and cerrarIntent keep that list in step with
 * startActivity and finish, so cerrarTodasActivities can finish every screen still in it.
 */
package com.cybevio.logistic.Recursos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cybevio.logistic.BBDD.BBDD;
import com.cybevio.logistic.Clases.Usuario;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Shared state of the app: the server's address and endpoints, the stored session and the local
 * database, plus small helpers used by every screen.
 */
public class RecursosStatic {

    /** Server address; the system property "logistic.url" sets it, this machine by default. */
    public static String url = System.getProperty("logistic.url", "http://127.0.0.1:8080/api/");

    /**
     * Endpoint paths are relative and are joined straight onto url, which ends in a slash by
     * default; url + INVOICE gives .../api/invoices, and url + INVOICE + "/" + id addresses one
     * invoice.
     */
    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String INVOICE = "invoices";
    public static final String CYCLES = "cycles";
    public static final String CARRIERS = "carriers";
    public static final String ACCEPT = "accept";
    public static final String REJECT = "reject";
    public static final String UPLOAD_FILE = "files";
    public static final String BETWEEN_DATES = "statistics/between-dates";
    public static final String PER_CYCLE = "statistics/per-cycle";

    /**
     * Rows per page of the invoice list; the tests expect a full first page to hold exactly this
     * many.
     */
    public static final int PER_PAGE = 10;

    /**
     * Session values that initialize loads from the database; requests take TOKEN when they are
     * sent, so changing it affects later calls.
     */
    public static String TOKEN = "";
    public static String ROL = "";
    public static String ID = "";
    public static Usuario USUARIO;

    /**
     * Dates move between screens and server as yyyy-MM-dd text, for example 2026-11-20.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static BBDD bbdd;
    public static SQLiteDatabase db;

    /**
     * Holds the activities that started another screen through lanzarIntent until cerrarIntent or
     * cerrarTodasActivities drops them.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Opens the local database, reads the stored session and installs the crash handler.
     */
    public static void initialize(Activity act) {
        // Database named logistic, version 1, opened on the application context rather than the
        // activity passed in.
        bbdd = new BBDD(act.getApplicationContext(), "logistic", null, 1);
        db = bbdd.getWritableDatabase();
        TOKEN = bbdd.getToken(db);
        ROL = bbdd.getRol(db);
        ID = bbdd.getID(db);
        // Replaces the default uncaught-exception handler for every thread in the process.
        Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(act, act.getApplicationContext()));
    }

    /**
     * Returns false when there is no active network at all (null info), and also when one exists
     * but is not connected.
     */
    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void lanzarIntent(Activity act, Class<?> cls) {
        // The calling activity is recorded, not the one being started, so cerrarTodasActivities
        // later finishes the screens that launched others.
        activities.add(act);
        act.startActivity(new Intent(act, cls));
    }

    public static void cerrarIntent(Activity act) {
        // Removing an activity that is not in the list does nothing, so this also works for
        // screens not opened through lanzarIntent; finish runs either way.
        activities.remove(act);
        act.finish();
    }

    public static void cerrarTodasActivities() {
        // Finishes each tracked activity first and empties the list afterwards, so the list is not
        // changed while the loop walks it.
        for (Activity a : activities)
            a.finish();
        activities.clear();
    }

    /** The server sends flags as 0 or 1. */
    public static boolean comprobarBoolean(int valor) {
        // Any value other than 1 gives false, including 0 and unexpected values such as 2.
        return valor == 1;
    }
}
