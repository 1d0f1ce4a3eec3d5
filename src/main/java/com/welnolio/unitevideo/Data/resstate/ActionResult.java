/*
 * Outcome of an action: a success flag, a numeric code and a message.
 */
package com.welnolio.unitevideo.Data.resstate;

public class ActionResult {
    public boolean success;
    public int code;
    public String message;
}
