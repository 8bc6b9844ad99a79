/*
 * Lists saved bookmarks, either every bookmark or only those of one folder, and hands a tapped
 * entry to the activity through ArticleClickListener. refreshList reloads the BookmarkStore and
 * installs a new BookmarkAdapter. It runs from onCreateView, setSession and setFolderName, but
 * does nothing until both the view and the store exist, so whichever of these comes last fills the
 * list. BookmarkAdapter builds each row from scratch: it picks a layout by ad status and
 * thumbnail, sizes the row from the display height, and loads the thumbnail through the session's
 * image cache.
 */
package com.bravenor.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.activity.PiQtoBaseActivity;
import com.bravenor.audio.BookmarkStore;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.style.FontStyle;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.ToastUtils;

import java.util.List;

public class BookmarksFragment extends ListFragment {

	private static final String TAG = "BookmarksFragment";

	ServerManager session;
	BookmarkStore bookmarkStore;
	/**
	 * ListFragment shows this view when the adapter is empty; its text is chosen only when a
	 * refresh loads nothing.
	 */
	TextView emptyView;
	View rootView;
	/**
	 * These row views are fragment fields that every getView call overwrites, so they hold the
	 * views of the row built most recently.
	 */
	TextView relatedCountView;
	MyImageView leafImage;
	View dividerView;
	MyImageView timeLogo;
	List<Entity> entries;
	/**
	 * Null selects all bookmarks; otherwise only that folder's bookmarks are listed, and the name
	 * also becomes the title bar text.
	 */
	String folderName;
	ArticleClickListener host;

	public interface ArticleClickListener {
		public void onArticleOpened(Entity entity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		host = (ArticleClickListener) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_bookmark_list, container, false);
		emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		refreshList();
		return rootView;
	}

	public void setSession(ServerManager session) {
		this.session = session;
		// Calls getBookmarkStore at once, so a null session throws NullPointerException.
		this.bookmarkStore = session.getBookmarkStore();
		refreshList();
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
		refreshList();
	}

