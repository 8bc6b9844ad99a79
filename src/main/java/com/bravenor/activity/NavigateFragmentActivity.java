/*
 * Navigates between screens inside one activity using a stack of fragment entries. Each screen is
 * registered under an integer id with a handler. The handler creates the fragment and decides how
 * the stack changes when that screen is shown. loadFragment asks the handler, reshapes the stack,
 * pushes a new entry and passes it to displayFragment. displayFragment shows the entry at once
 * while the activity is resumed; otherwise it parks the entry for onPostResume. showFragmentNow
 * swaps the fragment into one of two content frames, sets up the action bar, tabs and title, and
 * reports a screen view. Back presses go first to a fragment that implements BackHandler, then pop
 * the stack.
 */
package com.bravenor.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bravenor.R;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.images.ImageDownloader;
import com.bravenor.ui.CustomActionBar;
import com.bravenor.ui.CustomActionBarTabWidget;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Activity that supports navigation between fragments.
 *
 */
public class NavigateFragmentActivity extends BaseActivity {

    private static final String TAG = "NavigateFragActivity";


    /**
     * Extend this class to craft your own fragment handlers.
     *
     */
    public static abstract class FragmentHandler {
        /**
         * Name of the fragment handled by this handler.
         * @return the name
         */
        public abstract String getName();

        /**
         * If this is a top level fragment, return true else false.
         * @return true if top level fragment, false otherwise.
         */
        public abstract boolean isTopLevel();

        /**
         * Whether this fragment is clearable.
         * @return true if clearable, false otherwise.
         */
        public abstract boolean isClearable();

        /**
         * Create the fragment
         * @return the newly created fragment
         */
        public abstract Fragment createFragment();

        public boolean hasCustomTitle(){
            return false;
        }

        public String getTitle()
        {
            return getName();
        }

        public int getTabIndex()
        {
            return -1;
        }
        public void onShow()
        {

        }
        public void onHide() {

        }
        public boolean hidesBackButton()
        {
            return false;
        }
        public boolean isCacheable()
        {
            return true;
        }
        public boolean showsActionBar(){return true;}
    }

    /**
     * Holds the handler's answers as they were when the entry was created; redisplaying after a
     * pop uses these stored values rather than asking the handler again.
     */
    protected class FragmentEntry {
        boolean showsActionBar;
        String title;
        boolean hasCustomTitle;
        boolean cacheable;
        int id;
        Fragment fragment;
        String name;
        int tabIndex;
        boolean hidesBackButton;

        public FragmentEntry(int id, String name, String title, boolean hasCustomTitle, Fragment fragment, int tabIndex, boolean showsActionBar, boolean cacheable, boolean hidesBackButton) {
            super();
            this.id = id;
            this.fragment = fragment;
            this.hasCustomTitle = hasCustomTitle;
            this.name = name;
            this.title = title;
            this.tabIndex = tabIndex;
            this.showsActionBar = showsActionBar;
            this.cacheable = cacheable;
            this.hidesBackButton = hidesBackButton;

        }
    }
    /**
     * Id of the screen last shown; it selects the handler that receives onHide when the screen is
     * left.
     */
    int currentFragmentId;
    /**
     * Static, so registrations are shared by every instance of this activity class.
     */
    public static SparseArray<FragmentHandler> fragmentHandlers = new SparseArray<FragmentHandler>();
    /**
     * The top entry is the visible screen. pushEntry removes any earlier entry with the same id,
     * so each id appears at most once.
     */
    Stack<FragmentEntry> fragmentStack = new Stack<FragmentEntry>();
    /**
     * Set when a non-clearable top-level screen is shown; the next load first clears the stack to
     * its root entry.
     */
    private boolean mLazyFlush = false;
    /**
     * Set when a screen that is neither top-level nor clearable is shown; the next load pops it,
     * so Back will not return to it.
     */
    private boolean mLastFlush = false;
    Tracker analyticsTracker;
    //fragment id of the root fragment if the activity is launched with a specific
    //fragment as the initial one
    int rootFragmentId = Integer.MAX_VALUE;
    private Map<Integer, Integer> mFragmentTabIndices;
    /**
     * Tab bar contents keyed by tab index; an index with no data here clears the tabs.
     */
    private Map<Integer, CustomActionBarTabWidget.TabData> mFragmentTabGroup = new HashMap<Integer, CustomActionBarTabWidget.TabData> ();


    public void setRootFragmentId(int fragmentId) {
        rootFragmentId = fragmentId;
    }

    public int getCurrentFragmentId() {
        return currentFragmentId;
    }

