/*
 * Base for the message models, with a uuid and an int sequence that serves as the cursor for
 * fetching newer messages.
 */
package com.braranor.pixy.application.message.model;

public class MessageBase {
    public String uuid;
    public int sequence;
}
