/*
 * Holds the signed-in user's profile in memory and in shared preferences, and calls the server for
 * login, sign-up and profile photo upload. The constructor loads every field from preferences.
 * login and signUp send a request through the service and, on success, call saveUser, which
 * updates fields and preferences together before the caller's callback runs. The profile photo is
 * kept in the service's image cache under "profile_photo". profileUrl carries the server's photo
 * location into the next saveUser or signUp.
 */
package com.bravenor.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

import com.bravenor.R;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.ImageProcessor;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;

public class UserManager {

    public static final String TAG = "Vaamana/UserManager";

    public SharedPreferences sharedPreferences;

    String name;
    String email;
    /**
     * Age and gender are kept as numeric strings that default to "0", so getAge and getGender can
     * parse them; a non-numeric value makes those getters throw NumberFormatException.
     */
    String age = "0";

    private String mAmazonPassword;
    private String mPvrPassword;

    private String mSignUp_Password;
    String username;
    String gender = "0";
    private String mPassword;
    NewsSourceManager userPrefs;

    boolean isSignedIn = false;

    String profileUrl;
    Future pendingUpload;

    com.b.a.a.a httpClient;

    boolean registered = false;

    /**
     * Maps nine language names to the indexes 0 to 8.
     */
    Map<String,Integer> languageCodes = new HashMap<String,Integer>();

    ServerManager service;

    /**
     * Keys missing from storage fall back to empty strings, "0", false, or a null photo URL.
     */
    public UserManager(ServerManager service, SharedPreferences preferences) {

        this.service = service;
        httpClient = service.getGetDataClient();

        sharedPreferences = preferences;
        userPrefs = new NewsSourceManager(sharedPreferences);

        username = sharedPreferences.getString("username", "");
        name = sharedPreferences.getString("name", "");
        registered = sharedPreferences.getBoolean("registered", false);
        email = sharedPreferences.getString("email", "");
        gender = sharedPreferences.getString("gender", "0");
        age = sharedPreferences.getString("age", "0");
        mPassword = sharedPreferences.getString("password", "");
        profileUrl = sharedPreferences.getString("profile_url", null);

        languageCodes.put("English", 0);
        languageCodes.put("Hindi", 1);
        languageCodes.put("Kannada", 2);
        languageCodes.put("Telugu", 3);
        languageCodes.put("Tamil", 4);
        languageCodes.put("Malayalam", 5);
        languageCodes.put("Marathi", 6);
        languageCodes.put("Bengali", 7);
        languageCodes.put("Punjabi", 8);
    }

    /**
     * Removes six keys from storage but leaves age, gender and every in-memory field untouched, so
     * isLoggedIn keeps its current answer for this instance.
     */
    public void clearPreferences() {
        sharedPreferences
                .edit()
                .remove("username")
                .remove("name")
                .remove("registered")
                .remove("email")
                .remove("password")
                .remove("profile_url")

                .commit();

    }

    public NewsSourceManager getPrefs() {
        return userPrefs;
    }

    /**
     * The answer depends only on a non-empty username, not on isSignedIn.
     */
    public boolean isLoggedIn() {
        Log.i(TAG, "username = " + username);

        //check if a username has been loaded or saved
        if (username == null || username.length() == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    public Bitmap getProfilePhoto() {
        if (service != null) {
            return service.getImageCache().getCache().getBitmap("profile_photo");
        }else {
            return null;
        }
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return Integer.parseInt(gender);
    }
    public int getAge() {
        Log.e(TAG, "mAge "  + age);
        return Integer.parseInt(age);
    }

    public void login(final String username, final String password,
                      final ResponseCallback callback) {
        ServerManager.ApiRequest request = new ServerManager.ApiRequest();
        request.url = DisplayUtils.getString(R.string.loginUrl);
        request.addNonKeyParam("passwd", password);
        request.addKeyParam("username", username);

        service.fetch(request, new ResponseCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                //set user as logged in now
                isSignedIn = true;
                //get user details from response data
                JSONObject data = response.root.optJSONObject("data");
                // These values are used as they are when the response has no data object, so age
                // and gender are then saved as empty strings rather than "0".
                String name = "", email = "", gender ="", age ="";
                if (data != null) {
                    name = data.optString("name");
                    email = data.optString("email");
                    age = data.optString("age");
                    gender = data.optString("gender");

                    // Empty values are replaced with "0" so the later parseInt calls in getAge and
                    // getGender succeed.
                    if(age.length() == 0)
                        age = "0";
                    if(gender.length() == 0)
                        gender = "0";

                    //check if profile photo present and fetch it
                    profileUrl = data.optString("profile_url");
                    // optString returns an empty string rather than null for a missing key, so
                    // this branch is taken even when no photo URL was sent.
                    if (profileUrl != null) {
                        try {
                            if (false) {
                                throw new FileNotFoundException(); //keeps the catch below reachable
                            }
                            savePhotoFromUrl(profileUrl);
                        }
                        catch (FileNotFoundException fe) {
                            fe.printStackTrace();
                        }
                    }
                }

                //save the user profile to preferences
                saveUser(username, name, password, email, age, gender);
                // The profile is saved, including the profileUrl just read, before the caller
                // hears of success, so the caller sees the new state.
                if (callback != null) {
                    callback.onSuccess(response);
                }

            }

            @Override
            public void onFailure(ApiResponse response) {
                if (callback != null) {
                    callback.onFailure(response);
                }
            }

        });


    }

