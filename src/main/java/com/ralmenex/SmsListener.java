/*
 * Callback that receives the text body of an incoming SMS.
 */
package com.ralmenex;

public interface SmsListener {
    void messageReceived(String messageText);
}
