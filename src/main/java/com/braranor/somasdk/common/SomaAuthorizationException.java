/*
 * Unchecked login-failure exception: LoginManager.onActivityResult raises it with the error
 * message of a non-success result, and every constructor simply forwards to SomaException.
 */
package com.braranor.somasdk.common;

public class SomaAuthorizationException extends SomaException {

    static final long serialVersionUID = 1;

    public SomaAuthorizationException() {
        super();
    }

    public SomaAuthorizationException(String message) {
        super(message);
    }

    public SomaAuthorizationException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SomaAuthorizationException(Throwable cause) {
        super(cause);
    }
}
