/*
 * Builds the common screen frame for the app's activities: onCreate inflates a layout with a side
 * drawer, a custom action bar and a connectivity message strip, and sizes them from the display
 * metrics. It then places the drawer fragment from createDrawerFragment into the drawer container.
 * A drawer toggle links drawer movement to the action bar. The title resource given to the
 * constructor is applied as the last step of onCreate.
 */
package com.bravenor.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.parse.aj;
import com.bravenor.R;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.fragments.BaseSlidingMenuFragment;
import com.bravenor.ui.CustomActionBar;
import com.bravenor.ui.ToastUtils;

public class BaseActivity extends FragmentActivity {
	

    private int mTitleRes;
	protected Fragment drawerFragment;
	protected FrameLayout drawerContainer;
	private static final String TAG = "BaseActivity";
	protected ActionBarDrawerToggle drawerToggle;
	protected DrawerLayout drawerLayout;
	protected CustomActionBar customActionBar;
	protected View internetMessageLayout;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		aj.b(getIntent());

		// Status bar colouring needs Lollipop or later; the try block logs a failure instead of
		// letting it abort onCreate before the content view is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			try {
				Window window = this.getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(this.getResources().getColor(R.color.gray_color));
			} catch (Exception ex) {
				Log.e(TAG, "Exception happened in setStatusBarColor, " + ex.getMessage());
			}
		}
		setContentView(R.layout.activity_home);

		internetMessageLayout = findViewById(R.id.internet_message_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerContainer = (FrameLayout) findViewById(R.id.left_drawer);
        customActionBar = (CustomActionBar) findViewById(R.id.custom_action_bar);
        int width = DisplayUtils.displayWidth;

        // The drawer takes 80% of the display width, e.g. a 1080 px wide display gives an 864 px
        // drawer.
        drawerContainer.getLayoutParams().width = (int)(width*0.8f);
        drawerLayout.setDrawerShadow(R.drawable.shadow,
                GravityCompat.START);

		drawerFragment = createDrawerFragment();

		// While the drawer moves, its slide offset is passed to the action bar. On opening, the
		// drawer fragment is refreshed and the top bar is shown. The cast holds because
		// createDrawerFragment is typed to return BaseSlidingMenuFragment.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_action_listings, 0, 0){
			public void onDrawerSlide(View drawerView, float slideOffset) {
				customActionBar.setSettingsOffset(slideOffset);
				super.onDrawerSlide(drawerView, slideOffset);
			}
			public void onDrawerOpened(View drawerView) {
				if(drawerFragment!=null)
					((BaseSlidingMenuFragment)drawerFragment).refresh();
				customActionBar.showTopBar(true);
				super.onDrawerOpened(drawerView);
			}
			
		};
		drawerLayout.setDrawerListener(drawerToggle);
		// The null checks here and in onDrawerOpened let an override of createDrawerFragment
		// return null to get no drawer menu.
		if(drawerFragment!=null)
		{
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.left_drawer, drawerFragment);
			ft.commitAllowingStateLoss();
		}
		int height = DisplayUtils.displayHeight;
		// The bottom margin is the display height minus 95dp, and the top margin is 44dp. At a
		// density of 3 on a 1920 px display, that is a bottom margin of 1920 - 285 = 1635 px and a
		// top margin of 132 px. The strip then fits in a 153 px (51dp) band below the top.
		int internetMessageHeight = height - DisplayUtils.dpToPx(95.0f);
		DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.MATCH_PARENT,  DrawerLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, DisplayUtils.dpToPx(44.0f), 0, internetMessageHeight);
		internetMessageLayout.setLayoutParams(params);
		customActionBar.setActivity(this);
		customActionBar.bindDrawer(drawerLayout, drawerContainer);
		setTitle(mTitleRes);
	}

	/**
	 * Factory hook for the drawer menu, called once from onCreate before the toggle is created.
	 */
	public BaseSlidingMenuFragment createDrawerFragment() {
		return new BaseSlidingMenuFragment();
	}
	public void closeDrawer()
	{
		// Closing is done only when the drawer is open, so calling this on a closed drawer does
		// nothing.
		if(drawerLayout.isDrawerOpen(drawerContainer)){
			drawerLayout.closeDrawer(drawerContainer);
			Log.e(TAG, "closedrawer");

		}
	}

	public void showMessage(String msg){
		ToastUtils.makeToast(BaseActivity.this,msg, Toast.LENGTH_SHORT).show();
	}

	public void showToast(String message, int time){

		Toast toast = ToastUtils.makeToast(BaseActivity.this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
}
