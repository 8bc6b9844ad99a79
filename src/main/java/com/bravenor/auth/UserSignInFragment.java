/*
 * Collects a mobile number and a country code, checks it, stores it, and then makes sure SMS
 * permissions are held before handing control back to the host activity. The host activity must
 * implement SignInListener, and setSession must be called before the user submits, because
 * submitPhone writes the number to the session's preferences. The status message is kept in fields
 * so that text set before the view exists still shows once it is inflated. Once the permission
 * question is settled, by the system result, by the dialog or directly, onPermissionsGranted is
 * the signal to move on.
 */
package com.bravenor.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.audio.ServerManager;
import com.bravenor.dialog.CountryCodeDialog;

import java.util.regex.Pattern;

public class UserSignInFragment extends Fragment implements BackHandler {
    private static final String TAG = "UserSignInFragment";
    public static final int MESSAGE_COLOR_GREY = 0xFF585858;
    public static final int MESSAGE_COLOR_BLUE = 0xFF00BEFF;

    /**
     * Accepts either a plus followed by 11 to 13 digits, or exactly 10 bare digits. For example,
     * "+1" joined to "5551234567" gives "+15551234567", which has 11 digits after the plus and so
     * matches.
     */
    protected static final Pattern PHONE_PATTERN = Pattern.compile("^(\\+[0-9]{11,13}|[0-9]{10})$");

    public static final String PREF_TO_VERIFY_PHONE = "toVerifyPhone";
    public static final String PREF_VERIFIED_PHONE = "verifiedPhone";
    public static final String PREF_CURRENT_CODE = "codeToVerifyPhone";
    public static final String USER_PASSWORD = "password";


    /**
     * The hosting activity implements this. onPermissionsGranted means the number has been saved
     * and SMS access is settled.
     */
    public interface SignInListener {
        void onSignInBack();
        void onTermsClicked();
        void onPermissionsGranted();
    }

    public static final int REQUEST_PERMISSION_CODE_SMS = 243;
    /**
     * Static and rebuilt on every requestSmsPermissions call. The rationale dialog's OK button
     * reads it later, so it requests whatever the most recent call computed.
     */
    private static String[] REQUEST_PERMISSIONS;
    private boolean granted = false;

    SignInListener listener;

    Button registerButton;
    EditText phoneField;
    TextView messageView;
    TextView isdView;

    ServerManager session;

