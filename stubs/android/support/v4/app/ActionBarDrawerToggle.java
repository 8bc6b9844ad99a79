/* Stand-in for the support library class android.support.v4.app.ActionBarDrawerToggle, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The drawer listener that ties a drawer to the activity's action bar. This app draws its own
 * action bar and overrides the callbacks it needs, so the callbacks here do nothing.
 */
public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {

	public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, int drawerImageRes,
			int openDrawerContentDescRes, int closeDrawerContentDescRes) {
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
	}

	@Override
	public void onDrawerOpened(View drawerView) {
	}

	@Override
	public void onDrawerClosed(View drawerView) {
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