    private void setCurrentFragmentId(int fragmentId) {
        Log.d(TAG, "setCurrentFragmentId = " + fragmentId);
        currentFragmentId = fragmentId;
    }

    protected ServerManager appComponent;

    public Fragment getCurrentFragment() {
        // Returns null when the stack is empty.
        return fragmentStack.size() > 0 ? fragmentStack.peek().fragment : null;
    }

    protected SharedPreferences preferences;
    public NavigateFragmentActivity(int titleRes) {
        super(titleRes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getResources().getBoolean(R.bool.enableAnalytics)) {
            TrackerHolder trackerHolder = TrackerHolder.getInstance();
            if (trackerHolder != null) {
                analyticsTracker = trackerHolder.getTracker(getApplication());
            }
        }
    }

    protected void initAppComponent(ServerManager appComponent) {
        this.appComponent = appComponent;
        imageCache = appComponent.getImageCache();
    }

    public void registerFragmentHandler(int fragmentId, FragmentHandler fragmentHandler) {
        fragmentHandlers.put(fragmentId, fragmentHandler);
    }

    /**
     * Clear fragments down the stack to the root level.
     */
    protected void clearToRoot() {
        // Pops everything except the bottom entry; an empty or single-entry stack is left
        // unchanged.
        while (fragmentStack.size() > 1) {
            fragmentStack.pop();
        }
    }

    protected ImageDownloader imageCache;


    /**
     * Remove the entries for the given fragment ID from the stack.
     * @param fragmentId the fragment ID
     */
    private void removeFragmentEntries(int fragmentId) {
        // The index advances only when nothing is removed, because a removal shifts later entries
        // down. For example, removing id B from [A, B, C] and then pushing B gives [A, C, B].
        for (int i = 0; i < fragmentStack.size(); ) {
            if (fragmentStack.get(i).id == fragmentId) {
                fragmentStack.remove(i);
            } else {
                i++;
            }
        }
    }

    /**
     * Push an entry to the top of stack.
     * @param entry the entry
     */
    private void pushEntry(FragmentEntry entry) {
        // Remove all instances of same fragment if one exists on the stack
        removeFragmentEntries(entry.id);
        // Now push the fragment on the top of the stack
        fragmentStack.push(entry);
    }
    private void updateTabGroup(int tabIndex)
    {
        CustomActionBarTabWidget.TabData tabData=mFragmentTabGroup.get(tabIndex);
        if (tabData == null) {
            customActionBar.clearTabs();
        } else {
            customActionBar.setTabData(tabData);
        }
    }

    public void setFragmentTabGroup(int tabIndex, CustomActionBarTabWidget.TabData tabData)
    {
        mFragmentTabGroup.put(tabIndex, tabData);
        // The bar is refreshed only when the visible entry belongs to that tab index; other groups
        // are applied later, when one of their screens is shown.
        if(fragmentStack.size()>0 && fragmentStack.peek().tabIndex == tabIndex)
            updateTabGroup(tabIndex);
    }
    public Fragment showFragment(int fragmentId) {
        Log.v(TAG, "" + fragmentId);
        return loadFragment(fragmentId, true);
    }



