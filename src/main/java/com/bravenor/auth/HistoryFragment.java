/*
 * Lists recently opened articles from the session's HistoryStore and hands a tapped entry to the
 * activity through HistoryClickListener. refreshList reloads the store and installs a new
 * HistoryAdapter. It runs from onCreateView and setSession, but only once both the view and the
 * store exist. Rows are built the same way as bookmark rows: a fresh layout per item chosen by ad
 * status and thumbnail, heights derived from the display, and thumbnails loaded through the
 * session's image cache. A blank 10dp footer sits under the list, and the last row can get extra
 * bottom padding when showFooter is true.
 */
package com.bravenor.auth;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;
import com.bravenor.audio.HistoryStore;
import com.bravenor.audio.ServerManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.models.Entity;
import com.bravenor.common.style.FontStyle;
import com.bravenor.fragments.NewsListFragment2;
import com.bravenor.images.ImageDownloader;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.ToastUtils;

import java.util.List;

public class HistoryFragment extends ListFragment {
	public static String TAG = "HistoryFragment";
	ServerManager session;
	HistoryStore historyStore;
	View rootView;
	View dividerView;
	View separatorView;
	/**
	 * When true, the last row receives the extra bottom padding computed at the end of getView.
	 */
	boolean showFooter=false;
	List<Entity> entries;
	HistoryClickListener host;

