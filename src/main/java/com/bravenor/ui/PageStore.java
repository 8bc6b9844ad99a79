/*
 * Maps action names to page indexes, stores positions, and gives each page's type and item.
 */
package com.bravenor.ui;

public interface PageStore {
	public int findPageIndex(String action);
	public void storePosition(String action, int pageIndex);
	public Class getPageType(int pageIndex);
	public Object getPageItem(int pageIndex);
}
