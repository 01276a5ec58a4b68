/*
 * Thrown by BaseHttpRequest's post methods when offline; reported as code -150.
 */
package com.braranor.pixy.biz.network;

public class NetworkUnavailableException extends Exception {
    private static final long serialVersionUID = -8102943908708770588L;

}
