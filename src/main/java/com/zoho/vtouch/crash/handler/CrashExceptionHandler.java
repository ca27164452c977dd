/*
 * Writes a report of an uncaught exception to a file, then ends the process. uncaughtException
 * prints the stack trace into a string and puts the device time, manufacturer, model and OS
 * release in front of it. It then hands the text to logDataToFile, which appends it between
 * separator lines to the file at filePath.
 */
package com.zoho.vtouch.crash.handler;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;

public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Static, so the static logDataToFile can read it; each new handler overwrites the path for
     * all of them.
     */
    static String filePath;
    Context context;

    public CrashExceptionHandler(String path, Context context) {
        filePath = path;
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Failures while building or writing the report are swallowed, so the process is still
        // ended below.
        try
        {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            SimpleDateFormat dataformat = new SimpleDateFormat(
                    "EEE MMM d kk:mm:ss z yyyy");
            String time = " Device Time : "
                    + dataformat.format(new java.util.Date());
            String manufacturerInfo = android.os.Build.MANUFACTURER;
            String deviceInfo = android.os.Build.MODEL;
            String androidVersion = android.os.Build.VERSION.RELEASE;
            String androidDisplayInfo = android.os.Build.DISPLAY;
            time += "\n Manufacturer : " + manufacturerInfo;
            time += "\n Device Model : " + deviceInfo;
            time += "\n Android Version : " + androidVersion + " " + androidDisplayInfo;

            logDataToFile(time + " \n " + writer.toString());
        }
        catch (Exception e)
        {

        }

        // The throwable is not passed on to any other handler.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }


    public static void logDataToFile(String description)
    {
        try {
            File file = new File(filePath);
            if (!file.exists())
                file.createNewFile();

            // Append mode keeps earlier reports in the file; the finally closes the writer even
            // when an append throws.
            BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));
            try {
                buf.append("\n==========================================================\n");
                buf.append(description);
                buf.append("\n==========================================================\n");
                buf.newLine();
            } finally {
                buf.close();
            }
        }catch (Exception e){}
    }


}
