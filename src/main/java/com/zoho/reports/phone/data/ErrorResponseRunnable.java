/*
 * Failure callback receiving the exception and a message string.
 */
package com.zoho.reports.phone.data;

public abstract class ErrorResponseRunnable {
    public abstract void run(Exception error, String message);
}
