package com.bravenor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.View;

import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.device.DeviceInfo;
import com.bravenor.fragments.BaseSlidingMenuFragment;
import com.bravenor.fragments.HomeFragment;
import com.bravenor.fragments.MainOptionsFragment;
import com.bravenor.fragments.NewsListFragment2;
import com.bravenor.fragments.SlidingMenuFragment;
import com.bravenor.fragments.SplashFragment;
import com.bravenor.fragments.TourFragment;
import com.bravenor.network.ConnectivityUtils;
import com.bravenor.news.NewsServerManager;
import com.bravenor.ui.CustomActionBar;

import java.util.List;

/**
 * The app's start: makes the news server manager the app component, registers a handler for each
 * screen and answers the screens' calls to their host.
 */
public class MainActivity extends HomeBaseActivity implements ServerManager.ServerCallback,
        CustomActionBar.ActionBarListener, BaseSlidingMenuFragment.OnMenuOptionSelectedListener,
        SplashFragment.SplashListener, TourFragment.TourHost, MainOptionsFragment.OptionsHost,
        ScreenMarker, HomeFragment.HostCallbacks, NewsListFragment2.NewsListCallback {
    private static final String TAG = "MainActivity";
    public static final int ID_SPLASH = 100;

    private final Handler handler = new Handler();
    private boolean splashDone = false;
    private MainOptionsFragment mainOptions;

    /** A handler whose screen shows with the action bar and can be left with back. */
    private abstract class ScreenHandler extends FragmentHandler {
        private final String name;

        ScreenHandler(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean isTopLevel() {
            return false;
        }

        @Override
        public boolean isClearable() {
            return true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DisplayUtils.initDisplay(this);
        DeviceInfo.PHONE_MODEL = Build.MODEL;
        DeviceInfo.ANDROID_VERSION = Build.VERSION.RELEASE;
        initAppComponent(new NewsServerManager(this));
        registerScreens();
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(ID_SPLASH);
        }
    }

    private NewsServerManager session() {
        return (NewsServerManager) appComponent;
    }

    protected void registerScreens() {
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
    }

    @Override
    public BaseSlidingMenuFragment createDrawerFragment() {
        SlidingMenuFragment menu = new SlidingMenuFragment();
        menu.setSession(session());
        return menu;
    }

    @Override
    protected void handleSharedImage(Uri uri) {
        Log.d(TAG, "Shared image " + uri);
    }

    // ServerManager.ServerCallback

    @Override
    public boolean ensureNetwork(Runnable retry) {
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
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
        if (splashDone) {
            return;
        }
        splashDone = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFragment(appComponent.markTagOnce("TourShown")
                        ? BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TAKE_A_TOUR
                        : BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
            }
        }, ms);
    }

    @Override
    public void finishTour() {
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_HOME);
    }

    // MainOptionsFragment.OptionsHost

    @Override
    public void selectPage(int index) {
    }

    @Override
    public boolean checkAndRun(Runnable runnable) {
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
        return false;
    }

    @Override
    public void onItemSelected(Entity entity) {
        openEntity(entity);
    }

    @Override
    public void onNewsClicked(String contentId, List<Entity> newsList, int pos) {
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
        if (mainOptions != null) {
            mainOptions.tryPreviousDate(contentId, contentSource);
        }
    }

    /** Shows the item's screen. */
    public void openEntity(Entity entity) {
        Log.d(TAG, "Open " + entity.id);
    }

    // BaseSlidingMenuFragment.OnMenuOptionSelectedListener

    @Override
    public void onItemClicked(int itemId) {
        closeDrawer();
        switch (itemId) {
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_TERMS:
                showTerms();
                break;
            case BaseSlidingMenuFragment.SLIDING_MENU_ITEM_SECTION_REFRESH:
                if (mainOptions != null) {
                    mainOptions.loadSections(null);
                }
                break;
            default:
                showFragment(itemId);
                break;
        }
    }

    @Override
    public boolean submitTask(Runnable task) {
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
    }

    @Override
    public void onOptionUnchecked(String option) {
    }

    @Override
    public void onReorderRequested() {
    }

    @Override
    public void onPushNotificationChanged(boolean pushNotification) {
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
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
    }

    @Override
    public void showProfile() {
        showFragment(BaseSlidingMenuFragment.SLIDING_MENU_ITEM_MY_ACCOUNT);
    }

    @Override
    public void openUrl(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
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
        new AlertDialog.Builder(this)
                .setMessage(Html.fromHtml(getString(R.string.terms)))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
