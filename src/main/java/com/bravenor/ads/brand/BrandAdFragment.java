/*
 * Shows one native brand ad. Given an entity, it fetches the full brand through the server
 * manager, then loads or creates that brand's cached social data. It binds the images, captions
 * and a set of action buttons, drawn as a ring or as a row of equal-width buttons depending on the
 * brand's layout field. Button taps and lower action bar events are passed to the host activity,
 * which must implement the listener interface, and most taps also send an analytics event.
 * Vertical flings hide or show the options with an animation, and binding happens in whichever of
 * setBrand or onCreateView runs second.
 */
package com.bravenor.ads.brand;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.bravenor.R;
import com.bravenor.activity.BackHandler;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.analytics.EventTracker;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.Brand;
import com.bravenor.data.ArticleSettings;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.images.MyImageView;
import com.bravenor.images.ImageDownloader.ResultCallback;
import com.bravenor.ui.CircularLayout;
import com.bravenor.ui.CustomLowerActionBar;
import com.bravenor.ui.MyTextSwitcher;
import com.bravenor.ui.ToastUtils;
import com.bravenor.ui.accordion.CustomLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The host activity must implement BrandAdListener, since onCreate casts the activity to it; back
 * presses reach this fragment through BackHandler.
 */
public class BrandAdFragment extends Fragment implements BackHandler {
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are not acted on there.
     */
    public static final int REQUEST_PERMISSION_CODE_DIAL = 253;
    /**
     * Static, so every instance shares it; requestCallPermission rebuilds it as a one-slot array
     * on each call, and the rationale dialog's OK button reads it later.
     */
    private static String[] REQUEST_PERMISSIONS = null;
    private static final String TAG = "BrandsFragment";
    ViewGroup rootView;

    Brand brand;

    MyTextSwitcher captionSwitcher;

    private Tracker mTracker = null;

    MyImageView logoImage;

    CircularLayout circularOptions;
    GestureDetector gestureDetector;
    CustomLinearLayout linearOptions;
    Button buyButton;

    View videoButton, audioButton, infoButton, galleryButton, callButton, circularBuyButton;

    /**
     * Set by bindBrand from brand.layout; it chooses ring or row buttons and decides which
     * container the fling animations move.
     */
    boolean circularLayout = false;
    /**
     * Mirrors the bookmark icon; the bookmark click handler reads it to choose between adding and
     * removing.
     */
    boolean bookmarked = false;

    MyImageView brandImage;

    ServerManager dataManager;

    ArticleSettings socialData;

    /**
     * True by default, so onCreateView takes the action bar from the inflated layout; setActionBar
     * can replace it later.
     */
    boolean useActionBar = true;
    CustomLowerActionBar actionBar;

    BrandAdListener brandListener;

    /**
     * Entity passed to setEntity; shareEntity syncs it to the history store.
     */
    Entity entity = null;

    /**
     * optionsVisible tells the fling listener which direction is allowed next, and animating makes
     * it drop flings while an animation runs.
     */
    boolean optionsVisible = true;
    boolean animating = false;
    /**
     * Static, so it lasts across instances for the process; it separates a first permission
     * request from a later one where the platform offers no rationale.
     */
    private static boolean permissionAskedOnce = false;


    /**
     * Callbacks the host activity provides; navigation, playback, dialing and bookmarking all go
     * through these rather than being done here.
     */
    public interface BrandAdListener {

        void playVideo(Entity.Video video);

        void openGallery(Brand brand, List<Entity.Image> images, String theme);

        void dialNumber(String mPhNumber);

        boolean bookmarkBrand(Entity event);

        /**
         * Used as a gate before share and comments; only its boolean result is used, and false
         * makes the fragment call setLoading(false) instead.
         */
        boolean checkAndRun(Runnable runnable);

        void unbookmarkBrand(Entity entity);

        void playAudio(String url);

        void onSocialOpen(BrandAdFragment brandAdFragment, Brand mBrand, ArticleSettings socialData);

        void shareBrand(Brand mBrand);

