/*
 * Runs the app's single-activity interface. onCreate sets up display and device info, installs a
 * NewsServerManager as appComponent, starts the Realm store and registers one FragmentHandler per
 * screen id before the superclass runs. Screens open by id through showFragment, and
 * createFragment takes no arguments, so each call that opens a screen first stores its input in
 * one of the next* fields for the handler to read. Start-up goes from splash to the tour on a
 * first run, then home, then a crop screen if an image was shared. Camera and crop pictures go to
 * the image query, and its result opens one item, a list of matches or the ads activity.
 */
package com.bravenor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravenor.R;
import com.bravenor.ads.brand.BrandAdFragment;
import com.bravenor.ads.controllers.AdsMainActivity;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.AccountFragment;
import com.bravenor.auth.AutoVerifyFragment;
import com.bravenor.auth.BookmarksFolderFragment;
import com.bravenor.auth.BookmarksFragment;
import com.bravenor.auth.HistoryFragment;
import com.bravenor.auth.ManualVerifyFragment;
import com.bravenor.auth.UserRegisterFragment;
import com.bravenor.auth.UserSignInFragment;
import com.bravenor.camera.CameraFragment;
import com.bravenor.common.database.RealmManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.datautil.CurrentAdDataHolder;
import com.bravenor.common.models.dbmodels.AdMatch;
import com.bravenor.common.models.appmodels.Brand;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.models.appmodels.Poll;
import com.bravenor.common.models.appmodels.Quiz;
import com.bravenor.data.ArticleSettings;
import com.bravenor.device.DeviceInfo;
import com.bravenor.dialog.DistrictDialog;
import com.bravenor.feed.ApiResponse;
import com.bravenor.feed.ResponseCallback;
import com.bravenor.fragments.AboutFragment;
import com.bravenor.fragments.BaseSlidingMenuFragment;
import com.bravenor.fragments.CommentsListFragment;
import com.bravenor.fragments.CropFragment;
import com.bravenor.fragments.HomeFragment;
import com.bravenor.fragments.MainOptionsFragment;
import com.bravenor.fragments.MenuSettingsFragment;
import com.bravenor.fragments.MultipleMatchFragment;
import com.bravenor.fragments.NewsArticleView;
import com.bravenor.fragments.NewsInfoFragment;
import com.bravenor.fragments.NewsListFragment2;
import com.bravenor.fragments.NotificationSettingsFragment;
import com.bravenor.fragments.PollFragment;
import com.bravenor.fragments.ProgressFragment;
import com.bravenor.fragments.SettingsFragment;
import com.bravenor.fragments.SettingsFragment2;
import com.bravenor.fragments.SlidingMenuFragment;
import com.bravenor.fragments.SplashFragment;
import com.bravenor.fragments.TourFragment;
import com.bravenor.fragments.UserPreferenceFragment;
import com.bravenor.network.ConnectivityUtils;
import com.bravenor.news.NewsServerManager;
import com.bravenor.player.VideoPlayerFragment;
import com.bravenor.ui.CustomActionBar;
import com.bravenor.ui.ImageGalleryFragment;
import com.parse.bv;
import com.parse.cm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The app's start: makes the news server manager the app component, registers a handler for each
 * screen and answers the screens' calls to their host.
 */
