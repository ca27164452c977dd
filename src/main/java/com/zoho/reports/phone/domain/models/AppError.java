package com.zoho.reports.phone.domain.models;

/**
 * Error handed to a use case callback: a numeric type (for example 110 for a failed server call,
 * 100 for a response that could not be parsed) and a message that may be empty.
 */
public class AppError {
    private final int errorType;
    private final String errorMessage;

    public AppError(int errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
