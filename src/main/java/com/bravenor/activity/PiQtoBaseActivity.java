package com.bravenor.activity;

import android.net.Uri;

import com.bravenor.R;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.ui.CustomActionBar;

/**
 * The app's screens' host: hands the chosen news source to the screens that ask for it, shows and
 * hides action bar buttons for them, and takes images shared in from other apps.
 */
public abstract class PiQtoBaseActivity extends NavigateFragmentActivity {

    /** Receives the host's answers; each screen overrides the ones it needs. */
    public static abstract class ActivityCallback {
        public void onLanguageChanged(String language) {
        }

        public void onResult(String result) {
        }
    }

    public PiQtoBaseActivity() {
        super(R.string.app_name);
    }

    /**
     * Hands the primary news source's name to the callback; the first source in the list is the
     * primary one until the user picks another.
     */
    public void requestSections(ActivityCallback callback) {
        NewsSourceManager sources = appComponent.getUserManager().getPrefs();
        // An empty primary source means none was chosen yet; the first entry of sources is stored,
        // so later calls and the preferences see that choice.
        if (sources.getPrimaryNewsSource().length() == 0) {
            sources.setPrimaryNewsSource(NewsSourceManager.sources[0]);
        }
        String sourceName = NewsSourceManager.getSourceName(sources.getPrimaryNewsSource());
        // Both callbacks get the same source name, language first, then result.
        callback.onLanguageChanged(sourceName);
        callback.onResult(sourceName);
    }

    /**
     * Each subclass decides what to do with an image shared in from another app.
     */
    protected abstract void handleSharedImage(Uri uri);

    public CustomActionBar getTitleBar() {
        return getCustomActionBar();
    }

    /**
     * The ids are action button ids on the custom action bar; ids it does not know are passed to
     * it as they are.
     */
    public void showMenuItems(Integer[] ids) {
        for (Integer id : ids) {
            customActionBar.showActionButton(id);
        }
    }

    public void hideMenuItems(Integer[] ids) {
        for (Integer id : ids) {
            customActionBar.hideActionButton(id);
        }
    }

    public void onSectionsLoaded() {
        closeDrawer();
    }

    /**
     * The action bar stays hidden until onCameraModeEnded() shows it again.
     */
    public void onCameraModeStarted() {
        customActionBar.hide();
    }

    public void onCameraModeEnded() {
        customActionBar.show();
    }
}