    /**
     * Show the fragment with the given id
     * @param fragmentId the fragment id
     * @param commit whether to commit the transaction
     * @return the Fragment object
     */
    protected Fragment loadFragment(int fragmentId, boolean commit) {
        Fragment fragment = null;
        // When the id is already on top, no fragment is created and nothing is redisplayed; only
        // the current id is updated.
        if (fragmentStack.size()> 0 && fragmentStack.peek().id == fragmentId) {
            setCurrentFragmentId(fragmentId);
            //Already on top of the stack
            fragment = fragmentStack.peek().fragment;
        } else {
            FragmentHandler fragmentHandler = fragmentHandlers.get(fragmentId);
            if (fragmentHandler == null) {
                Log.e(TAG, "Unregistered fragment id = " + fragmentId);
                return null;
            }

            if (fragmentStack.size() > 0) {
                // The handler of the screen being left is told it is hidden before the stack
                // changes.
                FragmentHandler previousHandler = fragmentHandlers.get(currentFragmentId);
                if(previousHandler!=null)
                    previousHandler.onHide();
            }
            // Deferred flushes from the previous load are applied before the new entry is pushed.
            if(mLazyFlush)
            {
                clearToRoot();
                mLazyFlush = false;
            }
            if(mLastFlush)
            {
                fragmentStack.pop();
                mLastFlush = false;
            }
            // Clear the stack if the fragment we want to go is marked as top level
            if (fragmentHandler.isTopLevel()) {
                // Example: showing clearable top-level T on [Root, X, Y] first clears to [Root].
                // If Root is T, it is redisplayed and returned. Otherwise Root is popped, and T
                // becomes the new bottom entry.
                if(fragmentHandler.isClearable()) {
                    clearToRoot();
                    if (fragmentStack.size() > 0 && fragmentStack.peek().id == fragmentId) {
                        displayFragment(fragmentStack.peek(), true);
                        return fragmentStack.peek().fragment;
                    }
                    else if (fragmentStack.size() > 0)
                    {
                        fragmentStack.pop();
                    }
                }
                else
                {
                    // Clear the stack when the next fragment is loaded
                    mLazyFlush = true;

                }
            }  else if (!fragmentHandler.isClearable()) {
                mLastFlush = true;

            }

            fragment = fragmentHandler.createFragment();
            String name = fragmentHandler.getName();
            String title = fragmentHandler.getTitle();
            // Handler values are copied into the entry at this point.
            FragmentEntry entry = new FragmentEntry(fragmentId, name, title, fragmentHandler.hasCustomTitle(), fragment, fragmentHandler.getTabIndex(),
                    fragmentHandler.showsActionBar(), fragmentHandler.isCacheable(), fragmentHandler.hidesBackButton());
            pushEntry(entry);


            // With commit false, showFragmentNow builds the transaction but leaves it uncommitted.
            displayFragment(entry, commit);
        }
        return fragment;
    }
    /**
     * true between onResume and onPause. pendingEntry holds one entry, so if several are scheduled
     * while paused, only the last one is shown.
     */
    boolean resumed = false;
    FragmentEntry pendingEntry = null;

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        if(pendingEntry != null)
        {
            // Parked entries are shown in onPostResume and are always committed.
            showFragmentNow(pendingEntry, true);
            pendingEntry = null;
        }
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (fragmentStack != null && fragmentStack.size() > 0) {
            Fragment fragment = fragmentStack.peek().fragment;
            // The visible fragment gets the first chance to consume Back.
            if( fragment instanceof BackHandler)
            {
                boolean handled = ((BackHandler)fragment).handleBackPress();
                if(handled)
                    return;
            }
        }
        // When nothing can be popped, the default behaviour runs, which finishes the activity.
        if (!popFragmentStack()) {
            super.onBackPressed();
        }
    }

    /**
     * Removes the top entry without displaying the new top; the last entry is never popped.
     */
    public void popFragment() {
        if (fragmentStack.size() > 1) {
            fragmentStack.pop();
        }
    }

    /**
     * Pop the stack and return to the previous fragment on top.
     * @return true if we popped and moved to the previous fragment.
     */
    protected boolean popFragmentStack() {
        // Both flush flags are reset because the entry they referred to has just left the stack.
        if (fragmentStack.size() > 1) {
            //Pop up the current fragment and display the top one
            fragmentStack.pop();
            mLastFlush = false;
            mLazyFlush = false;
            fragmentHandlers.get(currentFragmentId).onHide();
            displayFragment(fragmentStack.peek(), true);
            return true;
        } else if (fragmentStack.size() == 1) {
            //If onBackPressed is called from root fragment and if current fragment is not root fragment
            //then show root fragment
            if (rootFragmentId != Integer.MAX_VALUE && currentFragmentId != rootFragmentId) {
                fragmentStack.pop();
                mLastFlush = false;
                mLazyFlush = false;
                showFragment(rootFragmentId);
                return true;
            }
        }



        return false;
    }

    /**
     * The count is clamped so that one entry always remains; with 4 entries, asking for 10 pops
     * only 3.
     */
    protected boolean popFragments(int number)
    {
        if (fragmentStack.size() > 1) {
            if(number> fragmentStack.size()-1)
                number = fragmentStack.size()-1;
            for(int i = 0; i< number; i++)
                fragmentStack.pop();
            fragmentHandlers.get(currentFragmentId).onHide();
            mLastFlush = false;
            mLazyFlush = false;
            displayFragment(fragmentStack.peek(), true);
            return true;
        } else {
            return false;
        }
    }

    protected void schedulePendingFragment(FragmentEntry entry)
    {
        pendingEntry = entry;
        Log.i(TAG, "ABCD Showing fragment '" + entry.name + "' later");
    }

    protected void showFragmentNow(FragmentEntry entry, boolean commit)
    {
        synchronized (this)
        {
            // Every fragment shown here gets the "current_fragment" tag, so the next call can find
            // and remove it.
            Fragment f = getSupportFragmentManager().findFragmentByTag("current_fragment");
            // useReplace is false only when the action bar is currently shown and the new entry
            // hides it; in every other case the fragment is replaced in a single transaction.
            boolean useReplace = (!customActionBar.isShown() || entry.showsActionBar);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (useReplace) {
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }
            if (f != null) {
                ft.remove(f);
            }
            // When switching away from the bar, the removal is committed by itself, and a fresh
            // transaction is started for the add.
            if (commit && !useReplace) {
                ft.commitAllowingStateLoss();
                ft = getSupportFragmentManager().beginTransaction();
            }
            if (entry.showsActionBar) {
                Log.d(TAG, "DISPLAYING ACTION BAR: ");
                customActionBar.show();
                customActionBar.resetTopBar();

                preferences = appComponent.getPreferences();

                // The bar colour comes from the app's preferences, with white as the default when
                // the key is missing.
                customActionBar.setCustomBackgroundColor(preferences.getString(
                        "ActionBarColor", "#ffffff"));
                if (!useReplace)
                    findViewById(R.id.content_frame_full).setVisibility(
                            View.INVISIBLE);
                findViewById(R.id.content_frame)
                        .setVisibility(View.VISIBLE);
                if (useReplace)
                    ft.replace(R.id.content_frame, entry.fragment, "current_fragment");
                else
                    ft.add(R.id.content_frame, entry.fragment, "current_fragment");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            } else {
                customActionBar.hide();
                // The full-screen frame is shown for entries without a bar, and the normal frame
                // is hidden when coming from a bar screen.
                if (!useReplace)
                    findViewById(R.id.content_frame)
                            .setVisibility(View.INVISIBLE);
                findViewById(R.id.content_frame_full).setVisibility(
                        View.VISIBLE);
                if (useReplace)
                    ft.replace(R.id.content_frame_full, entry.fragment, "current_fragment");
                else
                    ft.add(R.id.content_frame_full,entry.fragment, "current_fragment");
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            }
            if (entry.hidesBackButton) {
                customActionBar.setBackButtonVisibility(false);
            } else {
                customActionBar.setBackButtonVisibility(true);
            }
            // Handlers return -1 for the tab index by default, so their tabs are cleared unless
            // tab data has been stored under -1.
            updateTabGroup(entry.tabIndex);
            if (commit) {
                ft.commitAllowingStateLoss();
            }

            // The current id is updated only after the transaction is built (and committed when
            // requested), and then the new handler receives onShow.
            setCurrentFragmentId(entry.id);
            fragmentHandlers.get(currentFragmentId).onShow();
            Log.v(TAG, "showFragmentNow: " + entry.name);
            Log.d(TAG, "Content frame visible ? = "
                    + (findViewById(R.id.content_frame)
                    .getVisibility() == View.VISIBLE));

            String source = appComponent.getUserManager().getPrefs().getPrimaryNewsSource();
            if (entry.hasCustomTitle) {
                customActionBar.setTitle(entry.title);
            }
            // The source logo and name are used only when the entry has no custom title and the
            // source has a nonzero logo id.
            if (source != null && !entry.hasCustomTitle
                    && NewsSourceManager.getLongLogoId(source) != 0) {
                customActionBar.setSourceText(NewsSourceManager.getLongLogoId(source),
                        NewsSourceManager.getSourceDisplayName(source));
            }
            // Screen views are sent only when analytics is enabled and a tracker was obtained in
            // onCreate; empty names and one excluded name are skipped.
            if (getResources().getBoolean(R.bool.enableAnalytics)) {
                if (!entry.name.equalsIgnoreCase("")  && !entry.name.equalsIgnoreCase("Eenadu")) {
                    if (analyticsTracker != null) {
                        analyticsTracker.setScreenName("Android15 - "+entry.name);
                        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                }
            }
        }
    }

    public CustomActionBar getCustomActionBar() {
        return customActionBar;
    }

    //Provides an easy way to reset title
    public void setActionBarTitle(String title) {
        // One reserved title string switches the bar to its default logo instead of showing text.
        if (title.equals("piQto")) {
            customActionBar.showDefaultLogoTitle();
        } else {
            customActionBar.setTitle(title);
        }
    }

    /**
     * Showing is deferred while the activity is not resumed, and the entry is then shown in
     * onPostResume.
     */
    protected void displayFragment(FragmentEntry entry, boolean commit) {
        if (resumed) {
            showFragmentNow(entry, commit);
        } else {
            schedulePendingFragment(entry);
        }
    }
}
