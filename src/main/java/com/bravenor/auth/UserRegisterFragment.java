/*
 * Shows a profile form with a name, an optional email, age-group and gender spinners and a profile
 * photo, and sends the entries through the session's user manager to register or save the user.
 * The hosting activity must implement RegisterListener, since onCreate casts it, and it receives
 * the registered, saved, failed, back and photo callbacks. The session may arrive before or after
 * the view is inflated, so bindSession runs from both setSession and onCreateView and does nothing
 * until the session, the view and the activity all exist. The registering flag starts true and
 * becomes false once a stored real name or email is found, which changes the button label, the
 * progress text and the success callback. Message text and colour are kept in fields, so a message
 * set before inflation is shown once the view exists.
 */
package com.bravenor.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.MySpinner;
import com.bravenor.ui.RoundedImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserRegisterFragment extends Fragment implements BackHandler {
    private static final String TAG = "UserRegisterFragment";
    private static final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * Colour codes for showColoredMessage; any value other than MESSAGE_COLOR_RED is drawn grey.
     */
    public static final int MESSAGE_COLOR_GREY = 0;
    public static final int MESSAGE_COLOR_RED = 1;

    private static Pattern emailPattern = Pattern.compile(EMAIL_PATTERN);

    public interface RegisterListener {
        void onRegistered();
        void onSaved();
        void onBackRequested();
        void onRegistrationFailed();
        void onProfileSaving();
    }

    RegisterListener listener;
    RoundedImageView photoView;
    EditText nameField;
    EditText emailField;
    TextView messageView;
    ServerManager session;
    View ageSeparator;
    View genderSeparator;
    View emailSeparator;
    View nameSeparator;
    View dialogView;
    MyImageView avatarView;
    Button submitButton;
    ProgressBar progressBar;
    MySpinner ageSpinner;
    MySpinner genderSpinner;
    View contentView;

    /**
     * Kept so text and colour set before the view exists can be applied in onCreateView.
     */
    String message = "";
    String imageUploadMessage;
    int messageColor = MESSAGE_COLOR_GREY;

    /**
     * Age group and gender hold the selected spinner position as a decimal string; "0" means the
     * first entry.
     */
    boolean registering = true;
    String ageGroup = "0";
    String gender = "0";
    /**
     * When true, bindSession uploads pendingImage instead of loading the stored photo, then clears
     * this flag.
     */
    public boolean setImage = false;
    Bitmap pendingImage = null;

    public void setSession(ServerManager session) {
        this.session = session;
        bindSession();
    }

    public void showMessage(String message) {
        showColoredMessage(message, MESSAGE_COLOR_RED);
    }

    /**
     * Always stores the message, but only paints it once messageView has been inflated.
     */
    public void showColoredMessage(String message, int color) {
        this.message = message;
        this.messageColor = color;
        if (messageView != null) {
            messageView.setText(this.message);
            updateMessageColor();
        }
    }

    /**
     * Needs the activity to resolve colour resources, so this is skipped while the fragment is
     * detached.
     */
    protected void updateMessageColor() {
        if (messageView != null && getActivity() != null) {
            if (messageColor == MESSAGE_COLOR_RED) {
                messageView.setTextColor(getActivity().getResources().getColor(R.color.red_color));
            } else {
                messageView.setTextColor(getActivity().getResources().getColor(R.color.gray_color));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Throws ClassCastException if the activity does not implement RegisterListener.
        listener = (RegisterListener) getActivity();
        super.onCreate(savedInstanceState);
    }

    /**
     * uploadPhoto returns at once if the view or session is missing; the bitmap stays in
     * pendingImage.
     */
    public void setPhoto(Bitmap pendingImage) {
        this.pendingImage = pendingImage;
        uploadPhoto(this.pendingImage, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Also stored in the contentView field, which uploadPhoto checks to tell whether the view
        // exists.
        final View contentView = this.contentView = inflater.inflate(R.layout.dialog_user_register, null, false);

        dialogView = contentView;
        avatarView=((MyImageView)contentView.findViewById(R.id.circular_border));
        nameField = (EditText)contentView.findViewById(R.id.dialog_user_register_name);
        emailField = (EditText)contentView.findViewById(R.id.dialog_user_register_email);

        submitButton = (Button)contentView.findViewById(R.id.button_text);

        ageSpinner = (MySpinner)contentView.findViewById(R.id.spinner);

        //for ageGroup values
        List<String> lstAgeGroup = new ArrayList<String>(Arrays.asList("15-24", "25-34", "35-44", "45-54", "55-64", "65+"));
        ageSpinner.setEntries(lstAgeGroup);
        ageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position becomes the age value; for example picking "35-44" (index 2) gives "2".
                ageGroup = position + "";
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                ageGroup = "0";
            }
        });

        //genderSpinner
        genderSpinner = (MySpinner)contentView.findViewById(R.id.spinner1);
        List<String> lstGendeGroup = new ArrayList<String>(Arrays.asList("Male", "Female"));
        genderSpinner.setEntries(lstGendeGroup);
        genderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // "0" is Male and "1" is Female, following the entry order above.
                gender = position + "";
            }

            public void onNothingSelected(AdapterView<?> parentView) {
                gender = "0";
            }
        });

        ageSeparator = contentView.findViewById(R.id.age_separator);
        genderSeparator = contentView.findViewById(R.id.gender_separator);
        nameSeparator = contentView.findViewById(R.id.separator_name);
        emailSeparator = contentView.findViewById(R.id.separator_email);

        if (getResources().getString(R.string.app_name).equals("ht")) {
            emailSeparator.setBackgroundColor(getResources().getColor(R.color.theme_color));
            genderSeparator.setBackgroundColor(getResources().getColor(R.color.theme_color));
            ageSeparator.setBackgroundColor(getResources().getColor(R.color.theme_color));
            nameSeparator.setBackgroundColor(getResources().getColor(R.color.theme_color));
        }

        // Each spinner gets half of the screen width left after 21dp. For example, on a 1080px
        // screen at density 3, (1080 - 63) / 2 = 508px.
        ageSpinner.getLayoutParams().width = (DisplayUtils.displayWidth - DisplayUtils.dpToPx(21.0F)) / 2;
        genderSpinner.getLayoutParams().width = (DisplayUtils.displayWidth - DisplayUtils.dpToPx(21.0F)) / 2;

        // Each separator underline gets the same width as the spinner above it.
        ageSeparator.getLayoutParams().width = ageSpinner.getLayoutParams().width;
        genderSeparator.getLayoutParams().width = ageSpinner.getLayoutParams().width;

        // A stored name other than the anonymous label means the profile already exists, so the
        // form switches to edit mode.
        if (session != null && session.getUserManager() != null && session.getUserManager().getName().length() > 0 &&
                !session.getUserManager().getName().equals(getResources().getString(R.string.anonymous))) {
            nameField.setText(session.getUserManager().getName());
            registering = false;
        }

        progressBar = (ProgressBar)contentView.findViewById(R.id.dialog_user_register_progress);
        progressBar.setVisibility(View.GONE);

        messageView = (TextView)contentView.findViewById(R.id.dialog_user_register_message);
        messageView.setText(message);

        if (!registering) {
            submitButton.setText("Save");
        }

        photoView = (RoundedImageView)contentView.findViewById(R.id.dialog_user_profile_photo);

        bindSession();

        return contentView;
    }

    public void bindSession() {
        // Runs from both setSession and onCreateView; only the call made once everything exists
        // gets past this.
        if (session == null || dialogView == null || getActivity() ==null) {
            return;
        }

        if (session != null && session.getUserManager() != null && session.getUserManager().getEmail().length() > 0 &&
                !session.getUserManager().getEmail().equals("dummy@example.com") &&
                !session.getUserManager().getEmail().equals("anonymous@example.com")) {
            emailField.setText(session.getUserManager().getEmail());
            registering = false;
        }

        //age & gender
        if (session != null && session.getUserManager() != null)
            ageSpinner.setSelection(session.getUserManager().getAge());

        // Stored age and gender are used directly as spinner positions.
        if (session != null && session.getUserManager() != null)
            genderSpinner.setSelection(session.getUserManager().getGender());

        updateMessageColor();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }

        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProfileSaving();
                }
                // The listener is notified first, then the form's current entries are stored
                // through setUserDetails.
                session.getUserManager().setUserDetails(nameField.getText().toString(), emailField.getText().toString(), ageGroup, gender);
            }
        });

        // A photo handed in through setImage is uploaded now; otherwise any stored photo is shown.
        if (setImage == false) {
            loadPhoto();
        } else {
            uploadPhoto(pendingImage, null);
            setImage = false;
        }

        emailField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
    }

    protected void onSubmit() {

        // The name is required. The email is optional but must match the pattern if given.
        // Submission goes ahead only when a listener exists.
        if (nameField.getText().toString().length() == 0) {
            showMessage("Please set your user name");
            nameField.requestFocus();

        } else if ((emailField.getText().toString().length() > 0) && (!isValidEmail(emailField.getText().toString()))) {
            showMessage("Please enter a valid email address");
            emailField.requestFocus();

        } else if (listener != null) {
            progressBar.setVisibility(View.VISIBLE);
            registerUser();
        }
    }

    protected boolean isValidEmail(String email) {

        Matcher matcher = emailPattern.matcher(email);
        return matcher.matches();
    }

    protected void registerUser() {
        if (registering) {
            showColoredMessage("Registering the user...", MESSAGE_COLOR_GREY);
        } else {
            showColoredMessage("Saving...", MESSAGE_COLOR_GREY);
        }

        // The verified phone comes from preferences and defaults to an empty string.
        String phone = session.getPreferences().getString(UserSignInFragment.PREF_VERIFIED_PHONE, "");
        String email = emailField.getText().toString();
        // each account gets its own random password, kept with the profile for later saves; an
        // account that still has the old shared one gets its own on this save
        String password = session.getUserManager().sharedPreferences.getString("password", "");
        if (password.length() == 0 || password.equals(UserSignInFragment.USER_PASSWORD)) {
            password = UUID.randomUUID().toString();
        }

        // A blank email is sent as the placeholder address, which bindSession later treats as no
        // email.
        session.getUserManager().signUp(phone,
                nameField.getText().toString(), password,
                email.length() == 0 ? "dummy@example.com" : email,
                ageGroup, gender, new ResponseCallback () {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        progressBar.setVisibility(View.GONE);
                        showColoredMessage("", MESSAGE_COLOR_GREY);
                        if (listener != null) {
                            if (registering) {
                                listener.onRegistered();
                            } else {
                                listener.onSaved();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiResponse response) {
                        progressBar.setVisibility(View.GONE);
                        // Only error code 4 also notifies the listener; every failure shows the
                        // retry message.
                        if (response.code == 4) {
                            if (listener !=null)
                               listener.onRegistrationFailed();
                        }
                        showColoredMessage("Registration failed.\n Please try again.", MESSAGE_COLOR_RED);
        }
    });
    }

    public void uploadPhoto(final Bitmap bitmap, final ResponseCallback callback) {
        // Does nothing unless there is a pending image, an inflated view and a session.
        if (pendingImage == null ||  contentView== null || session==null) {
            return;
        }

        showColoredMessage("Uploading your image...", MESSAGE_COLOR_GREY);
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled during the upload and is enabled again on success, on failure
        // and when the upload does not start.
        submitButton.setEnabled(false);

        // A false return means the upload did not start, so the failure cleanup runs at once. On
        // true, loadPhoto shows the user manager's current photo right away.
        if(!session.getUserManager().uploadProfilePhoto(bitmap, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                showMessage("");
                progressBar.setVisibility(View.GONE);
                submitButton.setEnabled(true);
                // The server's message is kept, and the outcome is passed on to the caller's
                // callback if one was given.
                imageUploadMessage = response.message;

                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ApiResponse response) {
                showMessage("Image upload failed. Please retry.");
                // After a failure the upload call is repeated with nulls and the default avatar is
                // restored.
                session.getUserManager().uploadProfilePhoto(null, null);
                progressBar.setVisibility(View.GONE);
                photoView.setBackgroundResource(R.drawable.avatar);

                submitButton.setEnabled(true);

                if (callback != null) {
                    callback.onFailure(response);
                }
            }
        })) {
            showMessage("Image upload failed. Please retry.");
            session.getUserManager().uploadProfilePhoto(null, null);
            photoView.setBackgroundResource(R.drawable.avatar);
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        } else {
            loadPhoto();
        }
    }

    public void loadPhoto() {
        // When there is no stored photo, the avatar and the image view are left unchanged.
        Bitmap bitmap = session.getUserManager().getProfilePhoto();
        if (bitmap != null) {
            avatarView.setVisibility(View.VISIBLE);
            photoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean handleBackPress() {

        // A back press during an unfinished upload cancels it and returns false, so the press is
        // not consumed; the next press reaches the listener and returns true.
        if ((session != null) && (session.getUserManager().getUploadFuture() != null) && (!session.getUserManager().getUploadFuture().isDone())) {
            Log.d(TAG, "future is cancelled");
            session.getUserManager().getUploadFuture().cancel(true);
            return false;
        }
        else if (listener != null) {
            listener.onBackRequested();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard bound to the form's window before pausing.
        if (dialogView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 0);
        }
        super.onPause();
    }

}
