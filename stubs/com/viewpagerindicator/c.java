/* Stand-in for the page indicator library's shrunk indicator interface com.viewpagerindicator.c, written for this project: only what the app's indicator implements. */
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

/** A page indicator bound to a ViewPager, relaying its page changes to a listener. */
public interface c extends ViewPager.OnPageChangeListener {
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
