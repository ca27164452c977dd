package com.zoho.reports.phone;

import com.zoho.reports.phone.util.AppUtil;

/**
 * Default uncaught-exception handler installed by AppUtil.enableCrashLogs. It appends the crash
 * to the app's log file (the one feedback can attach) and then hands the exception to the handler
 * that was installed before it.
 */
public class ZReportsExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previousHandler;

    public ZReportsExceptionHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // logDataToFile reports and swallows its own failures, so the exception always goes on.
        AppUtil.logDataToFile("Crash in thread " + thread.getName() + "\n" + AppUtil.getStacktraceString(throwable), null);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        } else {
            throwable.printStackTrace();
        }
    }
}
