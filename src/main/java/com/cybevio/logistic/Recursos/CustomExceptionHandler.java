/*
 * Handles a thread's uncaught exception by logging its stack trace and message, then opening the
 * Error screen with a short message. It then closes the activities RecursosStatic tracks and ends
 * the process.
 */
package com.cybevio.logistic.Recursos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cybevio.logistic.Actividades.Otros.Error;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Static, so each new handler overwrites it and the last one built wins.
     */
    public static Activity activity;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context c;

    public CustomExceptionHandler(Activity act, Context c) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.activity = act;
        this.c = c;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Writer stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        String stacktrace = stringWriter.toString();



        printWriter.close();
        Log.e("CRASH",stacktrace);
        Log.e("CRASH",e.toString());

        // c, not activity, starts the Error screen.
        Intent intent = new Intent(c, Error.class);
        // c is the application's context, which can only start a screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getMessage can be null, so the exception's toString is sent instead.
        intent.putExtra("error", e.getMessage() != null ? e.getMessage() : e.toString());
        c.startActivity(intent);

        RecursosStatic.cerrarTodasActivities();

        // Killing the process ends this thread, so System.exit below is a further stop if the kill
        // has not yet taken effect.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }
}
