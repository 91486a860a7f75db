/*
 * Forwards the body of each incoming SMS to the one listener bound through bindListener; while
 * none is bound, messages are dropped.
 */
package com.ralmenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
    private static SmsListener mListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // There is one SmsMessage per PDU, so a multi-part SMS reaches the listener as several
        // calls.
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            if (mListener != null) {
                mListener.messageReceived(message.getMessageBody());
            }
        }
    }

    public static void bindListener(SmsListener listener) {
        mListener = listener;
    }
}
