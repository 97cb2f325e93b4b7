package com.cydetra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives incoming SMS (android.provider.Telephony.SMS_RECEIVED) and re-sends each message as an
 * "otp" local broadcast (extras "message" and "Sender") for the OTP screens.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        for (SmsMessage sms : messages) {
            Intent otp = new Intent("otp");
            otp.putExtra("message", sms.getMessageBody());
            otp.putExtra("Sender", sms.getOriginatingAddress());
            LocalBroadcastManager.getInstance(context).sendBroadcast(otp);
        }
    }
}