public class MainActivity extends HomeBaseActivity implements ServerManager.ServerCallback,
        CustomActionBar.ActionBarListener, BaseSlidingMenuFragment.OnMenuOptionSelectedListener,
        SplashFragment.SplashListener, TourFragment.TourHost, MainOptionsFragment.OptionsHost,
        ScreenMarker, HomeFragment.HostCallbacks, NewsListFragment2.NewsListCallback,
        NewsInfoFragment.Callbacks, CommentsListFragment.CommentsActionListener,
        ImageGalleryFragment.GalleryCallback, VideoPlayerFragment.PlayerListener,
        UserSignInFragment.SignInListener, AutoVerifyFragment.AutoVerifyListener,
        ManualVerifyFragment.ManualVerifyListener, UserRegisterFragment.RegisterListener,
        AccountFragment.AccountActionListener, BookmarksFolderFragment.FolderActions,
        BookmarksFragment.ArticleClickListener, HistoryFragment.HistoryClickListener,
        AboutFragment.AboutListener, ProgressFragment.ProgressHost, CameraFragment.PictureListener,
        CropFragment.CropListener, MultipleMatchFragment.MultipleMatchListener,
        BrandAdFragment.BrandAdListener {
    /**
     * Tag under which the failures to read a shared image or a chosen photo are logged.
     */
    private static final String TAG = "MainActivity";
    /**
     * Keys passed to registerFragmentHandler and showFragment, beside the BaseSlidingMenuFragment
     * item ids that are registered and shown the same way.
     */
    public static final int ID_SPLASH = 100, ID_ARTICLE = 101, ID_COMMENTS = 102, ID_GALLERY = 103,
            ID_VIDEO = 104, ID_CAMERA = 105, ID_CROP = 106, ID_PROGRESS = 107, ID_MATCHES = 108,
            ID_AUTO_VERIFY = 110, ID_MANUAL_VERIFY = 111, ID_REGISTER = 112, ID_FOLDER = 113,
            ID_BRAND = 114, ID_POLL = 115;

    /**
     * Created while the activity is constructed, so the runnable that onSplashDelay posts runs on
     * the activity's thread, where showFragment is called from.
     */
    private final Handler handler = new Handler();
    /**
     * Set by the first onSplashDelay, so later calls schedule nothing and the move past the splash
     * is posted once.
     */
    private boolean splashDone = false;
    /**
     * Set each time the home handler builds its fragment; it stays null until then, which
     * onSectionEmpty and onPushNotificationChanged check for.
     */
    private MainOptionsFragment mainOptions;
    // what the next screen shows, handed over by the call that opens it
    private Entity nextEntity;
    /**
     * Read by the comments screen for its title and by the gallery for its images; for a brand
     * gallery it is a fresh News holding only the images.
     */
    private News nextArticle;
    private ArticleSettings nextSettings;
    /**
     * Position of the image the article gallery opens on, taken from openImage.
     */
    private int nextIndex;
    /**
     * Holds different things for different screens: the video or audio address, the bookmark
     * folder name, or a brand gallery's theme. Only the value set just before showFragment counts.
     */
    private String nextUrl;
    /**
     * Decoded shared image that the crop handler hands to CropFragment; finishTour clears it after
     * opening the crop screen, so a later start-up does not crop it again.
     */
    private Bitmap nextBitmap;
    private List<Entity> nextMatches;
    /**
     * The image query whose answer is still wanted; the callbacks compare against it, so clearing
     * it in hideProgress makes a late answer do nothing.
     */
    private Future<?> pendingQuery;
    /**
     * Id of the article whose video is playing, or null when none is; isAutoPlayed compares
     * against it.
     */
    private String playingId;
    /**
     * Makes onAppExpired show its dialog at most once, even when both onCreate and a server answer
     * report the expiry.
     */
    private boolean expiredShown;
    /**
     * A non-null value makes the gallery handler take its brand branch; openImage clears it so an
     * article gallery is not shown as a brand.
     */
    private Brand nextBrand;
    /**
     * Article view whose comment count onCommentPosted refreshes; null when the comments belong to
     * a brand.
     */
    private NewsArticleView commentedArticle;

    /** A handler whose screen shows with the action bar and can be left with back. */
    private abstract class ScreenHandler extends FragmentHandler {
        /**
         * Returned by getName, for example "Article" for the ID_ARTICLE handler.
         */
        private final String name;

        ScreenHandler(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * By default a screen is not top level; only the home handler overrides this to true.
         */
        @Override
        public boolean isTopLevel() {
            return false;
        }

        /**
         * By default a screen may be cleared; splash, tour, progress and both verify screens
         * override this to false.
         */
        @Override
        public boolean isClearable() {
            return true;
        }
    }

    /**
     * One screen holding the three settings lists, one under another; a public static class, so
     * the fragment manager can create it again, and a recreated one keeps the lists it restores.
     */
    public static class SettingsScreen extends Fragment {
        /**
         * Child lists are added only on a first creation: after recreation savedInstanceState is
         * non-null and the child fragment manager restores the three lists itself, so adding them
         * again would show each list twice.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            // The screen is only opened by this activity's settings handler, so its host is a
            // MainActivity and appComponent is already set.
            ServerManager appComponent = ((MainActivity) getActivity()).appComponent;
            MenuSettingsFragment menu = new MenuSettingsFragment();
            menu.setSession(appComponent);
            SettingsFragment2 main = new SettingsFragment2();
            main.setSession(appComponent);
            SettingsFragment more = new SettingsFragment();
            more.setPresenter(appComponent);
            // One transaction puts the three lists into the settings_menu_list, settings_main_list
            // and settings_more_list containers of the layout that onCreateView inflates.
            getChildFragmentManager().beginTransaction().add(R.id.settings_menu_list, menu)
                    .add(R.id.settings_main_list, main).add(R.id.settings_more_list, more).commit();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.settings_screen, container, false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Display data, device info, appComponent, the Realm store and the handlers are all ready
        // before super.onCreate runs. Any fragment the superclass recreates or shows can use them.
        DisplayUtils.initDisplay(this);
        DeviceInfo.PHONE_MODEL = Build.MODEL;
        DeviceInfo.ANDROID_VERSION = Build.VERSION.RELEASE;
        initAppComponent(new NewsServerManager(this));
        RealmManager.getInstance().init(getApplicationContext());
        registerScreens();
        super.onCreate(savedInstanceState);
        // a version that the server once answered as expired stays expired
        if (appComponent.getPreferences().getBoolean("AppExpired", false)) {
            onAppExpired();
        } else if (savedInstanceState == null) {
            // Only a fresh start shows the splash; a recreated activity keeps the screens it
            // restores.
            showFragment(ID_SPLASH);
        }
    }

    /**
     * The cast holds because onCreate installs a NewsServerManager as appComponent.
     */
    private NewsServerManager session() {
        return (NewsServerManager) appComponent;
    }

    /**
     * Each handler builds its fragment from appComponent and the next* fields as they stand when
     * showFragment is called for its id.
     */
    protected void registerScreens() {
        // The splash and the tour that follows it hide the action bar and the back button, and
        // cannot be cleared.
        registerFragmentHandler(ID_SPLASH, new ScreenHandler("Splash") {
            @Override
            public boolean isClearable() {
                return false;
            }

            @Override
            public boolean showsActionBar() {
                return false;
            }

            @Override
            public boolean hidesBackButton() {
                return true;
            }

            @Override
            public Fragment createFragment() {
                SplashFragment splash = new SplashFragment();
                splash.setAppState(appComponent);
                return splash;
            }
        });
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TAKE_A_TOUR, new ScreenHandler("Tour") {
            @Override
            public boolean isClearable() {
                return false;
            }

            @Override
            public boolean showsActionBar() {
                return false;
            }

            @Override
            public boolean hidesBackButton() {
                return true;
            }

            @Override
            public Fragment createFragment() {
                return new TourFragment();
            }
        });
        // The main screen with the options tabs; it is the only handler marked top level, and it
        // keeps its fragment in mainOptions.
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME, new ScreenHandler("Home") {
            @Override
            public boolean isTopLevel() {
                return true;
            }

            @Override
            public boolean hidesBackButton() {
                return true;
            }

            @Override
            public Fragment createFragment() {
                mainOptions = new MainOptionsFragment();
                mainOptions.enableHomeTab();
                mainOptions.setSession(session());
                return mainOptions;
            }
        });
        // Shows the entity that openEntity stored in nextEntity.
        registerFragmentHandler(ID_ARTICLE, new ScreenHandler("Article") {
            @Override
            public Fragment createFragment() {
                NewsInfoFragment article = new NewsInfoFragment(true);
                article.setImageLoader(appComponent.getImageLoader());
                article.pushEntity(nextEntity);
                article.setDataManager(session());
                return article;
            }
        });
        // Filled by onArticleLoaded for an article or by onSocialOpen for a brand, which both set
        // nextArticle and nextSettings first.
        registerFragmentHandler(ID_COMMENTS, new ScreenHandler("Comments") {
            @Override
            public Fragment createFragment() {
                CommentsListFragment comments = new CommentsListFragment();
                comments.bindPresenter(appComponent, MainActivity.this);
                comments.setPost(nextArticle.title, nextSettings);
                return comments;
            }
        });
        registerFragmentHandler(ID_GALLERY, new ScreenHandler("Gallery") {
            @Override
            public Fragment createFragment() {
                ImageGalleryFragment gallery = new ImageGalleryFragment();
                if (nextBrand != null) {
                    // a brand's images keep the picture in imgid, and a catalogue's url is the buy link
                    gallery.init(appComponent, nextArticle.images, nextBrand, 0, 1, nextUrl);
                } else {
                    // An article gallery opens at the picture the user tapped, stored in nextIndex
                    // by openImage.
                    gallery.init(appComponent, nextArticle.images, nextArticle, nextIndex);
                }
                return gallery;
            }
        });
        // Plays nextUrl, which is set by playVideo for non-YouTube videos and by playAudio.
        registerFragmentHandler(ID_VIDEO, new ScreenHandler("Video") {
            @Override
            public Fragment createFragment() {
                VideoPlayerFragment player = new VideoPlayerFragment();
                player.setVideoUrl(nextUrl);
                return player;
            }
        });
        // The camera fills the screen, and it starts with the filter index saved in appComponent.
        registerFragmentHandler(ID_CAMERA, new ScreenHandler("Camera") {
            @Override
            public boolean showsActionBar() {
                return false;
            }

            @Override
            public Fragment createFragment() {
                CameraFragment camera = new CameraFragment();
                camera.setFilterSettings(appComponent);
                camera.setFilterId(appComponent.getFilterIndex());
                return camera;
            }
        });
        // Crops the image in nextBitmap, either the one that was shared or the one set by
        // handleSharedImage.
        registerFragmentHandler(ID_CROP, new ScreenHandler("Crop") {
            @Override
            public Fragment createFragment() {
                CropFragment crop = new CropFragment();
                crop.setBitmap(nextBitmap);
                return crop;
            }
        });
        // Shown while the image query runs; it cannot be cleared, so the query's own back step is
        // what leaves it.
        registerFragmentHandler(ID_PROGRESS, new ScreenHandler("Progress") {
            @Override
            public boolean isClearable() {
                return false;
            }

            @Override
            public Fragment createFragment() {
                return new ProgressFragment();
            }
        });
        // Lists the matches stored by query when an answer has other than exactly one entity.
        registerFragmentHandler(ID_MATCHES, new ScreenHandler("Matches") {
            @Override
            public Fragment createFragment() {
                MultipleMatchFragment matches = new MultipleMatchFragment();
                matches.showEntities(appComponent, nextMatches);
                return matches;
            }
        });
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT, new ScreenHandler("Account") {
            @Override
            public Fragment createFragment() {
                // A signed-in user, or a saved verified phone number, gets the account screen. The
                // default "" has length 0, so a user who has neither gets the sign-in screen.
                if (appComponent.getUserManager().isLoggedIn()
                        || appComponent.getPreferences().getString(UserSignInFragment.PREF_VERIFIED_PHONE, "").length() > 0) {
                    AccountFragment account = new AccountFragment();
                    account.setSession(appComponent);
                    return account;
                }
                UserSignInFragment signIn = new UserSignInFragment();
                signIn.setSession(appComponent);
                return signIn;
            }
        });
        // The verification screens cannot be cleared, so the steps from sign-in to profile stay in
        // place.
        registerFragmentHandler(ID_AUTO_VERIFY, new ScreenHandler("Verify") {
            @Override
            public boolean isClearable() {
                return false;
            }

            @Override
            public Fragment createFragment() {
                AutoVerifyFragment verify = new AutoVerifyFragment();
                verify.setService(appComponent);
                return verify;
            }
        });
        registerFragmentHandler(ID_MANUAL_VERIFY, new ScreenHandler("Verify code") {
            @Override
            public boolean isClearable() {
                return false;
            }

            @Override
            public Fragment createFragment() {
                ManualVerifyFragment verify = new ManualVerifyFragment();
                verify.setService(appComponent);
                return verify;
            }
        });
        registerFragmentHandler(ID_REGISTER, new ScreenHandler("Profile") {
            @Override
            public Fragment createFragment() {
                UserRegisterFragment register = new UserRegisterFragment();
                register.setSession(appComponent);
                return register;
            }
        });
        // The editions item shows the same AccountFragment as the account item, without the
        // sign-in check.
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_CHANGE_SOURCE, new ScreenHandler("Editions") {
            @Override
            public Fragment createFragment() {
                AccountFragment account = new AccountFragment();
                account.setSession(appComponent);
                return account;
            }
        });
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_RECENT, new ScreenHandler("Recent") {
            @Override
            public Fragment createFragment() {
                HistoryFragment history = new HistoryFragment();
                history.setSession(appComponent);
                return history;
            }
        });
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BOOKMARKS, new ScreenHandler("Bookmarks") {
            @Override
            public Fragment createFragment() {
                BookmarksFolderFragment folders = new BookmarksFolderFragment();
                folders.setSession(appComponent);
                return folders;
            }
        });
        // Lists the bookmarks of the folder whose name onFolderSelected put in nextUrl.
        registerFragmentHandler(ID_FOLDER, new ScreenHandler("Folder") {
            @Override
            public Fragment createFragment() {
                BookmarksFragment bookmarks = new BookmarksFragment();
                bookmarks.setSession(appComponent);
                bookmarks.setFolderName(nextUrl);
                return bookmarks;
            }
        });
        // Loads the ad entity that openEntity stored in nextEntity.
        registerFragmentHandler(ID_BRAND, new ScreenHandler("Brand") {
            @Override
            public Fragment createFragment() {
                BrandAdFragment brand = new BrandAdFragment();
                brand.setDataManager(appComponent);
                brand.loadBrand(nextEntity);
                return brand;
            }
        });
        // Shows the Poll or Quiz that openEntity fetched and stored in nextEntity.
        registerFragmentHandler(ID_POLL, new ScreenHandler("Poll") {
            @Override
            public Fragment createFragment() {
                PollFragment poll = new PollFragment();
                poll.setSession(appComponent);
                poll.setEntity(nextEntity);
                return poll;
            }
        });
        // One handler instance serves two menu items, so both open the same kind of About screen.
        FragmentHandler about = new ScreenHandler("About") {
            @Override
            public Fragment createFragment() {
                AboutFragment about = new AboutFragment();
                about.setSession(appComponent);
                return about;
            }
        };
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_ABOUT, about);
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_EENADU, about);
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SETTINGS, new ScreenHandler("Settings") {
            @Override
            public Fragment createFragment() {
                return new SettingsScreen();
            }
        });
        // Reorder and preference title share this handler and both open the preference screen.
        FragmentHandler preferences = new ScreenHandler("Preferences") {
            @Override
            public Fragment createFragment() {
                UserPreferenceFragment preferences = new UserPreferenceFragment();
                preferences.setUser(appComponent);
                return preferences;
            }
        };
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_REORDER_NEWS, preferences);
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_USER_PREFERENCE_TITLE, preferences);
        registerFragmentHandler(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_PUSH_NOTIFICATION, new ScreenHandler("Notifications") {
            @Override
            public Fragment createFragment() {
                NotificationSettingsFragment notifications = new NotificationSettingsFragment();
                notifications.setSession(appComponent);
                return notifications;
            }
        });
    }

    @Override
    public BaseSlidingMenuFragment createDrawerFragment() {
        // The drawer menu gets the NewsServerManager view of appComponent.
        SlidingMenuFragment menu = new SlidingMenuFragment();
        menu.setSession(session());
        return menu;
    }

    @Override
    protected void handleSharedImage(Uri uri) {
        // The decoded image waits in nextBitmap until finishTour opens the crop screen. If reading
        // fails, only a log entry is written and nextBitmap keeps its previous value.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            nextBitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e(TAG, "Can't read shared image " + uri, e);
        }
    }

    // ServerManager.ServerCallback

    @Override
    public boolean ensureNetwork(Runnable retry) {
        // The offline banner changes through runOnUiThread, so this check can be called from a
        // thread other than the UI thread. The result is returned straight away.
        final boolean online = ConnectivityUtils.isOnline(this);
        if (internetMessageLayout != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    internetMessageLayout.setVisibility(online ? View.GONE : View.VISIBLE);
                }
            });
        }
        return online;
    }

    @Override
    public void onAppExpired() {
        // Work is posted to the UI thread because the expiry can be reported from a server answer.
        // Without the expiredShown check, each report would stack another dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || expiredShown) {
                    return;
                }
                expiredShown = true;
                // The dialog cannot be cancelled, and its only button finishes the activity, so an
                // expired version cannot be used past it.
                new AlertDialog.Builder(MainActivity.this)
                        .setMessage(R.string.app_expired)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    // CustomActionBar.ActionBarListener

    @Override
    public boolean onActionButtonClick(int actionButtonId) {
        // The camera button opens the camera screen; any other id returns false.
        if (actionButtonId == R.id.action_camera) {
            showFragment(ID_CAMERA);
            return true;
        }
        return false;
    }

    @Override
    public void onBackButtonShown() {
    }

    @Override
    public void onBackButtonHidden() {
    }

    // SplashFragment.SplashListener and TourFragment.TourHost

    @Override
    public void onSplashDelay(long ms) {
        // Only the first call schedules anything; repeated calls from the splash would otherwise
        // open home more than once.
        if (splashDone) {
            return;
        }
        splashDone = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A true result from markTagOnce for "TourShown" opens the tour; otherwise
                // finishTour goes straight to home.
                if (appComponent.markTagOnce("TourShown")) {
                    showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TAKE_A_TOUR);
                } else {
                    finishTour();
                }
            }
        }, ms);
    }

    @Override
    public void finishTour() {
        // Home opens first, so the crop screen for a shared image lies on top of it and back from
        // the crop returns home.
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
        // an image shared to the app opens its crop screen once the app has started, after the tour on a first run
        if (nextBitmap != null) {
            showFragment(ID_CROP);
            nextBitmap = null;
        }
    }

    // MainOptionsFragment.OptionsHost

    @Override
    public void selectPage(int index) {
    }

    @Override
    public boolean checkAndRun(Runnable runnable) {
        // The runnable runs on the caller's thread, and only when the device is online. A null
        // runnable just checks the network and updates the banner.
        if (!ensureNetwork(runnable)) {
            return false;
        }
        if (runnable != null) {
            runnable.run();
        }
        return true;
    }

    @Override
    public void setActionBarColor(String actionBarColor) {
        customActionBar.setCustomBackgroundColor(actionBarColor);
    }

    // HomeFragment.HostCallbacks and NewsListFragment2.NewsListCallback

    @Override
    public boolean isFeatureEnabled() {
        // Hosted screens are told the feature is off.
        return false;
    }

    @Override
    public void onItemSelected(Entity entity) {
        openEntity(entity);
    }

    @Override
    public void onNewsClicked(String contentId, List<Entity> newsList, int pos) {
        // Opens the item at pos in the list the caller passed; contentId is not used.
        openEntity(newsList.get(pos));
    }

    @Override
    public void onLoadMore(String countryId, String sourceId, String sourceTitle) {
    }

    @Override
    public void onItemAction(String contentId, Entity item) {
        openEntity(item);
    }

    @Override
    public void onSectionEmpty(String contentId, String contentSource) {
        // An empty section asks the main screen to try an earlier date; this does nothing if home
        // was never built.
        if (mainOptions != null) {
            mainOptions.tryPreviousDate(contentId, contentSource);
        }
    }

    /** Shows the item's screen: an ad's brand screen, else the article, poll or quiz, fetched first when only its summary is at hand. */
    public void openEntity(Entity entity) {
        // Stored first, so the article, brand and poll handlers can all read it.
        nextEntity = entity;
        // The ads check comes first, so an ad opens the brand screen even if it is a News.
        if (Entity.CATEGORY_ADS.equals(entity.category)) {
            showFragment(ID_BRAND);
        } else if (getCurrentFragment() instanceof NewsInfoFragment && entity instanceof News) {
            // the article screen on top keeps its own history of the articles opened from it
            ((NewsInfoFragment) getCurrentFragment()).showNews((News) entity);
        } else if (entity instanceof News) {
            showFragment(ID_ARTICLE);
        } else {
            // Items that are not News are fetched by id and category. A fetched News calls
            // openEntity again and takes the article branch, a Poll or Quiz opens the poll screen,
            // and any other type opens nothing.
            appComponent.getEntityParser().fetch(entity.id, entity.category, new ResponseCallback() {
                @Override
                public void onSuccess(ApiResponse response) {
                    if (response.processedResponse instanceof News) {
                        openEntity((Entity) response.processedResponse);
                    } else if (response.processedResponse instanceof Poll || response.processedResponse instanceof Quiz) {
                        nextEntity = (Entity) response.processedResponse;
                        showFragment(ID_POLL);
                    }
                }

                @Override
                public void onFailure(ApiResponse response) {
                    showMessage("Could not open this item");
                }
            });
        }
    }

    // BaseSlidingMenuFragment.OnMenuOptionSelectedListener

    @Override
    public void onItemClicked(int itemId) {
        // The drawer closes before any action, including those that open a dialog or another app.
        closeDrawer();
        switch (itemId) {
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TERMS:
                showTerms();
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_REFRESH:
                // the cached sections and news are dropped, and a new main screen fetches them again
                appComponent.getDataCache().flush();
                // After the flush the old screens are removed, so the new home is the only screen
                // and back does not return to stale data.
                fragmentStack.clear();
                showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_RATE:
                openUrl("market://details?id=" + getPackageName());
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SHARE:
                share(getString(R.string.app_name), "market://details?id=" + getPackageName());
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_BUG:
                // The mail intent has no recipient, only a subject made from the app name followed
                // by " feedback".
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " feedback"));
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_FOLLOW_ON_FACEBOOK:
                openUrl(getString(R.string.facebook_page));
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_DEFAULT_DISTRICT:
                DistrictDialog district = new DistrictDialog();
                district.setApp(appComponent);
                district.show(getSupportFragmentManager(), "district");
                break;
            default:
                // Any other menu id is shown through the handler registered under it, such as
                // home, bookmarks or settings.
                showFragment(itemId);
                break;
        }
    }

    @Override
    public boolean submitTask(Runnable task) {
        // Tasks run right away when online, as in checkAndRun.
        return checkAndRun(task);
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onSearchOpened() {
    }

    @Override
    public void onSettingsClosed() {
    }

    @Override
    public void onSourceSelected(String source) {
    }

    @Override
    public void onSectionSelected(String sectionId) {
    }

    @Override
    public void onOptionChecked(String option) {
        // Checking and unchecking both pass true, so a change in either direction makes the main
        // screen rebuild its subscriptions.
        onPushNotificationChanged(true);
    }

    @Override
    public void onOptionUnchecked(String option) {
        onPushNotificationChanged(true);
    }

    @Override
    public void onReorderRequested() {
    }

    @Override
    public void onPushNotificationChanged(boolean pushNotification) {
        // on: the main screen subscribes the channels of the sections not turned off; off: drop every channel
        if (pushNotification && mainOptions != null) {
            mainOptions.updatePushSubscriptions();
        } else if (!pushNotification) {
            for (Object channel : bv.c().u("channels")) {
                cm.b((String) channel);
            }
        }
    }

    @Override
    public boolean isNetworkAvailable(Runnable retry) {
        return ensureNetwork(retry);
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void showLogin() {
        // The account handler decides between sign-in and account, so showLogin and showProfile
        // open the same id.
        closeDrawer();
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
    }

    @Override
    public void showProfile() {
        closeDrawer();
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
    }

    @Override
    public void openUrl(String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public void closeMenu() {
        closeDrawer();
    }

    @Override
    public void showTerms() {
        // The terms string is read as HTML, so its markup is rendered in the dialog.
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(getString(R.string.terms)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void share(String title, String link) {
        // The subject is the title and the text is the title, a space and the link, sent through a
        // chooser titled with the same title.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, title + " " + link), title));
    }

    // NewsInfoFragment.Callbacks, NewsArticleView.NewsArticleListener and BrandAdFragment.BrandAdListener

    @Override
    public void pushEntity(Entity entity) {
        // The bookmark key is "Ads" for ad entities and "News" for all others. An article screen
        // on top then redraws its bookmark button to match.
        appComponent.getBookmarkStore().setBookmarkKey(entity,
                Entity.CATEGORY_ADS.equals(entity.category) ? "Ads" : "News");
        Fragment current = getCurrentFragment();
        if (current instanceof NewsInfoFragment) {
            ((NewsInfoFragment) current).updateBookmarkButton();
        }
    }

    @Override
    public void shareArticle(News article, ArticleSettings share) {
        // Shares the article's short address; the settings argument is not used.
        share(article.title, article.shortUrl);
    }

    @Override
    public void openSourceLink(String sourceLink, String source) {
        // A full address opens in the browser. Anything else is read as "category:id"; for example
        // "poll:42" opens category "poll" with id "42", "42" alone opens id "42" as news, and
        // "a:b:c" gives category "a" with id "c".
        if (sourceLink.contains("://")) {
            openUrl(sourceLink);
            return;
        }
        String[] parts = sourceLink.split(":");
        Entity entity = new Entity();
        entity.id = parts[parts.length - 1];
        entity.category = parts.length > 1 ? parts[0] : Entity.CATEGORY_NEWS;
        openEntity(entity);
    }

    @Override
    public void openImage(News article, int imageIndex, ArticleSettings socialData) {
        // Gallery input is set before the screen opens; nextBrand is cleared so the handler picks
        // the article branch.
        nextArticle = article;
        nextIndex = imageIndex;
        nextBrand = null;
        showFragment(ID_GALLERY);
    }

    @Override
    public void setVideoPlaying(boolean playing, String articleId) {
        // Pausing or stopping clears the id, so isAutoPlayed is false for every article again.
        playingId = playing ? articleId : null;
    }

    @Override
    public void showBars() {
        customActionBar.show();
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
    }

    @Override
    public boolean isAutoPlayed(String newsId) {
        // A null id never matches, and only the article recorded by setVideoPlaying answers true.
        return newsId != null && newsId.equals(playingId);
    }

    @Override
    public void playAudio(String audio) {
        // the player screen's MediaPlayer plays an audio address as well
        nextUrl = audio;
        showFragment(ID_VIDEO);
    }

    @Override
    public void playVideo(String videoUrl, boolean isYouTubeVideo) {
        // YouTube videos go to an outside viewer through openUrl; other addresses play in the
        // app's player screen.
        if (isYouTubeVideo) {
            openUrl(videoUrl);
        } else {
            nextUrl = videoUrl;
            showFragment(ID_VIDEO);
        }
    }

    @Override
    public void playVideo(Entity.Video video) {
        // The video's full address and YouTube flag decide the path, as in the two-argument
        // playVideo.
        playVideo(video.getFullURL(), video.youtube);
    }

    @Override
    public void refreshSocial() {
    }

    @Override
    public void pauseMedia() {
    }

    @Override
    public void onArticleLoaded(NewsArticleView articleView, News news, ArticleSettings socialData) {
        // The view is kept so that a posted comment can update the count shown on this article.
        commentedArticle = articleView;
        nextArticle = news;
        nextSettings = socialData;
        showFragment(ID_COMMENTS);
    }

    @Override
    public void setAdVisible(boolean visible) {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public boolean bookmarkBrand(Entity entity) {
        // Bookmarks go through pushEntity, which stores an ad under the "Ads" key; the result is
        // true in every case.
        pushEntity(entity);
        return true;
    }

    @Override
    public void unbookmarkBrand(Entity entity) {
        // A null key removes the entity's bookmark.
        appComponent.getBookmarkStore().setBookmarkKey(entity, null);
    }

    @Override
    public void openGallery(Brand brand, List<Entity.Image> images, String theme) {
        // The images are wrapped in a fresh News so the gallery handler can read
        // nextArticle.images for both kinds of gallery; the theme travels in nextUrl.
        nextArticle = new News();
        nextArticle.images = images.toArray(new Entity.Image[images.size()]);
        nextBrand = brand;
        nextUrl = theme;
        showFragment(ID_GALLERY);
    }

    @Override
    public void dialNumber(String number) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void onSocialOpen(BrandAdFragment fragment, Brand brand, ArticleSettings socialData) {
        // No article view is kept, so a posted comment updates nothing, and the comments screen
        // only gets the brand's title.
        commentedArticle = null;
        nextArticle = new News();
        nextArticle.title = brand.title;
        nextSettings = socialData;
        showFragment(ID_COMMENTS);
    }

    @Override
    public void shareBrand(Brand brand) {
        share(brand.title, brand.shortUrl);
    }

    @Override
    public void openWebLink(String url) {
        openUrl(url);
    }

    // CommentsListFragment.CommentsActionListener

    @Override
    public void onCommentPosted() {
        // Updates the count only when the comments came from an article view.
        if (commentedArticle != null) {
            commentedArticle.updateCommentCount();
        }
    }

    @Override
    public void onInputTouched() {
    }

    @Override
    public void onEditStarted() {
    }

    @Override
    public boolean isCommentAllowed() {
        // a comment goes out under the signed-in user's name
        if (appComponent.getUserManager().isLoggedIn()) {
            return true;
        }
        // A guest is sent to the account screen, which shows sign-in, and the comment is refused.
        showLogin();
        return false;
    }

    // ImageGalleryFragment.GalleryCallback and VideoPlayerFragment.PlayerListener

    @Override
    public void onGalleryReady() {
    }

    @Override
    public void onImageSelected(int index) {
    }

    @Override
    public void onPlaybackFinished(Fragment player) {
        // The end of playback leaves the player the same way the back button does.
        onBackPressed();
    }

    // sign-in, verification and profile

    @Override
    public void onSignInBack() {
        // the screen's own back handling called this: pop it without asking it again
        popFragmentStack();
    }

    @Override
    public void onTermsClicked() {
        showTerms();
    }

    /**
     * Once permissions are granted, verification by automatic code reading starts.
     */
    @Override
    public void onPermissionsGranted() {
        showFragment(ID_AUTO_VERIFY);
    }

    @Override
    public void onVerificationSucceeded() {
        // The number that was waiting for verification becomes the verified one, written with
        // commit. From then on the account handler picks the account screen even when the user is
        // not signed in.
        appComponent.getPreferences().edit().putString(UserSignInFragment.PREF_VERIFIED_PHONE,
                appComponent.getPreferences().getString(UserSignInFragment.PREF_TO_VERIFY_PHONE, "")).commit();
        showFragment(ID_REGISTER);
    }

    @Override
    public void onVerificationCancelled() {
        // The sign-in screen opens again, since no verified number was saved.
        showLogin();
    }

    @Override
    public void onVerificationTimeout() {
        // When automatic reading times out, the user types the code by hand.
        showFragment(ID_MANUAL_VERIFY);
    }

    @Override
    public void onCodeVerified() {
        // A code typed by hand finishes the same way as automatic verification.
        onVerificationSucceeded();
    }

    @Override
    public void onResendRequested() {
        // A resend request goes back to automatic verification.
        showFragment(ID_AUTO_VERIFY);
    }

    @Override
    public void onRegistered() {
        // A finished registration goes to the main screen.
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
    }

    @Override
    public void onSaved() {
        // back to the screen that opened the form, without asking the form (its back calls onBackRequested)
        popFragmentStack();
    }

    @Override
    public void onBackRequested() {
        // the screen's own back handling called this: pop it without asking it again
        popFragmentStack();
    }

    @Override
    public void onRegistrationFailed() {
        showMessage("Registration failed");
    }

    @Override
    public void onProfileSaving() {
        // the form's values are kept by the form; let the user choose the photo
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PROFILE_PHOTO);
    }

    /**
     * Request code that marks the photo choice in onActivityResult.
     */
    private static final int REQUEST_PROFILE_PHOTO = 201;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo is used only if the registration form is still the screen on top; otherwise
        // the result is ignored.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment current = getCurrentFragment();
        if (requestCode == REQUEST_PROFILE_PHOTO && resultCode == RESULT_OK && data != null
                && current instanceof UserRegisterFragment) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap photo = BitmapFactory.decodeStream(in);
                in.close();
                UserRegisterFragment register = (UserRegisterFragment) current;
                // a form without its view uploads the photo when it is shown again
                register.setImage = register.getView() == null;
                // If the photo cannot be read, only a log entry is written and the form keeps its
                // previous photo.
                register.setPhoto(photo);
            } catch (Exception e) {
                Log.e(TAG, "Can't read the chosen photo " + data.getData(), e);
            }
        }
    }

    // account, bookmarks and history

    @Override
    public void onEditProfileRequested() {
        showFragment(ID_REGISTER);
    }

    @Override
    public void onAddSourceRequested() {
        // Adding a source asks for a new bookmark folder name.
        onCreateFolder();
    }

    @Override
    public void onPrimarySourceChanged(String source) {
        // a new main screen, not the kept one, loads the sections of the chosen edition
        fragmentStack.clear();
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
    }

    @Override
    public void onRenameRequested(String folder) {
        onRenameFolder(folder);
    }

    @Override
    public void onSourceRemoved(String folder) {
        onDeleteFolder(folder);
    }

    @Override
    public void onFolderSelected(String folder) {
        // The folder name reaches the folder screen through nextUrl.
        nextUrl = folder;
        showFragment(ID_FOLDER);
    }

    @Override
    public void onCreateFolder() {
        // An empty starting name and a null oldName make the dialog create a folder.
        askFolderName("New folder", "", null);
    }

    @Override
    public void onRenameFolder(String folder) {
        // Renaming a null folder does nothing.
        if (folder != null) {
            askFolderName("Rename folder", folder, folder);
        }
    }

    @Override
    public void onDeleteFolder(String folder) {
        // The folder is removed first, then the screen on top shows the new list.
        appComponent.getBookmarkStore().removeFolder(folder);
        refreshFolders();
    }

    /** Asks for a folder name; a new, unused one makes a folder, or renames oldName when that is given. */
    private void askFolderName(String title, String name, final String oldName) {
        // The text is trimmed first. An empty name, or one already in getFolderNames(), closes the
        // dialog without any change, so renaming "News" to " News " does nothing.
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        input.setText(name);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = input.getText().toString().trim();
                        if (newName.length() == 0 || appComponent.getBookmarkStore().getFolderNames().contains(newName)) {
                            return;
                        }
                        if (oldName == null) {
                            appComponent.getBookmarkStore().addFolder(newName);
                        } else {
                            appComponent.getBookmarkStore().renameFolder(oldName, newName);
                        }
                        refreshFolders();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Shows the folders again on the screen that lists them. */
    private void refreshFolders() {
        // Only the folder list and the account screen show folders; on any other screen nothing
        // changes.
        Fragment current = getCurrentFragment();
        if (current instanceof BookmarksFolderFragment) {
            ((BookmarksFolderFragment) current).refreshFolders();
        } else if (current instanceof AccountFragment) {
            ((AccountFragment) current).refreshSources();
        }
    }

    @Override
    public void onArticleOpened(Entity entity) {
        openEntity(entity);
    }

    @Override
    public void onHistoryItemOpened(Entity entity) {
        openEntity(entity);
    }

    // AboutFragment.AboutListener

    @Override
    public void onServerChanged(boolean devMode) {
        // The saved preferences are dropped and the old screens removed, so only a new home loads
        // from the chosen server.
        appComponent.clearPreferences();
        // a new main screen, so the sections are fetched again from the chosen server
        fragmentStack.clear();
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
    }

    // camera, crop, image query and its matches

    @Override
    public void onPictureCaptured(final CameraFragment view, byte[] jpeg) {
        // The captured JPEG goes straight to the image query.
        query(jpeg, view);
    }

    @Override
    public boolean onBackPressed(CameraFragment view) {
        // Leaving the camera also cancels any query still running.
        hideProgress();
        return false;
    }

    @Override
    public void onCropped(Bitmap bitmap) {
        // The cropped bitmap is sent as a JPEG at quality 90, with no camera screen attached.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        query(jpeg.toByteArray(), null);
    }

    /** Sends the picture to the image query and opens what it matches. */
    private void query(byte[] jpeg, final CameraFragment camera) {
        // The progress screen opens before the query starts.
        showFragment(ID_PROGRESS);
        // The query's own Future is not known until queryImage returns. The array lets the
        // callback compare against it later, so an answer from a replaced or cancelled query does
        // nothing.
        final Future<?>[] self = new Future<?>[1];
        pendingQuery = self[0] = appComponent.queryImage(jpeg, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (pendingQuery != self[0]) {
                    return; // cancelled with back (hideProgress)
                }
                pendingQuery = null;
                // A first element of type AdMatch means a composite ad, which the ads activity
                // shows.
                List<?> found = (List<?>) response.processedResponse;
                if (!found.isEmpty() && found.get(0) instanceof AdMatch) {
                    // a composite ad: the matches are AdMatch, kept in CurrentAdDataHolder
                    openAd();
                    return;
                }
                @SuppressWarnings("unchecked")
                List<Entity> matches = (List<Entity>) response.processedResponse;
                // Exactly one match opens at once. Any other count, including zero, opens the
                // matches screen.
                if (matches.size() == 1) {
                    openEntity(matches.get(0));
                } else {
                    nextMatches = matches;
                    showFragment(ID_MATCHES);
                }
            }

            @Override
            public void onFailure(ApiResponse response) {
                if (pendingQuery != self[0]) {
                    return;
                }
                pendingQuery = null;
                // The error message is shown, then the back step leaves the progress screen.
                showMessage(response.message);
                onBackPressed();
            }
        });
    }

    /** Opens the ads screen for a composite ad's matches. */
    public void openAd() {
        // The ad data is prepared in CurrentAdDataHolder before the ads activity starts and reads
        // it.
        CurrentAdDataHolder.getInstance().mapAdMatchesGenerateMainAd();
        // the progress screen is left, so back from the ad returns to the screen before it
        onBackPressed();
        startActivity(new Intent(this, AdsMainActivity.class));
    }

    @Override
    public void hideProgress() {
        // Cancelling and clearing the query makes its answer, if it still arrives, fail the check
        // in the callbacks.
        if (pendingQuery != null) {
            pendingQuery.cancel(true);
            pendingQuery = null;
        }
    }

    @Override
    public void onEntitySelected(Entity entity, boolean rightAway) {
        // A chosen match opens like any other item; rightAway is not used.
        openEntity(entity);
    }

    @Override
    public void onNoneButtonClicked() {
        // When none of the matches fits, the camera opens again for another picture.
        showFragment(ID_CAMERA);
    }
}