	public interface HistoryClickListener {
		public void onHistoryItemOpened(Entity entity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		host = (HistoryClickListener) getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ui_bookmark_list, container, false);
		// The footer is a blank 10dp-high view added under the rows; it is not one of the entries.
		ListView lView=(ListView) rootView.findViewById(android.R.id.list);
		View footer=new View(getActivity());
		footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(10)));
		lView.addFooterView(footer);
		((TextView) rootView.findViewById(android.R.id.empty)).setText("No recent articles");
		refreshList();

		return rootView;
	}

	public void setSession(ServerManager session) {
		this.session = session;
		// Calls getHistoryStore at once, so a null session throws NullPointerException. This call
		// also fills the list if the view already exists.
		this.historyStore = session.getHistoryStore();
		refreshList();
	}

	void refreshList() {
		if (rootView != null && historyStore != null) {
			historyStore.reload();
			// The adapter wraps this same list, so list positions index directly into it.
			entries = historyStore.getEntries();
			setListAdapter(new HistoryAdapter(getActivity(), 0, entries));
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// Any exception from the lookup or the host is caught and shown as a short toast.
			host.onHistoryItemOpened(entries.get(position));
			super.onListItemClick(l, v, position, id);
		}
		catch (Exception e) {
			e.printStackTrace();
			ToastUtils.makeToast(getActivity(), "Could not open news article", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the thumbnail and border as adapter fields rather than locals. They change with each
	 * thumbnail row and keep their last values for rows without a thumbnail.
	 */
	public class HistoryAdapter extends ArrayAdapter<Entity> {
		List<Entity> entries;
		TextView countView;
		MyImageView timeLogo;
		MyImageView leafImage;
		View borderView=null;
		MyImageView thumbView=null;
		public HistoryAdapter(Context context, int textViewResourceId, List<Entity> objects) {
			super(context, textViewResourceId, objects);
			this.entries = objects;

		}

		/**
		 * Inflates a new row on every call, ignoring the passed-in view.
		 */
		@Override
		public View getView(final int pos, View view, ViewGroup parent) {
			String title = null;
			Entity entity = entries.get(pos);

			int hgt = 0;
			// Same sizing as bookmark rows. With displayHeight 1920 and 96dp as 288px, a row is
			// 1632 / 5 = 326px with a thumbnail, or 3264 / 13 = 251px without.
			if (entity.thumbUrlImage != null) {
				hgt = (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 5;
			}
			else {
				hgt = 2 * (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 13;
			}

			LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (entity.nativeAd == 0)
			{
				if (entity.thumbUrlImage != null) {
					view = layoutInflater.inflate(R.layout.ui_first_option_news_list_item, null);
				}
				else {
					view = layoutInflater.inflate(R.layout.ui_first_option_news_list_item_small, null);
				}
				// The divider is stored on the fragment and overwritten by every plain row.
				HistoryFragment.this.dividerView = view.findViewById(R.id.divider1);
				timeLogo = (MyImageView) view.findViewById(R.id.time_logo);
			}
			else
			{
				view = layoutInflater.inflate(R.layout.ad_format1, null);
				leafImage = (MyImageView) view.findViewById(R.id.leaf);
			}

			TextView textView = (TextView) view.findViewById(R.id.bookmark_title);
			TextView lable_name = (TextView) view.findViewById(R.id.bookmark_sourceinfo);
			separatorView = view.findViewById(R.id.separator);
			countView = (TextView) view.findViewById(R.id.related_content_count);

			if (entity.thumbUrlImage != null) {
				thumbView = (MyImageView) view.findViewById(R.id.bookmark_thumb);

				borderView = view.findViewById(R.id.bookmark_border);

				// Thumbnail and border become squares of hgt minus 10dp, pinned top right. For a
				// 326px row at 3px per dp, that is 296px.
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(hgt - DisplayUtils.dpToPx(10),
						hgt - DisplayUtils.dpToPx(10));
				params4.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
				params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				thumbView.setLayoutParams(params4);

				borderView.getLayoutParams().height = hgt - DisplayUtils.dpToPx(10);
				borderView.getLayoutParams().width = hgt - DisplayUtils.dpToPx(10);

				RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(hgt - DisplayUtils.dpToPx(10),
						hgt - DisplayUtils.dpToPx(10));
				params5.setMargins(0, DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(4), 0);
				params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params5.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				borderView.setLayoutParams(params5);

				// Resets the thumbnail to an empty loading state before the load below fills it.
				thumbView.enableLoadingIndicator();
				thumbView.setImageDrawable(null);
				thumbView.setUrl("");
				thumbView.setLoadingStatus(false);
			}
			if (entity.nativeAd == 1)
			{
				// leafImage was set earlier in this same call, since a nativeAd value of 1 takes
				// the ad-layout branch.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(30),
						DisplayUtils.dpToPx(30));
				// borderView comes from whichever earlier row had a thumbnail, so its width stands
				// in for this row's thumbnail width; before any such row the same width is computed.
				int thumbWidth = borderView != null ? borderView.getLayoutParams().width
						: (DisplayUtils.displayHeight - DisplayUtils.dpToPx(96)) / 5 - DisplayUtils.dpToPx(10);
				params.setMargins(0, DisplayUtils.dpToPx(5), thumbWidth - DisplayUtils.dpToPx(26), 0);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				leafImage.setLayoutParams(params);

			}
			String source = session.getUserManager().getPrefs().getPrimaryNewsSource();
			
			title = entity.title;
			textView.setText(Html.fromHtml(title));
			if (entity.nativeAd == 0)
			{
				// For a restricted primary source, plain rows get the legacy font at 15dp
				// converted to pixels; ad rows always use the entity's styling.
				if (NewsSourceManager.isRestrictedDevice(source))
				{
				FontStyle.applyLegacyFont(textView);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(15));
				}
				else
				{
					FontStyle.applyFont(textView, entity);
					FontStyle.applyTextColor(textView, entity);
					FontStyle.applyListTextSize(textView, entity);
				}
			}
			else
			{
			FontStyle.applyFont(textView, entity);
			FontStyle.applyTextColor(textView, entity);
			FontStyle.applyListTextSize(textView, entity);
			}
			FontStyle.applyTypeface(lable_name, FontStyle.TYPE_NORMAL_TEXT);
			if (entity.nativeAd == 0)
			{
				// timeLogo was assigned earlier in this call for plain rows, so hiding it affects
				// only this row.
				if (entity.date != null && entity.date.length() > 0) {
					lable_name.setText(entity.date);
				} else {
					lable_name.setVisibility(View.GONE);
					timeLogo.setVisibility(View.GONE);
				}
			}
			else
			{
				lable_name.setText("Sponsored");
			}

			if (entity.thumbUrlImage != null) {
				session.getImageCache().loadImage(entity.thumbUrlImage, thumbView, new ImageDownloader.ResultCallback() {

					@Override
					public void onResult(Bitmap bitmap, boolean fromCache) {
						// The callback reads thumbView and borderView from the adapter fields at
						// the moment it runs, and shows both only for a cached bitmap.
						if (fromCache) {
							thumbView.setVisibility(View.VISIBLE);
							borderView.setVisibility(View.VISIBLE);
						}
					}
				});

			}

			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (entity.thumbUrlImage != null)
				params3.setMargins(DisplayUtils.dpToPx(10), DisplayUtils.dpToPx(5), DisplayUtils.dpToPx(8), 0);
			else
				params3.setMargins(DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(8), 0);
			params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, R.id.bookmark_title);
			params3.addRule(RelativeLayout.LEFT_OF, R.id.bookmark_thumb);
			params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			textView.setLayoutParams(params3);
			// The last row's bottom padding is the display height minus 80dp minus
			// NewsListFragment2.getListHeight(). With 1920px, 240px and a list height of 1000px,
			// that is 680px; every other row gets zero.
			if(showFooter && pos==entries.size()-1){
				view.setPadding(0, 0, 0, DisplayUtils.displayHeight-DisplayUtils.dpToPx(80)-NewsListFragment2.getListHeight());
			}
			else
				view.setPadding(0, 0, 0, 0);
			// Below API level 11, the separator is given explicit full-width, 1dp-high layout
			// params.
			if(Build.VERSION.SDK_INT < 11){
				RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						DisplayUtils.dpToPx(1));

			separatorView.setLayoutParams(params2);
			}

			return view;

		}

	}
}