	void refreshList() {
		if (rootView != null && bookmarkStore != null) {
			bookmarkStore.reload();
			entries = (folderName != null) ? (bookmarkStore.getBookmarks(folderName)) : (bookmarkStore.getAllBookmarks());

			Log.d(TAG, "Bookmarks count = " + entries.size());

			if (getActivity() != null)
				((PiQtoBaseActivity) getActivity()).getTitleBar().setTitle(folderName);

			if (entries.size() == 0) {
				if (folderName != null)
					emptyView.setText("No bookmarks in '" + folderName + "' folder.");
				else
					emptyView.setText("No bookmarks.");
			}

			// A new adapter over the very list returned by the store, so list positions index
			// directly into entries.
			setListAdapter(new BookmarkAdapter(getActivity(), 0, entries));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Any exception from the lookup or the host ends in a short toast instead of propagating.
		try {
			host.onArticleOpened(entries.get(position));
			super.onListItemClick(l, v, position, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			ToastUtils.makeToast(getActivity(), "Could not open news article", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds rows for bookmarks and native ads. getView ignores the passed-in view and inflates a
	 * new one on every call, so no state from an earlier row needs resetting.
	 */
	public class BookmarkAdapter extends ArrayAdapter<Entity> {
		List<Entity> entries;

		public BookmarkAdapter(Context context, int textViewResourceId, List<Entity> objects) {
			super(context, textViewResourceId, objects);
			this.entries = objects;
		}

		@Override
		public View getView(int run, View view, ViewGroup parent) {

			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Entity entity = entries.get(run);
			// A nativeAd value of 0 is an ordinary bookmark row; any other value uses the ad
			// layout, and its leaf image is positioned below only when the value is 1.
			if (entity.nativeAd == 0) {
				if (entity.thumbUrlImage != null) {
					view = layoutInflater.inflate(R.layout.ui_first_option_news_list_item, null);
				}
				else {
					view = layoutInflater.inflate(R.layout.ui_first_option_news_list_item_small, null);
				}
				relatedCountView = (TextView) view.findViewById(R.id.related_content_count);
				timeLogo = (MyImageView) view.findViewById(R.id.time_logo);
				dividerView = view.findViewById(R.id.divider1);
			}
			else
			{
				view = layoutInflater.inflate(R.layout.ad_format1, null);
				leafImage = (MyImageView) view.findViewById(R.id.leaf);
			}
			TextView bookmark_title = (TextView) view.findViewById(R.id.bookmark_title);
			TextView bookmark_sourceinfo = (TextView) view.findViewById(R.id.bookmark_sourceinfo);
			final MyImageView bookmark_thumb = (MyImageView) view.findViewById(R.id.bookmark_thumb);
			View internal = view.findViewById(R.id.internal_layout);
			int hgt = 0;
			// Row height comes from the display height less 96dp: a fifth of it with a thumbnail,
			// two thirteenths without. If displayHeight is 1920 and dpToPx(96) gives 288, that is
			// 1632 / 5 = 326 or 3264 / 13 = 251, using integer division.
			if (entity.thumbUrlImage != null) {
				hgt = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 5;
			}
			else {
				hgt = 2 * (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 13;
			}
			final View bookmarkborder = view.findViewById(R.id.bookmark_border);

			if (entity.thumbUrlImage != null) {
				internal.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hgt));

				bookmark_thumb.getLayoutParams().height = hgt - DisplayUtils.dpToPx(10);
				bookmark_thumb.getLayoutParams().width = hgt - DisplayUtils.dpToPx(10);

				// The thumbnail and its border become squares 10dp smaller than the row, pinned
				// top right with a 5dp top and 4dp right margin. For a 326px row at 3px per dp,
				// that is 296px.
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(hgt - DisplayUtils.dpToPx(10),
						hgt - DisplayUtils.dpToPx(10));
				params4.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
				params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				bookmark_thumb.setLayoutParams(params4);

				bookmarkborder.getLayoutParams().height = hgt - DisplayUtils.dpToPx(10);
				bookmarkborder.getLayoutParams().width = hgt - DisplayUtils.dpToPx(10);

				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(hgt - DisplayUtils.dpToPx(10),
						hgt - DisplayUtils.dpToPx(10));
				params5.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
				params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				bookmarkborder.setLayoutParams(params5);
				// Clears the image and shows the loading state before the cache load starts, so
				// the new row begins without a picture.
				bookmark_thumb.enableLoadingIndicator();
				bookmark_thumb.setImageDrawable(null);
				bookmark_thumb.setUrl("");
				bookmark_thumb.setLoadingStatus(false);
			}
			if (entity.nativeAd == 1)
			{
				View interlay = view.findViewById(R.id.internal_layout);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, hgt);
				params1.setMargins(DisplayUtils.dpToPx(9), DisplayUtils.dpToPx(4), DisplayUtils.dpToPx(9),
						DisplayUtils.dpToPx(0));

				interlay.setLayoutParams(params1);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(30),
						DisplayUtils.dpToPx(30));
				// The 30dp leaf's right margin is the border width minus 26dp, read from this
				// row's border layout params.
				params.setMargins(0, DisplayUtils.dpToPx(5), bookmarkborder.getLayoutParams().width - DisplayUtils.dpToPx(26), 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				leafImage.setLayoutParams(params);

			}

			String source = session.getUserManager().getPrefs().getPrimaryNewsSource();
			if (entity.nativeAd == 0)
			{
				// For a restricted primary source, plain bookmark rows use the legacy font at a
				// fixed size; ad rows always take font, color and size from the entity.
				if (NewsSourceManager.isRestrictedDevice(source))
				{
				FontStyle.applyLegacyFont(bookmark_title);
				// The size value is converted to pixels and then passed to setTextSize with the
				// pixel unit.
				bookmark_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15));
				}
				else
				{
					FontStyle.applyFont(bookmark_title, entity);
					FontStyle.applyTextColor(bookmark_title, entity);
					FontStyle.applyListTextSize(bookmark_title, entity);
				}
			}
			else
			{
			FontStyle.applyFont(bookmark_title, entity);
			FontStyle.applyTextColor(bookmark_title, entity);
			FontStyle.applyListTextSize(bookmark_title, entity);
			}
			FontStyle.applyTypeface(bookmark_sourceinfo, FontStyle.TYPE_NORMAL_TEXT);

			bookmark_title.setText(Html.fromHtml(entity.title));
			if (entity.nativeAd == 0)
			{
				// A missing or empty date hides both the date text and the clock logo. timeLogo
				// was found in this same call, because nativeAd is 0 here.
				if (entity.date != null && entity.date.length() > 0) {
					bookmark_sourceinfo.setText(entity.date);
				} else {
					bookmark_sourceinfo.setVisibility(View.GONE);
					timeLogo.setVisibility(View.GONE);
				}
			}
			else
			{
				bookmark_sourceinfo.setText("Sponsored");
			}

			if (entity.thumbUrlImage != null) {
				session.getImageCache().loadImage(entity.thumbUrlImage, bookmark_thumb, new ImageDownloader.ResultCallback() {

					@Override
					public void onResult(Bitmap bitmap, boolean fromCache) {
						// The thumbnail is made visible only when the bitmap came from the cache,
						// while the border is shown on every result.
						if (fromCache) {
							bookmark_thumb.setVisibility(View.VISIBLE);
						}
						bookmarkborder.setVisibility(View.VISIBLE);
					}
				});
			}

			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (entity.thumbUrlImage != null)
				params3.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(8), 0);
			else
				params3.setMargins(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(8), 0);
			// The title wraps its content to the left of the thumbnail, with a 5dp top margin only
			// when a thumbnail is present.
			params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.bookmark_title);
			params3.addRule(RelativeLayout.LEFT_OF, R.id.bookmark_thumb);
			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			bookmark_title.setLayoutParams(params3);
			return view;

		}

	}
}
