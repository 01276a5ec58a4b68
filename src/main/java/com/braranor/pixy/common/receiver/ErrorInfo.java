package com.braranor.pixy.common.receiver;

/**
 * Result of an operation: a code and a message. Code 0 is success, any other code a failure.
 */
public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Any nonzero code, negative ones included, counts as a failure.
     */
    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // A null message prints as "null".
        return message + " (code " + code + ")";
    }
}
