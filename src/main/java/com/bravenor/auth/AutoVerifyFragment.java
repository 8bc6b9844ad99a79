/*
 * Sends a four-digit verification code to the phone number stored in shared preferences, and
 * completes verification when an incoming SMS carries that code. Sending starts once both the
 * service has been set and the view inflated, in either order, and a flag stops a second send. The
 * code is saved under ManualVerifyFragment's key so the manual page can check or resend it. A
 * receiver registered on the activity compares each incoming SMS with it. A timeout is scheduled
 * only after a send reports success, and both the receiver and the timeout are dropped when the
 * view is destroyed.
 */
package com.bravenor.auth;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.security.SecureRandom;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.dialog.DialogBuilder;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.feed.ApiResponse;
import com.bravenor.audio.ServerManager;

/**
 * Sends a verification code by SMS and waits for it to arrive automatically.
 */
public class AutoVerifyFragment extends Fragment implements BackHandler {

    /**
     * The host activity must implement this, because onCreate casts the activity to it and an
     * activity that does not implement it fails there with a ClassCastException.
     */
    public interface AutoVerifyListener {
        public void onVerificationSucceeded();
        public void onVerificationCancelled();
        public void onVerificationTimeout();
    };

    private static final String TAG = "UserAutoVerifyFragment";
    // Activity listening for events from this page
    AutoVerifyListener listener;
    // Provides functions for sending SMS
    ServerManager smsService;
    // UI dialog containing code prompt
    View dialogView;
    SmsCodeReceiver smsReceiver;
    // Handler for timeout of SMS message delivery
    protected Handler handler = new Handler();
    protected Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            // This check stops the timeout from also reporting failure after a matching SMS has
            // already arrived.
            if (!verified) {
                listener.onVerificationTimeout();
            }
        }

    };

    /**
     * codeSent is set before the request goes out, so repeated calls from setService or
     * onCreateView never send a second code; verified is set only by the SMS receiver.
     */
    boolean codeSent = false;
    boolean verified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (AutoVerifyListener)getActivity();
    }

    public void setService(ServerManager service) {
        smsService = service;
        startVerifyIfReady();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        dialogView = inflater.inflate(R.layout.dialog_user_phone_auto_verify, null, false);
        startVerifyIfReady();
        return dialogView;
    }

    /**
     * The service and the view can arrive in either order, so both entry points call this method
     * and only the later call starts sending.
     */
    protected void startVerifyIfReady() {
        if ((dialogView != null) && (smsService != null)) {
            verifyStoredPhone();
        }
    }

    class SmsCodeReceiver extends BroadcastReceiver {

        String expectedCode;

        public SmsCodeReceiver() {

        }

        public void setExpectedCode(String code) {
            expectedCode = code;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

                String message = "";

                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    //retrieve the SMS Message
                    Object[] pdusObj = (Object[]) bundle.get("pdus");

                    if (pdusObj.length >= 1) {

                        // Each PDU overwrites message, so only the body of the last one is
                        // checked.
                        for (int i = 0; i < pdusObj.length; i++) {
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[])pdusObj[i]);
                            message = smsMessage.getMessageBody();
                        }

                        // Try to find the potential code in the text message
                        String potentialCode = message.replaceAll(".*#([0-9]*).*", "$1");
                        Log.i(TAG, "Verification code received");
                        // The greedy pattern keeps the digits after the last '#' on a single-line
                        // body, so "Code #4821." gives "4821". A body without '#' is left
                        // unchanged, so it matches only if it is exactly the code.
                        if (expectedCode.equals(potentialCode)) {
                            verified = true;
                            listener.onVerificationSucceeded();
                        }
                    }
                }
            }
        }
    }

    private void registerSmsReceiver(final String code) {
        IntentFilter filter = new IntentFilter();
        // The high priority places this receiver ahead of lower-priority receivers of the same
        // broadcast.
        filter.setPriority(9999);
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsReceiver = new SmsCodeReceiver();
        smsReceiver.setExpectedCode(code);
        // The receiver is registered on the activity, so it lives only until unregisterSmsReceiver
        // runs in onDestroyView.
        getActivity().registerReceiver(smsReceiver, filter);
    }

    private void unregisterSmsReceiver() {
        if (smsReceiver != null) {
            getActivity().unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        unregisterSmsReceiver();
        // Removing the pending timeout keeps it from calling the listener after the view is gone.
        handler.removeCallbacks(timeoutTask);
        super.onDestroyView();
    }

    protected String generateCode() {

        // nextInt(9000) gives 0 to 8999, so adding 1000 always yields four digits from 1000 to
        // 9999; for example, 0 becomes "1000".
        int randomCode = new SecureRandom().nextInt(9000)+1000;
        return "" + randomCode;
    }

    protected void sendVerificationCode(final String phoneNumber) {
        if (!codeSent) {
            // In dev mode, success is reported at once, without setting codeSent, storing a code
            // or registering a receiver.
            if (getResources().getBoolean(R.bool.devMode)) {
                listener.onVerificationSucceeded();
            }
            else {
                codeSent = true;
                final String code = generateCode();
                // Store the current verification code in preferences
                smsService.getPreferences().edit()
                        .putString(ManualVerifyFragment.PREF_CURRENT_CODE, code)
                        .commit();

                // Both send routes share this callback, so either one schedules the same 15-second
                // timeout on success and cancels verification on failure.
                final ResponseCallback callback = new ResponseCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Give up waiting for the SMS after a timeout
                        handler.postDelayed(timeoutTask, 15000);
                    }

                    @Override
                    public void onFailure(ApiResponse response) {
                        // The server could not send the SMS, so stop
                        listener.onVerificationCancelled();
                    }

                };

                // Ask the backend to send the code by SMS
                boolean sent = smsService.shareOrSendSms(phoneNumber, code, callback);
                // When shareOrSendSms returns false, the user is asked whether to send the same
                // code through sendInfoCodeSms, with the same callback; choosing Cancel ends
                // verification.
                if (!sent) {
                    DialogBuilder dialog = new DialogBuilder(getActivity());
                    dialog.addMessage("Local SMS charges may apply." +"\n Do you want to continue?");
                    dialog.setTitle("Mobile number verification");
                    dialog.addButton("Yes", new DialogBuilder.ButtonClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            smsService.sendInfoCodeSms(phoneNumber, code, callback);
                            return true;
                        }

                    });
                    dialog.addButton("Cancel", new DialogBuilder.ButtonClickListener() {

                        @Override
                        public boolean onClick(View v) {
                            listener.onVerificationCancelled();
                            return true;
                        }

                    });
                    final Dialog alert = dialog.create();
                    // The dialog is not cancelable, so the user must pick one of the two buttons
                    // to move on.
                    alert.setCancelable(false);
                    alert.show();
                }
                //register SmsReceiver even if we got success from our backend
                //if sms is sent successfully then this receiver will be called
                registerSmsReceiver(code);
            }
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returns true and takes no other action, unlike the manual page, which notifies its
        // listener.
        return true;
    }

    private void verifyStoredPhone() {
        // Recover phone number
        SharedPreferences preferences = smsService.getPreferences();
        // A missing number becomes an empty string, which is passed on unchanged.
        final String storedPhone = preferences.getString(ManualVerifyFragment.PREF_TO_VERIFY_PHONE, "");
        sendVerificationCode(storedPhone);
    }

}