        void openWebLink(String mBrandEcommUrl);

        void setLoading(boolean loading);

        void setAdVisible(boolean visible);

    }


    @Override
    public boolean handleBackPress() {
        // Makes the host show its ad again when leaving; returning false reports the press as not
        // handled here.
        if(brandListener!=null)
            brandListener.setAdVisible(true);

        return false;
    }

    public void setDataManager(ServerManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setActionBar(CustomLowerActionBar actionBar){
        this.actionBar = actionBar;

        // setupActionBar uses actionBar right away, so the bar passed in must be non-null.
        setupActionBar();
    }


    public void setupActionBar(){

        // Reset runs before the per-brand bookmark and web link settings below, so those are
        // applied last.
        actionBar.reset();

        if(brand!=null)
            updateBookmarkState();

        // The web link shows only when a brand is loaded and its url is non-empty.
        if(brand!=null && !brand.url.isEmpty())
            actionBar.showWebLink();
        else
            actionBar.hideWebLink();


        actionBar.setListener(new CustomLowerActionBar.ActionBarListener() {

            @Override
            public void onShareClicked() {

                if(brand == null)
                    return;

                if(brandListener!=null) {

                    // checkAndRun gets no runnable; when it returns false the tap ends with
                    // setLoading(false) and no event is sent.
                    if(brandListener.checkAndRun(null)) {

                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad share clicked ", brand.title + "-->" + brand.id);
                        openBrandShare();
                    }
                    else
                        brandListener.setLoading(false);
                }

            }

            @Override
            public void onCommentClicked() {

                // socialData is set by setBrand together with brand; taps before that are ignored.
                if(brand == null || socialData == null)
                    return;
                Log.d(TAG, "mSocialData " + socialData.comments.size());

                if(brandListener!=null) {

                    if (brandListener.checkAndRun(null)) {
                        Log.d(TAG, "mSocialData " + socialData.comments.size());
                        openComments();
                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad comment clicked ", brand.title + "-->" + brand.id);
                    } else
                        brandListener.setLoading(false);
                }
            }

            @Override
            public void onWebLinkClicked() {
                EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                        "Native Ad weblink clicked ", brand.title + "-->" + brand.id);
                if(brandListener!=null)
                    brandListener.openWebLink(brand.url);
            }

            @Override
            public void onBookmarkClicked() {

                if(brand == null)
                    return;

                if(brandListener!=null) {
                    Log.d(TAG, "mBrandsEventHandler " + bookmarked);

                    // bookmarked reflects the last add, remove or store lookup, so a tap toggles
                    // relative to what the icon shows.
                    if (!bookmarked) {
                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad add bookmark clicked ", brand.title + "-->" + brand.id);
                        addBookmark();
                    } else {
                        removeBookmark();
                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad remove bookmark clicked ", brand.title + "-->" + brand.id);
                    }
                }

            }
        });


    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null url does nothing.
        if(url != null) {
            try {
                if(!url.startsWith("http"))
                    url = "https://"+url;
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Precondition: the host activity implements BrandAdListener, otherwise this cast throws
        // ClassCastException.
        brandListener = (BrandAdListener) getActivity();

        // The tracker is created only when the analytics boolean resource is true and a holder
        // exists; otherwise mTracker stays null.
        if (getActivity() != null && getResources().getBoolean(R.bool.enableAnalytics)) {
            TrackerHolder holder = TrackerHolder.getInstance();

            if (holder != null) {
                mTracker = holder.getTracker(getActivity().getApplication());

            }
        }

        if (mTracker != null) {

            // Concatenating the int 1 appends the character 1 to the screen name before the screen
            // view is sent.
            mTracker.setScreenName("Android15 - Native Ad Rendered"+1);
            mTracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        }

    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment host attaches the returned view.
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.ads_layout, null);
        rootView = root;

        logoImage = (MyImageView) root.findViewById(R.id.brand_logo);
        brandImage = (MyImageView) root.findViewById(R.id.brand_image);
        brandImage.enableLoadingIndicator();

        captionSwitcher = (MyTextSwitcher) root.findViewById(R.id.brand_caption_text);

        gestureDetector = new GestureDetector(getActivity(), new FlingListener());

        // Returning true makes the image consume every touch, so the gesture detector receives the
        // whole sequence, including the down event a fling needs.
        brandImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector.onTouchEvent(event)) {
                }
                return true;
            }
        });

        circularOptions = (CircularLayout) root.findViewById(R.id.brand_circular_options);
        linearOptions = (CustomLinearLayout) root.findViewById(R.id.custom_linear_layout);
        buyButton = (Button) root.findViewById(R.id.ad_buy_button);

        // Clears any loading state the host shows while the ad opens.
        if(brandListener!=null)
            brandListener.setLoading(false);

        if(useActionBar)
            actionBar = (CustomLowerActionBar) root.findViewById(R.id.custom_lower_action_bar);

        // Covers the case where setBrand finished before the view existed and skipped its own
        // bindBrand call.
        if(brand!=null)
            bindBrand();

        return root;
    }


    protected void addBookmark() {

        // The bookmark is marked only when the host reports success, so a failed add leaves the
        // icon off.
        if(brandListener.bookmarkBrand(brand)) {
            Log.d(TAG, "addBookmark");
            setBookmarked();
        }
    }

    public void updateBookmarkState() {

        // count stays 0 when dataManager is null or the lookup throws, since the catch swallows
        // the error; both cases clear the bookmark.
        int count = 0;

        try {
            // A non-empty stored key for the brand means it is bookmarked, and a key of length 0
            // counts as not bookmarked.
            count = dataManager.getBookmarkStore().getBookmarkKey(brand).length();
        } catch (Exception ignored) {
        }

        if (dataManager!=null && brand!=null && count > 0)
            setBookmarked();
        else
            clearBookmark();
    }


    protected void setBookmarked() {

        if(actionBar!=null)
            actionBar.setBookmark(true);

        bookmarked = true;
    }

    protected void clearBookmark() {

        if(actionBar!=null)
            actionBar.setBookmark(false);

        bookmarked = false;
    }

    protected void removeBookmark() {

        brandListener.unbookmarkBrand(brand);
        actionBar.setBookmark(false);
        bookmarked = false;
    }

    @Override
    public void onResume() {

        // The switcher exists only after onCreateView, hence the null check before resuming.
        if(captionSwitcher!=null)
            captionSwitcher.resumeCycling();

        super.onResume();
    }


    @Override
    public void onDestroy() {

        if(captionSwitcher!=null)
            captionSwitcher.stopCycling();

        // Saves socialData, which may now hold comments fetched during the session, to the entity
        // store; a failed write is only logged.
        if(dataManager!=null && brand!=null) {

            brand.nativeAd = 1;

            try {
                dataManager.getEntityStore().save(socialData);
            }
            catch(Exception e){
                Log.e(TAG,"Could not write social data to cache");

            }
        }

        super.onDestroy();
    }

    public void setEntity(Entity event){

        // Keeps the entity for shareEntity, then starts the fetch of the full brand.
        this.entity = event;
        loadBrand(event);
    }


    public void loadBrand(Entity event){

        // On success the parsed brand goes to setBrand, which binds it only if the view is ready
        // and the fragment attached.
        ResponseCallback callback  = new ResponseCallback(){
            @Override
            public void onSuccess(ApiResponse result){

                // processedResponse is expected to be a Brand; any other type makes this cast
                // throw.
                Entity event = (Entity) result.processedResponse;
                setBrand((Brand)event);

            }
            @Override
            public void onFailure(ApiResponse errorResult) {
                // Skips the toast once the fragment is detached, because there is no activity to
                // show it in.
                if(getActivity() != null)
                    ToastUtils.makeToast(getActivity(), "Could not open this Ad", Toast.LENGTH_SHORT).show();
            }
        };

        // Requires setDataManager to have run first; the event's id and category identify the
        // brand to fetch.
        dataManager.getEntityParser().fetch(event.id, event.category, callback);

    }


    public void setBrand(Brand brand) {

        this.brand = brand;
        // Social data is cached per brand id; on a miss a fresh record is created and saved, so
        // later loads find it.
        socialData = dataManager.getEntityStore().load(this.brand.id);

        if(socialData==null) {
            socialData = new ArticleSettings(this.brand);
            dataManager.getEntityStore().save(socialData);
        }
        // The server manager is attached on every load, cached records included, before comments
        // are fetched.
        socialData.setServerManager(dataManager);

        socialData.fetchComments(null);
        this.brand.nativeAd = 1;

        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                "Native Ad ", this.brand.title + "-->" + this.brand.id);
        // Binds now only if the view exists and the fragment is attached. Otherwise onCreateView
        // binds once it inflates.
        if(rootView!=null && getActivity()!=null)
            bindBrand();
    }


    public void shareEntity(){

        // Does nothing before both setEntity and setDataManager have run.
        if(dataManager!=null && entity!=null){

            dataManager.getHistoryStore().sync(entity, null);
        }


    }


    public void bindBrand(){

        // Both callers can run early, so nothing binds until the view and the brand exist.
        if(rootView == null|| brand == null)
            return;

        if(actionBar != null)
            setupActionBar();

        dataManager.getImageCache().loadImage(brand.adImageUrl, brandImage);

        // The region comes from the user's primary news source; restricted regions get the bar's
        // restriction applied.
        String regionCode = dataManager.getUserManager().getPrefs().getPrimaryNewsSource();

        if(actionBar!=null && NewsSourceManager.isRestrictedDevice(regionCode))
            actionBar.applyRegionRestriction();

        if(brand.captions != null) {
            captionSwitcher.startCycling(brand.captions, 3000);
            captionSwitcher.setVisibility(View.VISIBLE);

        } else {
            captionSwitcher.setVisibility(View.GONE);
        }

        // Needs an attached activity; setBrand checks this before calling, and onCreateView runs
        // while attached.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Buttons are collected in display order: gallery, audio, video, circular buy, info, call.
        // The capacity of 5 is only a starting size, so all six still fit.
        List<View> viewsList = new ArrayList<View>(5);

        // layout must be non-null; any value other than exactly "circular" gives the linear row.
        if(brand.layout.equals("circular"))
            circularLayout = true;
        else
            circularLayout = false;

        Log.d(TAG,"mBrand.logo_url" + brand.logo_url);

        // The logo stays hidden until the image cache callback fires; the callback shows it
        // whatever the success flag is.
        logoImage.setVisibility(View.GONE);

        if( brand.logo_url !=null && brand.logo_url.length()>0) {

            dataManager.getImageCache().loadImage(brand.logo_url, logoImage, new ResultCallback() {
                @Override
                public void onResult(Bitmap bitmap, boolean success) {
                    logoImage.setVisibility(View.VISIBLE);
                }
            });
        }

       // The gallery button appears only with a listener and at least one image.
       if(brandListener!=null && brand.images!=null && brand.images.size()>0) {

            if(!circularLayout)
                galleryButton = createLinearButton(layoutInflater, R.drawable.ic_ad_gallery, "Gallery");
            else
                galleryButton = createCircularButton(layoutInflater, R.drawable.ic_ad_gallery, "Gallery");

            viewsList.add(galleryButton);

            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                            "Native Ad Gallery Button clicked ", brand.title + "-->" + brand.id);
                    brandListener.openGallery(brand, brand.images, brand.theme);
                }
            });

        }

        if(brand.audioUrl != null && brand.audioUrl.length() > 0) {

            if(!circularLayout)
                audioButton = createLinearButton(layoutInflater, R.drawable.ic_ad_audio, "Audio");
            else
                audioButton = createCircularButton(layoutInflater, R.drawable.ic_ad_audio, "Audio");

            viewsList.add(audioButton);

            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                            "Native Ad Audio Button clicked ", brand.title + "-->" + brand.id);
                    brandListener.playAudio(brand.audioUrl);
                }
            });
        }

        // The video button always plays the first entry of the array.
        if(brand.video != null && brand.video.length > 0) {

            if(!circularLayout)
                videoButton = createLinearButton(layoutInflater, R.drawable.ic_ad_video, "Video");
            else
                videoButton = createCircularButton(layoutInflater, R.drawable.ic_ad_video, "Video");

            viewsList.add(videoButton);

            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                            "Native Ad Video Button clicked ", brand.title + "-->" + brand.id);
                    brandListener.playVideo(brand.video[0]);
                }
            });
        }

        // The theme is hex digits without the hash, e.g. "FF5722" parses as #FF5722;
        // Color.parseColor throws IllegalArgumentException on any other text.
        if (brand.theme != null && brand.theme.length() > 0) {
            buyButton.setBackgroundColor(Color.parseColor("#"+brand.theme));
        }

        // ecommUrl, reviewsUrl and phNumber must be non-null here; an empty string leaves out that
        // action.
        if(brand.ecommUrl.length() > 0) {

            // The linear layout wires the fixed buy button from the inflated layout, while the
            // circular layout adds a separate buy button to the ring.
            if(!circularLayout) {

                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad Buy Button clicked ", brand.title + "-->" + brand.id);
                        openUrl(brand.ecommUrl);
                    }
                });
            }
            else {

                circularBuyButton = createCircularButton(layoutInflater, R.drawable.ic_ad_buy, "Buy");

                viewsList.add(circularBuyButton);

                circularBuyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                                "Native Ad Buy Button clicked ", brand.title + "-->" + brand.id);
                        openUrl(brand.ecommUrl);
                    }
                });
            }
        } else {

            // Without a shop url the fixed buy button is hidden in either layout.
            buyButton.setVisibility(View.GONE);
        }

        if(brand.reviewsUrl.length() > 0) {

            if(!circularLayout)
                infoButton = createLinearButton(layoutInflater, R.drawable.ic_ad_reviews, "Info");
            else
                infoButton = createCircularButton(layoutInflater, R.drawable.ic_ad_reviews, "Info");

            viewsList.add(infoButton);

            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                            "Native Ad Info Button clicked ", brand.title + "-->" + brand.id);
                    brandListener.openWebLink(brand.reviewsUrl);
                }
            });
        }

        if(brand.phNumber.length() > 0) {

            if(!circularLayout)
                callButton = createLinearButton(layoutInflater, R.drawable.ic_ad_call, "Call");
            else
                callButton = createCircularButton(layoutInflater, R.drawable.ic_ad_call, "Call");

            viewsList.add(callButton);

            callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    EventTracker.sendEvent(mTracker, "Android15 - Native Ad",
                            "Native Ad Call Button clicked ", brand.title + "-->" + brand.id);

                    // API 23 and later needs a runtime grant for CALL_PHONE, while older versions
                    // dial directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestCallPermission();
                    } else {
                        brandListener.dialNumber(brand.phNumber);
                    }
                }
            });
        }



        if(circularLayout) {
            // In circular mode the buttons form a ring and the row is hidden; both containers send
            // touches to the same gesture detector, so flings over them also hide or show the
            // options.
            circularOptions.layoutCircle(viewsList);

            circularOptions.setVisibility(View.VISIBLE);

            circularOptions.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                    }
                    return true;
                }
            });
            linearOptions.setVisibility(View.GONE);
            optionsVisible = true;
        }
        else {

            linearOptions.addEqualWidthViews(viewsList);
            linearOptions.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (gestureDetector.onTouchEvent(event)) {
                    }
                    return true;
                }
            });

            circularOptions.setVisibility(View.GONE);
            linearOptions.setVisibility(View.VISIBLE);

            // Applies the buy visibility rule again because an earlier fling may have hidden the
            // button.
            if(brand.ecommUrl!=null && brand.ecommUrl.length()>0)
                buyButton.setVisibility(View.VISIBLE);
            else
                buyButton.setVisibility(View.GONE);

            // Each binding starts with the options shown, which resets the direction the next
            // fling must take.
            optionsVisible = true;
        }

    }


    protected View createCircularButton(LayoutInflater layoutInflater, int drawableId, String buttonText) {
        // Ring buttons use their own layout and are not given the theme color.
        View button = layoutInflater.inflate(R.layout.ad_button_layout, null);

        MyImageView buttonImage = (MyImageView)button.findViewById(R.id.ad_button_image);
        TextView buttonTextView = (TextView)button.findViewById(R.id.ad_button_text);

        buttonImage.setImageResource(drawableId);

        buttonTextView.setText(buttonText);
        return button;
    }


    protected View createLinearButton(LayoutInflater layoutInflater, int drawableId, String buttonText) {

        // Row buttons use a different layout and take the brand theme as their background.
        View button = layoutInflater.inflate(R.layout.ad_button_layout1, null);

        Log.d(TAG,"them color " + brand.theme);

        if (brand.theme != null && brand.theme.length() > 0) {
            button.setBackgroundColor(Color.parseColor("#"+brand.theme));
        }


        MyImageView buttonImage = (MyImageView)button.findViewById(R.id.ad_button_image);
        TextView buttonTextView = (TextView)button.findViewById(R.id.ad_button_text);

        buttonImage.setImageResource(drawableId);

        buttonTextView.setText(buttonText);
        return button;
    }


    public void openBrandShare(){

        brandListener.shareBrand(brand);
    }

    public void openComments(){

        // Passes this fragment so the host can call back into it.
        brandListener.onSocialOpen(this, brand, socialData);
    }


    /** Asks for the call permission before dialing, used on Android 6.0 and later. */
    private void requestCallPermission() {

        // Rebuilt on every tap; it has one slot because only CALL_PHONE is requested.
        REQUEST_PERMISSIONS = new String[1];
        boolean shouldShowRequestPermissionRationale = false, needRequestPermissions = false, requestPermanentlyDenied = false;

        // When the permission is already granted, the number is dialed at once and the request
        // flow is skipped.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED)
        {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                REQUEST_PERMISSIONS[0] = Manifest.permission.CALL_PHONE;
            }
        } else {
            // permission is already granted.
            brandListener.dialNumber(brand.phNumber);
            return;
        }

        for (int i = 0 ; i < REQUEST_PERMISSIONS.length; i++) {
            // Platform permission names contain "permission", so a filled slot counts and an empty
            // one is skipped.
            if (REQUEST_PERMISSIONS[i] != null && REQUEST_PERMISSIONS[i].contains("permission")) {
                needRequestPermissions = true;

                // The platform returns true when the user denied once before without blocking
                // further prompts; false means either never asked or permanently denied, which
                // permissionAskedOnce tells apart below.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), REQUEST_PERMISSIONS[i])) {
                    shouldShowRequestPermissionRationale = true;
                    break;
                } else {
                    requestPermanentlyDenied = true;
                }
            }
        }

        // Trace: on the first tap there is no rationale and no prior ask, so the request is made;
        // after one denial the dialog explains first; after a permanent denial the toast points to
        // settings.
        if (shouldShowRequestPermissionRationale) {
            AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
            dialog.setTitle("Permissions Required");
            dialog.setMessage("ShopLens requires Call access permissions");
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request starts only when the user accepts the explanation; cancel just
                    // closes the dialog.
                    requestPermissions(REQUEST_PERMISSIONS, REQUEST_PERMISSION_CODE_DIAL);
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else if (requestPermanentlyDenied && permissionAskedOnce) {
            Toast.makeText(getContext(), "Grant ShopLens permissions in App Settings", Toast.LENGTH_SHORT).show();
        } else if (needRequestPermissions) {
            // The flag is set before the system prompt, so a later tap with no rationale is read
            // as a permanent denial.
            permissionAskedOnce = true;
            requestPermissions(REQUEST_PERMISSIONS, REQUEST_PERMISSION_CODE_DIAL);
        } else if (permissionAskedOnce && !needRequestPermissions) {//request already granted
            brandListener.dialNumber(brand.phNumber);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any result, for any request code, marks the permission as asked.
        permissionAskedOnce = true;


        switch (requestCode) {
            case REQUEST_PERMISSION_CODE_DIAL:

                boolean permissionGranted = true;
                // Permission counts as granted only if no entry is PERMISSION_DENIED; one denial
                // blocks dialing.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        permissionGranted = false;
                        break;
                    }
                }

                if (permissionGranted) {
                    brandListener.dialNumber(brand.phNumber);
                }
                return;

        }

    }


    /**
     * Turns vertical flings over the image or the options into hide and show animations.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            Log.d(TAG,"onFling");

            // Flings during an animation are consumed and ignored, so two animations never
            // overlap.
            if(animating)
                return true;

            // Both events are needed, plus more than 10 in both vertical speed and vertical
            // travel; e.g. a drag from y 400 to 600 at speed 1500 passes, while one from 400 to
            // 405 does not.
            if ((e1!=null && e2!=null) && (Math.abs(velocityY)> 10) && Math.abs(e1.getY()-e2.getY())> 10){

                // A downward swipe (end y larger) hides the options only when they are shown; an
                // upward swipe shows them only when hidden; any other fling does nothing.
                if ((e1.getY() < e2.getY())  && optionsVisible){ // slide down (hide element)


                    Animation animEvent = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_fade_out);
                    animEvent.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The flags flip when the animation starts, so a second fling in the
                            // same direction is refused right away.
                            animating = true;
                            optionsVisible = false;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The views go GONE after the animation so the faded options stop
                            // taking space and touches.
                            animating = false;
                            if(!circularLayout) {
                                linearOptions.setVisibility(View.GONE);
                                buyButton.setVisibility(View.GONE);
                            }
                            else
                                circularOptions.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    if(!circularLayout) {
                        if(linearOptions!=null) {
                            // The row and the buy button share one 400 ms animation, while the
                            // ring hides over 600 ms.
                            animEvent.setDuration(400);
                            linearOptions.startAnimation(animEvent);
                            buyButton.startAnimation(animEvent);
                        }
                    }
                    else {
                        if(circularOptions!=null) {
                            animEvent.setDuration(600);
                            circularOptions.startAnimation(animEvent);
                        }
                    }
                } else if ((e1.getY() > e2.getY())  && !optionsVisible){ // slide up (show element)

                    Animation animEvent =
                            AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_fade_in);
                    animEvent.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if(brand.theme != null &&  brand!=null && brand.ecommUrl.length()>0)
                                buyButton.setVisibility(View.VISIBLE);
                            else
                                buyButton.setVisibility(View.GONE);

                            animating = true;
                            optionsVisible = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Final visibility follows the same shop-url rule bindBrand uses for
                            // the buy button.
                            animating = false;

                            if(!circularLayout) {
                                linearOptions.setVisibility(View.VISIBLE);

                                if(brand!=null && brand.ecommUrl.length()>0)
                                    buyButton.setVisibility(View.VISIBLE);
                                else
                                    buyButton.setVisibility(View.GONE);
                            }
                            else
                                circularOptions.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    if(!circularLayout) {
                        if(linearOptions!=null) {
                            animEvent.setDuration(400);
                            linearOptions.startAnimation(animEvent);
                            if(brand.theme != null && brand.theme.length()>0)
                                buyButton.startAnimation(animEvent);
                        }
                    }
                    else {
                        if(circularOptions!=null) {
                            // The ring slides back in over 500 ms, faster than its 600 ms hide.
                            animEvent.setDuration(500);
                            circularOptions.startAnimation(animEvent);
                        }
                    }
                }
            }

            // Every fling is reported as handled, including those ignored above.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // Returning false leaves single taps unhandled by this listener.
            return false;
        }

    }


}
