/*
 * Base unchecked exception of the SDK, carrying an integer error code that stays -1 unless the
 * two-argument constructor or setErrorCode sets it.
 */
package com.braranor.somasdk.common;

public class SomaException extends RuntimeException {

    static final long serialVersionUID = 1;

    private int errorCode = -1;

    public SomaException() {
        super();
    }

    public SomaException(String message) {
        super(message);
    }

    public SomaException(String message,int errorCode) {
        super(message);
        this.errorCode=errorCode;
    }

    public SomaException(String msg, Throwable cause) {
        super(msg, cause);
    }

    /**
     * The message comes from String.format, so a malformed format string throws
     * IllegalFormatException here instead of building the exception.
     */
    public SomaException(String format, Object... args) {
        this(String.format(format, args));
    }

    public SomaException(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
