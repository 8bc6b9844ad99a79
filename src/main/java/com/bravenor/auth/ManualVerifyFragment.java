/*
 * Checks a code the user types against the one AutoVerifyFragment stored in preferences, and
 * resends that stored code to the stored number on request. The preference keys are defined here
 * and read by both pages. Pressing Enter in the code field runs verifyCode, which notifies the
 * listener on a match or shows a red message otherwise. The resend button reads both values from
 * preferences and reports a server failure through onResendRequested.
 */
package com.bravenor.auth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.audio.ServerManager;

/**
 * Lets the user type the SMS verification code by hand and request it again.
 */
public class ManualVerifyFragment extends Fragment implements BackHandler {

    /**
     * The host activity must implement this, because onCreate casts the activity to it.
     */
    public interface ManualVerifyListener {
        public void onCodeVerified();
        public void onResendRequested();
    };

    private static final String TAG = "UserManualVerifyFragment";
    // Activity listening for events from this page
    ManualVerifyListener listener;
    // Provides functions for sending SMS
    ServerManager smsService;
    // User interface display details
    View rootView;
    EditText codeInput;
    TextView messageView;
    String message = "Verify your mobile number";
    int messageColor = MESSAGE_COLOR_GREY;
    // Keys for where verification codes and phone numbers are stored
    public final static String PREF_TO_VERIFY_PHONE = "toVerifyPhone";
    public final static String PREF_VERIFIED_PHONE = "verifiedPhone";
    public final static String PREF_CURRENT_CODE = "codeToVerifyPhone";
    public final static int MESSAGE_COLOR_GREY = 0;
    public final static int MESSAGE_COLOR_RED = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (ManualVerifyListener)getActivity();
    }

    public void setService(ServerManager service) {
        smsService = service;
    }

    public void showMessage(String message) {
        setMessage(message, MESSAGE_COLOR_RED);
    }

    /**
     * The text and colour are kept in fields, so a message set before the view exists is not lost;
     * the text view is updated only if it has already been inflated.
     */
    public void setMessage(String message, int messageColor) {
        this.message = message;
        this.messageColor = messageColor;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        // Creating dialog for the first time
        View root = inflater.inflate(R.layout.dialog_user_manual_verify, null, false);
        rootView = root;
        codeInput = ((EditText)root.findViewById(R.id.dialog_user_register_code));
        messageView = ((TextView)root.findViewById(R.id.dialog_user_register_message));
        codeInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Verify the entered code when Enter is pressed
                boolean done = false;
                // Enter is consumed on both key down and key up, but verification runs only on key
                // down, so one press checks the code once.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    done = true;
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        verifyCode();
                    }
                }
                return done;
            }

        });

        Button button = ((Button)root.findViewById(R.id.dialog_user_resend_button));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resend the stored code to the stored number
                String code = smsService.getPreferences()
                        .getString(ManualVerifyFragment.PREF_CURRENT_CODE, "");
                String phoneNumber = smsService.getPreferences()
                        .getString(ManualVerifyFragment.PREF_TO_VERIFY_PHONE, "");
                // Both the code and the number must be known; a missing key reads as an empty
                // string and leads to the error branch.
                if ((code.length() != 0) && (phoneNumber.length() != 0)) {
                    showMessage("Sent SMS again, please check.");
                    ResponseCallback callback = new ResponseCallback() {

                        @Override
                        public void onSuccess(ApiResponse response) {

                        }

                        @Override
                        public void onFailure(ApiResponse response) {
                            // A failed resend is reported through onResendRequested, the same call
                            // that the back button makes.
                            listener.onResendRequested();
                        }

                    };
                    // without the SMS gateway the code goes out from the device, as it did the first time
                    if (!smsService.shareOrSendSms(phoneNumber, code, callback)) {
                        smsService.sendInfoCodeSms(phoneNumber, code, callback);
                    }
                }
                else {
                    showMessage("Internal error, code or number not known!");
                    Log.e(TAG, "Internal error, code or number not known! code set = " + (code.length() != 0) +
                            ", number = " + phoneNumber);
                }
            }

        });

        return root;
    }

    protected void verifyCode() {
        final String correctCode = smsService.getPreferences()
                .getString(ManualVerifyFragment.PREF_CURRENT_CODE, "");
        // Requiring a stored code stops an empty entry from matching an empty stored value; when
        // no code is stored, every entry is rejected.
        if (correctCode.length() > 0) {
            final String text = codeInput.getText().toString();
            if (correctCode.equals(text)) {
                listener.onCodeVerified();
                return;
            }
        }
        showMessage("Incorrect code, please try again!");
    }

    @Override
    public boolean handleBackPress() {
        // The listener is notified, and the back press is reported as handled.
        listener.onResendRequested();
        return true;
    }

    @Override
    public void onPause() {
        // rootView is null if the view was never created, so the keyboard is hidden only when
        // there is a window token to use.
        if (rootView != null) {
            ((InputMethodManager)getActivity().
                    getSystemService(Context.INPUT_METHOD_SERVICE)).
                    hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        super.onPause();
    }

}