    View rootView;
    String message = "Verify your mobile number";
    /**
     * Static, so once a permission result has arrived it stays true for the rest of the process,
     * across fragment instances. It turns later refusals into a settings toast instead of a new
     * request.
     */
    private static boolean permissionAskedOnce = false;
    int messageColor = MESSAGE_COLOR_GREY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This cast throws ClassCastException at creation if the host activity does not implement
        // SignInListener.
        listener = (SignInListener) getActivity();
    }

    public void setSession(ServerManager session) {
        this.session = session;
    }

    public void showMessage(String message) {
        showColoredMessage(message, MESSAGE_COLOR_GREY);
    }

    /**
     * The fields are always updated, but the view only when it is inflated. onCreateView replays
     * the stored text through showMessage, so a blue message set before inflation shows grey.
     */
    public void showColoredMessage(String message, int color) {
        this.message = message;
        this.messageColor = color;
        if (messageView != null) {
            messageView.setText(this.message);
            messageView.setTextColor(this.messageColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in a field so that onPause can take its window token to hide the
        // keyboard.
        View rootView = this.rootView = inflater.inflate(R.layout.dialog_user_signin, null, false);

        registerButton = (Button)rootView.findViewById(R.id.dialog_user_register_button);
        phoneField = (EditText)rootView.findViewById(R.id.dialog_user_register_phone);
        // Touching the background hides the soft keyboard. Returning false leaves the touch
        // unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getActivity() != null) {
                    if (getActivity().getCurrentFocus() != null) {
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                    }
                }
                return false;
            }

        });
        // Enter is consumed on both down and up so the field never acts on it itself, while
        // submitPhone runs only once per press.
        phoneField.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        submitPhone();
                    }
                    return true;
                }
                return false;
            }
        });
        isdView = (TextView)rootView.findViewById(R.id.dialog_user_register_isd);
        isdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the currently shown code. A pick is written into isdView,
                // and any exception from dismissing is printed and swallowed so the chosen code
                // still stands.
                final CountryCodeDialog dialog = new CountryCodeDialog();
                dialog.setSelection(isdView.getText().toString(), new CountryCodeDialog.CountryCodeListener() {
                    @Override
                    public void onCodeSelected(String code) {
                        isdView.setText(code);
                        try {
                            dialog.dismiss();
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                dialog.show(getActivity().getSupportFragmentManager(), "selectisd");
            }

        });

        messageView = (TextView)rootView.findViewById(R.id.dialog_user_register_message);
        showMessage(message);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }

        });

        // The underline comes from a paint flag rather than from the text. A click is forwarded
        // only if a listener is set.
        TextView terms = (TextView)rootView.findViewById(R.id.dialog_user_terms);
        terms.setPaintFlags(terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        terms.setText("Terms and Privacy");
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTermsClicked();
                }
            }

        });

        return rootView;
    }

    /**
     * Works out which SMS permissions are missing. It shows an explaining dialog when the system
     * asks for a rationale, requests the permissions directly the first time, and shows a settings
     * toast after an earlier answer. If nothing is missing, it goes straight on.
     */
    private void requestSmsPermissions() {

        // Missing permissions are filled in order, read first and then send, leaving a null slot
        // when only one is missing.
        REQUEST_PERMISSIONS = new String[2];
        boolean showDialogToPermission = false;
        if ((ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED)){
            boolean permissionRequired = false;
            if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                REQUEST_PERMISSIONS[0] = android.Manifest.permission.READ_SMS;
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    REQUEST_PERMISSIONS[1] = android.Manifest.permission.SEND_SMS;
                }
            } else {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
                    REQUEST_PERMISSIONS[0] = android.Manifest.permission.SEND_SMS;
                }
            }
            // Example: read is granted and send is missing, so the array is [SEND_SMS, null] and
            // is trimmed to [SEND_SMS].
            if (REQUEST_PERMISSIONS[1] == null) {
                REQUEST_PERMISSIONS = new String[] { REQUEST_PERMISSIONS[0] };
            }
            // Platform permission names contain "permission", so every missing entry passes the
            // contains check. The first entry needing a rationale stops the loop.
            for (int i = 0; i < REQUEST_PERMISSIONS.length; i++) {
                if ((REQUEST_PERMISSIONS[i] == null))
                    continue;
                if (REQUEST_PERMISSIONS[i].contains("permission")) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(),
                            REQUEST_PERMISSIONS[i])) {
                        showDialogToPermission = true;
                        break;
                    }
                    permissionRequired = true;
                }
            }

            // OK requests the same array under the same request code. Cancel only closes, and
            // nothing more happens until the next submit.
            if (showDialogToPermission) {
                AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
                alertDialog.setTitle("Permissions Required");
                alertDialog.setMessage("PiQit requires SMS access permissions");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(REQUEST_PERMISSIONS, REQUEST_PERMISSION_CODE_SMS);
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            } else {
                //not permission granted yet
                if (permissionRequired && permissionAskedOnce) {
                    Toast.makeText(getContext(), "Grant piQit permissions in App Settings", Toast.LENGTH_SHORT).show();
                } else if (permissionRequired){
                    requestPermissions(REQUEST_PERMISSIONS,REQUEST_PERMISSION_CODE_SMS);
                } else if ((permissionAskedOnce == true) && (permissionRequired==false)) {
                    listener.onPermissionsGranted();
                    return;
                }
            }
        } else {
            // Both permissions are held, so the flow proceeds without any prompt.
            listener.onPermissionsGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Set before the results are checked, so even a denial counts as having asked.
        permissionAskedOnce = true;
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_SMS:
                // Every result must be granted and the array must not be empty: [GRANTED, DENIED]
                // gives false, and an empty result from an interrupted request also gives false.
                // On false the listener is not called, and the user has to submit again.
                granted = grantResults.length > 0;
                for (int i : grantResults) {
                    if (i == PackageManager.PERMISSION_DENIED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    listener.onPermissionsGranted();
                }
                break;
        }
    }

    protected boolean isValidPhone(String phone) {
        // matches() tests the whole string, so extra characters anywhere make the number invalid.
        return PHONE_PATTERN.matcher(phone).matches();
    }

    protected void submitPhone() {
        String phone = phoneField.getText().toString();
        String cc = isdView.getText().toString();
        // Only spaces, dashes and parentheses are stripped. Any other character, such as a dot,
        // stays and then fails the pattern.
        String newphone = phone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
        newphone = cc + newphone;
        // After the prefix is added, the length equals the code length only when nothing is left
        // of the typed number. For example, "( )" strips to "".
        if (newphone.length() == cc.length()) {
            showColoredMessage("Please enter your mobile number.", MESSAGE_COLOR_BLUE);
            phoneField.requestFocus();

        } else if (!isValidPhone(newphone)) {
            showColoredMessage("Please enter a valid mobile number.", MESSAGE_COLOR_BLUE);
            phoneField.requestFocus();

        } else {
            // commit writes synchronously, and this happens before the permission check, so the
            // number is stored even if the permission flow never finishes. It needs session to
            // have been set.
            session.getPreferences().edit().putString(PREF_TO_VERIFY_PHONE, newphone).commit();
            // Runtime permission prompts exist only from API 23. Below that, permissions are
            // granted at install, so the flow proceeds directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestSmsPermissions();
            } else {
                listener.onPermissionsGranted();
            }
        }

    }

    @Override
    public boolean handleBackPress() {
        listener.onSignInBack();
        return true;
    }

    @Override
    public void onPause() {
        // rootView is null until onCreateView has run. Otherwise the keyboard is hidden as the
        // fragment leaves the screen.
        if (rootView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
        super.onPause();
    }


}