    protected byte[] savePhotoFromUri(Uri imageUri) throws FileNotFoundException {

        // A null result from scaling skips caching but is still returned to the caller.
        byte[] bytes = ImageProcessor.scaleCropUri(imageUri, 100, 100);
        if (bytes != null) {
                service.getImageCache().getCache()
                .store("profile_photo", BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }

        return bytes;
    }

    protected byte[] savePhotoBytes(byte[] bytes) {
            service.getImageCache().getCache()
            .store("profile_photo", BitmapFactory.decodeByteArray(bytes, 0, bytes.length));

        return bytes;
    }

    protected void savePhotoFromUrl(String uri) {

        // The cache entry is written only when the loader delivers its result.
        service.getImageCache().loadImage(uri, null, new ImageDownloader.ResultCallback() {

            @Override
            public void onResult(Bitmap bitmap, boolean isCached) {
                service.getImageCache().getCache()
                .store("profile_photo", bitmap);
            }

        });
    }

    public Future getUploadFuture() {
        return pendingUpload;
    }

    public boolean uploadProfilePhoto(Object photoObject, final ResponseCallback callback) {

        // A null photo only deletes the cached copy; nothing is uploaded and the method returns
        // true.
        if (photoObject == null) {
            // Wipe any previous photos
            service.getImageCache().getCache()
            .delete("profile_photo");
        }
        else {

            // Save a copy for local use in app
            byte[] photo = null;
            try {
                if (photoObject == null) {
                    photo = savePhotoBytes(null);
                }
                else if (photoObject instanceof Bitmap) {
                    Bitmap image = (Bitmap)photoObject;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect here.
                    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    photo = savePhotoBytes(baos.toByteArray());
                }
                else if (photoObject instanceof Uri) {
                    photo = savePhotoFromUri((Uri)photoObject);
                }
            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
                // False is returned only when reading the URI fails; true means the upload was
                // started, and its outcome arrives through the callback.
                return false;
            }

            // Upload to server
            pendingUpload = service.uploadImage(photo, new ResponseCallback() {

                @Override
                public void onSuccess(ApiResponse response) {
                    // The image location is in the message
                    profileUrl = response.message;
                    if(callback!=null) {
                        callback.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(ApiResponse response) {
                    if(callback!=null)
                        callback.onFailure(response);
                }

            });
        }
        return true;

    }

    public void signUp(final String username, final String name, final String password, final String email, final String age, final String gender,
                       final ResponseCallback callback) {
        ServerManager.ApiRequest request = new ServerManager.ApiRequest();
        request.url = DisplayUtils.getString(R.string.signUpUrl);
        Log.e(TAG, "gender "+  gender + " age " + age);
        request.addKeyParam("username", username);
        request.addKeyParam("name", name);
        request.addKeyParam("email", email);
        request.addKeyParam("passwd", password);
        request.addKeyParam("gender", gender);
        request.addKeyParam("age", age);
        // profileUrl is set by an earlier successful upload or login, so uploading the photo
        // before sign-up attaches its URL to the request.
        if (profileUrl != null) {
            request.addNonKeyParam("profile_url", profileUrl);
        }

        service.fetch(request, new ResponseCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                Log.e(TAG, "gender "+  gender + " age " + age);
                // Values are saved exactly as passed, so age and gender must be numeric strings
                // for getAge and getGender to work.
                saveUser(username, name, password, email, age, gender);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onFailure(ApiResponse response) {
                // Response code 4 sets the "AppExpired" flag in the service's preferences before
                // the caller's failure callback runs.
                if(response.code == 4){
                    service.getPreferences().edit().putBoolean("AppExpired", true).commit();
                }
                if (callback != null) {
                    callback.onFailure(response);
                }
            }

        });

    }
    /**
     * Updates memory only; nothing is written to preferences until saveUser runs.
     */
    public void setUserDetails(String name, String email, String age, String gender) {
        this.name = name;
        this.email = email;
        this.age = age;
        this.gender = gender;
    }
    protected void saveUser(String username, String name, String password, String email, String age, String gender) {

        this.name = name;
        this.email = email;
        this.mPassword = password;
        this.age = age;
        this.gender = gender;
        this.username = username;

        // commit writes synchronously, so the stored profile is in place when saveUser returns;
        // profileUrl is written as it stands and may be null.
        sharedPreferences.edit()
        .putString("username", username)
        .putBoolean("registered", true)
        .putString("name", name)
        .putString("password", mPassword)
        .putString("email", email)
        .putString("age", age)
        .putString("gender", gender)
        .putString("profile_url", profileUrl)
        .commit();
        registered = true;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

}
