/*
 * Hosts one news article view inside a scroll view whose position hides or shows the activity's
 * custom action bar. The news, settings and articleController fields must be set before
 * onCreateView, because loadArticle passes them to the article view from there and does nothing
 * while news is null.
 */
package com.bravenor.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.activity.NavigateFragmentActivity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.data.ArticleSettings;
import com.bravenor.R;
import com.bravenor.news.NewsServerManager;
import com.bravenor.ui.CustomLowerActionBar;
import com.bravenor.ui.CustomScrollView;

public class NewsArticleFragment extends Fragment
{

	private static final String TAG = "NewsArticleFragment";
	News news;
	NewsArticleView articleView;
	CustomLowerActionBar lowerActionBar;
	ArticleSettings settings;
	NewsArticleView.NewsArticleListener host;
	NewsServerManager articleController;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The host activity must implement NewsArticleListener; it is handed to the article view
		// when the article loads.
		host = (NewsArticleView.NewsArticleListener) getActivity();
		super.onCreate(savedInstanceState);
	}

	public void refreshArticle()
	{

		// A non-empty bookmark key for news means the store holds it, and the view is then marked
		// bookmarked; an empty key leaves the view unchanged.
		if (articleController != null)
		{
			String bookmarkId = articleController.getBookmarkStore().getBookmarkKey(news);

			if (bookmarkId.length() > 0)
			{
				if (articleView != null)
					articleView.setBookmarked();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.news_article_fragment, null);
		articleView = (NewsArticleView) view.findViewById(R.id.news_article_view);
		lowerActionBar = (CustomLowerActionBar) view.findViewById(R.id.custom_lower_action_bar);

		CustomScrollView customScrollView = (CustomScrollView) view.findViewById(R.id.article_scrollView);
		
		customScrollView.setScrollViewListener(new CustomScrollView.ScrollViewListener()
		{
			@Override
			public void onScrollChanged2(int l, int t, int oldl, int oldt)
			{

			}

			@Override
			public int onScrollDelta(View v, float velocityX, float velocityY)
			{
				// A scroll that happens more than 50px down the article hides the top action bar.
				if (v.getScrollY() > 50)
				{
					// The fragment can be detached while a scroll is still running, and then there
					// is no activity whose bar could be hidden.
					if (getActivity() == null)
						return 0;

					((NavigateFragmentActivity) getActivity()).getCustomActionBar().hide();
				}
				return 0;
			}

			@Override
			public void onOverScrolled2(View sv, int l, int t, boolean clampedX, boolean clampedY)
			{
				// Reaching the top with the vertical scroll clamped brings the action bar back.
				if (t <= 0 && clampedY)
				{
					if (getActivity() == null)
						return;

					((NavigateFragmentActivity) getActivity()).getCustomActionBar().show();
					Log.d("NewsArticleFragment", "scroll clamping");
				}
			}
		});

		loadArticle();

		return view;
	}

	protected void loadArticle()
	{
		if (articleView != null && news != null)
			articleView.setArticle(news, settings, host, articleController);
	}
}
