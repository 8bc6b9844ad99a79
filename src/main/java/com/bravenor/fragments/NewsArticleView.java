/*
 * Renders one news article inside a frame: the title, an author byline, a source line or logo, an
 * HTML description and an ad, with a lower action bar for text size, comments, share and bookmark.
 * Each constructor inflates the layout at once. updateViews draws nothing until setArticle has
 * supplied the article and bindActionBar has supplied the action bar, so whichever of the two
 * comes second does the full render. User actions go out through NewsArticleListener. The text
 * scale factor is stored in the session's preferences, and the bookmark state is mirrored in both
 * the bookmarked field and the action bar icon.
 */
package com.bravenor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.analytics.Tracker;
import com.bravenor.audio.ServerManager;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.analytics.EventTracker;
import com.bravenor.common.analytics.TrackerHolder;
import com.bravenor.common.models.Entity;
import com.bravenor.common.models.appmodels.News;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.style.FontStyle;
import com.bravenor.data.ArticleSettings;
import com.bravenor.images.MyImageView;
import com.bravenor.R;
import com.bravenor.news.NewsServerManager;
import com.bravenor.ui.CustomLowerActionBar;
import com.bravenor.ui.HtmlTagHandler;

public class NewsArticleView extends FrameLayout {
	private static final String TAG = "NewsArticleFragment";
	
	Context context;
	TextView titleView, authorView, sourceInfoView, sourceInfo2View;
	TextView descriptionView, description2View;
	MyImageView sourceLogoView, sourceLogo2View;
	View sourceInfoLayout, sourceInfo2Layout;
	News article;
    ArticleSettings settings;
	NewsArticleListener listener;
	ServerManager session;
	CustomLowerActionBar actionBar;
	/**
	 * Base sizes in pixels, captured at the end of updateViews. Every scale factor multiplies
	 * these values, not the current text size.
	 */
	float titleTextSize, descriptionTextSize;
	/**
	 * Decides whether a bookmark tap on the action bar adds or removes the bookmark.
	 */
	boolean bookmarked = false;
	LinearLayout newsLayout;
	PublisherAdView adView;
	ImageButton minimizeButton = null;
    private Tracker mTracker = null;

	
	/**
	 * Holds the cleaned description HTML. It is empty when the article has no description, which
	 * isDescriptionEmpty reports.
	 */
	String descriptionHtml = "";

	/**
	 * When true, the title and the whole source-info row are hidden.
	 */
	protected boolean compactMode = false;


	public int osVersion = android.os.Build.VERSION.SDK_INT;

	public NewsArticleView(Context context) {
		super(context);
		this.context = context;
		// inflateLayout also calls updateViews, which returns early here because no article has
		// been set yet.
		addView(inflateLayout());
	}
	
