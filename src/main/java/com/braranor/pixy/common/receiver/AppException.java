/*
 * A checked exception carrying an ErrorInfo: every constructor leads to the last one, which takes
 * the message from the ErrorInfo and keeps the optional cause.
 */
package com.braranor.pixy.common.receiver;

public class AppException extends Exception {
    ErrorInfo error;

    public AppException(int errorCode, String message) {
        this(new ErrorInfo(errorCode, message));
    }

    public AppException(int errorCode, String message, Exception e) {
        this(new ErrorInfo(errorCode, message), e);
    }

    public AppException(ErrorInfo error) {
        this(error, null);
    }

    public AppException(ErrorInfo error, Exception e) {
        super(error.getMessage(), e);
        this.error = error;
    }

    public ErrorInfo getError() {
        return error;
    }
}
