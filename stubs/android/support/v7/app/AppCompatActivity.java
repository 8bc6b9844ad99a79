/* Stand-in for the support library class android.support.v7.app.AppCompatActivity, written for this project: only the members the app calls. */
package android.support.v7.app;

import android.app.ActionBar;
import android.support.v4.app.FragmentActivity;

/**
 * A fragment activity whose action bar is the platform's own (null when the theme has none).
 */
public class AppCompatActivity extends FragmentActivity {

	public AppCompatActivity() {
	}

	public ActionBar getSupportActionBar() {
		return getActionBar();
	}
}