	public NewsArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        this.context = context;
		addView(inflateLayout());
	}
	
	public NewsArticleView(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.context = context;
		addView(inflateLayout());
	}

	public void bindActionBar(CustomLowerActionBar newsActionBar, NewsServerManager newsSession) {
		actionBar = newsActionBar;
		// Devices whose primary news source is restricted get the bar's region restriction
		// applied.
		if (NewsSourceManager.isRestrictedDevice(newsSession.getUserManager().getPrefs().getPrimaryNewsSource())) {
			actionBar.applyRegionRestriction();
		}
        actionBar.setListener(new CustomLowerActionBar.ActionBarListener() {
			@Override
			public void onTextSizeClicked() {
				increaseTextSize();
			}

			@Override
			public void onCommentClicked() {
				if (listener != null) {
					// checkAndRun receives a null runnable. A false result clears the loading
					// state instead of opening comments.
					if (listener.checkAndRun(null)) {
						listener.onCommentsClicked(article, settings);
					} else {
                        listener.setLoading(false);
                    }
				}
			}

			@Override
			public void onShareClicked() {
				if (listener != null) {
					if (listener.checkAndRun(null)) {
						listener.onShareClicked(NewsArticleView.this, article, settings);
					} else {
                        listener.setLoading(false);
					}
				}
			}

			@Override
			public void onBookmarkClicked() {
				if (listener != null) {
					// Both branches call into the listener, so nothing happens without one.
					if (!bookmarked) {
						NewsArticleView.this.onBookmarkClicked();
					} else {
						removeBookmark();
					}
				}
			}
		});
		// Renders now in case setArticle came first. updateCommentCount also needs settings, which
		// only setArticle provides.
		updateViews();
		updateCommentCount();

	}


    public void setArticle(News article, ArticleSettings settings,
                           NewsArticleListener listener, ServerManager session) {
		// The tracker is fetched once, and only when analytics is enabled; otherwise mTracker
		// stays null and is passed as null to EventTracker. The constructor's context must be an
		// Activity, because it is cast here.
		if (mTracker == null) {
            if (((Activity) context).getApplication() != null && getResources().getBoolean(R.bool.enableAnalytics)) {
                TrackerHolder trackerHolder = TrackerHolder.getInstance();
                if (trackerHolder != null) {
                    mTracker = trackerHolder.getTracker(((Activity) context).getApplication());
                }
            }
        }

        // article is read here before it is stored, so it must be non-null.
        EventTracker.sendEvent(mTracker, "Android15 - News Article Opened", article.sectionName, article.title + "-->" + article.id);
        this.article = article;
        this.listener = listener;
        this.session = session;
        this.settings = settings;
        updateViews();
		
    }

	public boolean isDescriptionEmpty() {
		return descriptionHtml.length() == 0;
	}

	public String stripFontColor(String input, String color) {
		// Removes only opening tags of the exact form <font color="#color"> and leaves the closing
		// </font> tags in place. The color is inserted into the regex as is.
		return input.replaceAll("<font color=\\\"#" +color+"\\\">", "");
	}
	public void updateViews() {
		// titleView is null only while inflateLayout is still running. The article and actionBar
		// checks hold back rendering until setArticle and bindActionBar have both run.
		if (titleView == null || article == null) {
            return;
        }
        if (actionBar == null) {
            return;
        }

        if (session != null && NewsSourceManager.getServerName(session.getUserManager().getPrefs().getPrimaryNewsSource()).equals("Eenadu")) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DisplayUtils.dpToPx(5));
            titleView.setLayoutParams(params);
        }

        // session is used here without a null test, so any render that gets this far needs
        // setArticle to have been given a session.
        String serverId = session.getUserManager().getPrefs().getPrimaryNewsSource();
		// setTextIsSelectable exists from API 11 on. Restricted sources turn off selection for the
		// title and both description views.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			if (NewsSourceManager.isRestrictedDevice(serverId)) {
				descriptionView.setTextIsSelectable(false);
				description2View.setTextIsSelectable(false);
				titleView.setTextIsSelectable(false);
			} else {
				descriptionView.setTextIsSelectable(true);
				description2View.setTextIsSelectable(true);
				titleView.setTextIsSelectable(true);
			}
		}

		if (NewsSourceManager.isRestrictedDevice(serverId)) {
			FontStyle.applyLegacyFont(titleView);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20));
		} else {
			FontStyle.applyFont(titleView, article);
			FontStyle.applyTitleSize(titleView, article);
        }
		FontStyle.applyTextColor(titleView, article);

		if (NewsSourceManager.isRestrictedDevice(serverId)) {
			FontStyle.applyLegacyFont(descriptionView);
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(16));
		} else {
			FontStyle.applyBodyFont(descriptionView, article);
			FontStyle.applyTextSize(descriptionView, article);
        }
		FontStyle.applyLineSpacing(descriptionView, article);
		FontStyle.applyTextColor(descriptionView, article);
		descriptionView.setAutoLinkMask(Linkify.ALL);

		// The second description view follows the low-end-device check, not the source
		// restriction, and uses 20dp text.
		if (NewsSourceManager.isLowEndDevice()) {
			FontStyle.applyLegacyFont(description2View);
			description2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(20));
		} else {
			FontStyle.applyBodyFont(description2View, article);
			FontStyle.applyTextSize(description2View, article);
        }
		FontStyle.applyLineSpacing(description2View, article);
		FontStyle.applyTextColor(description2View, article);
		description2View.setAutoLinkMask(Linkify.ALL);

        Log.d(TAG, "Setting up all views in NewsInfoFragment");

        // Runs of spaces, tabs and newlines collapse to one space, so "Big\n\t news" becomes "Big
        // news". A null title becomes empty, which hides the title view.
        String strippedTitle = article.title != null ? article.title.trim()
                .replaceAll("[ \\t\\n]+", " ") : "";
        String author = article.author != null ? article.author.trim()
                .replaceAll("[ \\t\\n]+", " ") : null;
		titleView.setText(android.text.Html.fromHtml(strippedTitle));
		titleView.setSelected(true);
		if (strippedTitle.length() > 0 && !compactMode)
			titleView.setVisibility(View.VISIBLE);
		else
			titleView.setVisibility(View.GONE);

		// The byline is shown only when the author is non-empty and differs from the source name.
		if (author != null && author.length() > 0 && (article.source == null
				|| (article.source != null && !author.equals(article.source)))) {

			// The author field may carry an e-mail address after the "#$#" separator
			String[] splitString = author.split("#\\$#");

			// With author text A#$#B, A becomes a mailto link to B. Without the separator, the
			// whole author text follows the italic "by".
			if (splitString.length > 1) {
				Spanned htmlText = android.text.Html.fromHtml("<i>" + "by"
						+ "</i>  <a href=\"mailto:" + splitString[1] + "\">"
						+ splitString[0] + "</a>");
				authorView.setText(htmlText);
			} else {
				Spanned htmlText = android.text.Html.fromHtml("<i>" + "by"
						+ "</i>  " + splitString[0]);
				authorView.setText(htmlText);

			}
			authorView.setAutoLinkMask(Linkify.ALL);
			authorView.setVisibility(View.VISIBLE);
		} else {
			authorView.setVisibility(View.GONE);
		}

		if (article.source != null) {
			NewsSourceManager.SourceInfo sourceInfo = NewsSourceManager.sourceMap.get(article.source);
			if (!compactMode) {
				sourceLogoView.setVisibility(View.GONE);
				// When article.source begins with the mapped sourceName, only the date is shown.
				// Otherwise the text is the source, " / ", then the date, with nothing for a
				// missing date.
				if (sourceInfo != null
						&& (article.source.startsWith(sourceInfo.sourceName
								+ "_") || article.source
									.startsWith(sourceInfo.sourceName))) {
					sourceInfoView.setText((article.date != null ? article.date
							: "") + "");
				} else {
					sourceInfoView.setText(article.source
							+ " / "
							+ (article.date != null ? article.date : "") + "");
				}
				sourceInfoView.setVisibility(View.VISIBLE);
			} else {
				sourceInfoLayout.setVisibility(View.GONE);
			}
			
			if (sourceInfo != null && sourceInfo.longLogoId != 0) {
				sourceLogo2View.setImageResource(sourceInfo.longLogoId);
				// Sizes the long logo to a 20dp height. The int ratio is computed first, so a
				// 400x100 drawable gets a width of 4 × dpToPx(20).
				int width = (int) (sourceLogo2View.getDrawable()
						.getIntrinsicWidth()
						/ sourceLogo2View.getDrawable().getIntrinsicHeight() * DisplayUtils.dpToPx(20));
				ViewGroup.LayoutParams params = sourceLogo2View
						.getLayoutParams();
				params.width = width;
				sourceLogo2View.setVisibility(View.VISIBLE);
				sourceInfo2View.setVisibility(View.GONE);
			} else {
				// With no mapped long logo, the raw source string is shown as text in its place.
				sourceInfo2View.setText(article.source);
				sourceLogo2View.setVisibility(View.GONE);
				sourceInfo2View.setVisibility(View.VISIBLE);
			}
		} else {
			sourceInfoView.setVisibility(View.GONE);
			sourceInfo2View.setVisibility(View.GONE);
		}

		if (article.description == null) {
			descriptionHtml = "";
        } else {
			// Strips grey font openings that come with the feed description.
			descriptionHtml = stripFontColor(article.description, "7F7F7F");
        }


		// Trace for "A  \n\n\nB": the space runs collapse to "A \n\n\nB", the blank lines reduce
		// to "A \nB", and the newline becomes "A <br/><br/>B". Four non-breaking spaces in a row
		// also become a paragraph break.
		if (article.description != null && article.description.length() > 0) {
			descriptionHtml = descriptionHtml.replace("•\n", "<font face=\"Arial\">•</font>");
			descriptionHtml = descriptionHtml.replace("\t•", "\n<font face=\"Arial\">•</font>");
			descriptionHtml = descriptionHtml.replaceAll("[ \t]+", " ").trim();
			descriptionHtml = descriptionHtml.replaceAll("[\\n]{2,}", "\n")
					.replace("\n", "<br/><br/>");
			descriptionHtml = descriptionHtml.replace("\u00A0\u00A0\u00A0\u00A0", "<br/><br/>");
			descriptionHtml = descriptionHtml.trim();
			String ht = descriptionHtml;
            descriptionView.setVisibility(View.VISIBLE);
            description2View.setVisibility(View.GONE);

            // A new ad request goes out each time a non-empty description is rendered.
            adView.loadAd(new PublisherAdRequest.Builder().build());

			// Drops a break that directly follows a closing paragraph tag, with or without one
			// space between them.
			String mergedt = ht.replace("</p> <BR>", "</p>").replace("</p><BR>", "</p>");

			String t1 = "";
			t1 = t1.replace("</p> <BR>", "</p>")
            .replace("</p><BR>", "</p>");

			Log.e(TAG, "visibility " + (minimizeButton.getVisibility() == View.VISIBLE));
			// While the minimize button is visible, one trailing break pair or single break is
			// cut. Otherwise the trailer is normalised to end in exactly one <BR>.
			if (minimizeButton.getVisibility() == View.VISIBLE) {
				if (t1.endsWith("<BR><BR>")) {
					t1 = t1.substring(0, t1.length() - "<BR><BR>".length());
				} else if (t1.endsWith("<BR>")) {
					t1 = t1.substring(0, t1.length() - "<BR>".length());
                }
            } else {
				if (t1.endsWith("<BR><BR>")) {
                    t1 = t1.substring(0, t1.length() - "<BR>".length());
                } else if (!t1.endsWith("<BR>")) {
                    t1 = t1 + "<BR>";
                }
			}

            // For app_name "ht" the two parts go to separate views. For any other app name they
            // are joined in descriptionView, with a <BR> added unless the main part already ends
            // in one, and the second view is hidden.
            if (getResources().getString(R.string.app_name).equals("ht")) {
                descriptionView.setText(android.text.Html.fromHtml(mergedt,
                        null, new HtmlTagHandler()));
                description2View.setText(android.text.Html.fromHtml(t1, null,
                        new HtmlTagHandler()));
            } else {
                if (mergedt
                        .endsWith("<BR>")) {
                    descriptionView.setText(android.text.Html.fromHtml(mergedt + t1,
                            null, new HtmlTagHandler()));
                } else {
                    descriptionView.setText(android.text.Html.fromHtml(mergedt + "<BR>"
                            + t1, null, new HtmlTagHandler()));
                }
                description2View.setVisibility(View.GONE);
            }

		} else {
			descriptionView.setText("");
            description2View.setVisibility(View.GONE);
		}

		// Captured after the fonts and sizes above are applied, then scaled by the stored factor.
		// A stored 1.4 renders the title at 1.4 times this base.
		titleTextSize = titleView.getTextSize();
		descriptionTextSize = descriptionView.getTextSize();
        setTextSize(getTextScaleFactor());

		String bookmarkKey = "";
		if (session != null) {
			bookmarkKey = session.getBookmarkStore().getBookmarkKey(article);
        }
		// Only a non-empty key changes the state. A null or empty key leaves the bookmark state as
		// it was.
		if (bookmarkKey != null && bookmarkKey.length() > 0) {
			setBookmarked();
		}

	}

    public void pauseAds() {
        // Each of the three ad methods does nothing when the layout has no ad view.
        if (adView != null) {
            adView.b();
        }
    }

    public void resumeAds() {
        if (adView != null) {
            adView.c();
        }
    }

    public void destroyAds() {
        if (adView != null) {
            adView.a();
        }
    }

    @SuppressLint("NewApi")
	public View inflateLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the constructors add the result as this frame's child.
		View view = inflater.inflate(R.layout.news_article_view, null);

        adView = (PublisherAdView) view.findViewById(R.id.adView);

        newsLayout = (LinearLayout) view.findViewById(R.id.news_layout);
		titleView = (TextView) view.findViewById(R.id.title);
		authorView = (TextView) view.findViewById(R.id.author);
		sourceInfoView = (TextView) view.findViewById(R.id.sourceinfo_text);
		sourceInfo2View = (TextView) view.findViewById(R.id.sourceinfo2_text);
		sourceLogoView = (MyImageView) view.findViewById(R.id.sourceinfo_logo);
		sourceLogo2View = (MyImageView) view.findViewById(R.id.sourceinfo2_logo);
		sourceInfoLayout = view.findViewById(R.id.sourceinfo);
		sourceInfo2Layout = view.findViewById(R.id.sourceinfo2);
		minimizeButton = (ImageButton) view.findViewById(R.id.sliding_button_minimize);
		// Hides itself before notifying. The listener is not null-checked here, so setArticle must
		// have run before the button is tapped.
		minimizeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				minimizeButton.setVisibility(View.GONE);
				listener.onMinimizeClicked();
			}
		});
        descriptionView = (TextView) view.findViewById(R.id.description1);
        description2View = (TextView) view.findViewById(R.id.description2);
		descriptionView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDescriptionClicked();
				}

			}
		});

        // Selection is on by default. updateViews turns it off later for restricted sources.
        if (android.os.Build.VERSION.SDK_INT >= 11) {

            descriptionView.setTextIsSelectable(true);
            description2View.setTextIsSelectable(true);

            titleView.setTextIsSelectable(true);
        }

		FontStyle.applyTypeface(authorView, Typeface.NORMAL);
        FontStyle.applyTypeface(sourceInfoView, Typeface.NORMAL);
		
		// Returns at once here, since article and actionBar are still null.
		updateViews();
		return view;

	}

	protected void onBookmarkClicked() {
        // Marks the article as bookmarked only when the listener reports success. A failed save
        // leaves the icon unchanged.
        boolean success = listener.bookmarkBrand(article);
        if (success) {
            setBookmarked();
        }
	}

	protected void setBookmarked() {
		actionBar.setBookmark(true);
		bookmarked = true;
	}

    /**
     * Tells the listener without checking any result, and always clears both the icon and the
     * flag.
     */
    protected void removeBookmark() {
        listener.unbookmarkBrand(article);
        actionBar.setBookmark(false);
        bookmarked = false;
    }

	/**
	 * Clears only the local state, without telling the listener, and works even when no action bar
	 * is bound.
	 */
	protected void resetBookmark() {
        if (actionBar != null) {
            actionBar.setBookmark(false);
        }
		bookmarked = false;
	}

	float getTextScaleFactor() {
        // Defaults to 1 when there is no session or no stored value.
        return session != null ? session.getPreferences().getFloat("TextScaleFactor", 1f) : 1f;
	}

	void setTextScaleFactor(float textScaleFactor) {
        if (session != null) {
            // commit() writes the value synchronously. Without a session, the factor is not saved.
            session.getPreferences().edit().putFloat("TextScaleFactor", textScaleFactor).commit();
        }
	}

	// Steps the text scale up by 0.2 until 1.6, then wraps back to the original size
	public void increaseTextSize() {
		// The listener is notified before the size changes, on the wrap-around step as well.
		if (listener != null) {
			listener.onTextSizeChanged();
		}
		float scaleFactor = getTextScaleFactor();
		if (scaleFactor < 1.6f) {
			scaleFactor += 0.2f;
			setTextScaleFactor(scaleFactor);
			setTextSize(scaleFactor);
		} else {
			// Restores the base sizes captured by the last updateViews. These match a scale factor
			// of 1.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
            description2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize);
			setTextScaleFactor(1f);
		}
	}

	void setTextSize(float scaleFactor) {
		// Both description views share one base size, the one taken from descriptionView.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize * scaleFactor);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize * scaleFactor);
        description2View.setTextSize(TypedValue.COMPLEX_UNIT_PX, descriptionTextSize * scaleFactor);
	}

	public void updateCommentCount() {
		if (actionBar != null && article != null) {
			// settings must be non-null once an article is set. The count is pushed only when a
			// comments object exists.
			if (settings.comments != null) {
				actionBar.setCommentCount(settings.commentsCount);
			}
		}
	}

	/**
	 * Callbacks the hosting screen implements. checkAndRun gates comments and share, and the
	 * result of bookmarkBrand decides whether the view shows the article as bookmarked.
	 */
	public interface NewsArticleListener {
		public void onShareClicked(NewsArticleView articleView, News article,  ArticleSettings settings);
		public boolean checkAndRun(Runnable runnable);
        public void setLoading(boolean val);
		public boolean bookmarkBrand(Entity brand);
        public void unbookmarkBrand(Entity brand);
		public void onDescriptionClicked();
		public void onTextSizeChanged();
		public void onCommentsClicked(News article, ArticleSettings settings);
		public void onMinimizeClicked();
	}
}
