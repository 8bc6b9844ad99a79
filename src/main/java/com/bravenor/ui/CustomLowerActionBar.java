/*
 * Bottom action bar that inflates ui_lower_action_bar into itself and forwards share, comment,
 * text-size or web-link, and bookmark taps to one ActionBarListener. The text-size button doubles
 * as a web-link button, switched through the webLink flag that its click handler reads. hide and
 * show slide the bar off and on and share the animating flag, so a request made during a slide is
 * dropped; hide is also refused within a second of markEnlargeTime. setListener must be called
 * before any tap, since the click handlers call the listener without checking it.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.images.MyImageView;

public class CustomLowerActionBar extends FrameLayout {

    public static final String TAG = "CustomLowerActionBar";

    /**
     * The article screen uses the text-size button; the brand screen uses the same button as a
     * web link (showWebLink). Each user overrides the one it needs.
     */
    public static abstract class ActionBarListener {
        public abstract void onShareClicked();
        public abstract void onCommentClicked();
        public void onTextSizeClicked() {
        }
        public void onWebLinkClicked() {
        }
        public abstract void onBookmarkClicked();
    }

    /**
     * These views are looked up by initViews, which every constructor runs, so they are in place
     * once construction ends.
     */
    MyImageView bookmarkButton;
    MyImageView textSizeButton;
    android.view.View shareDivider;
    android.view.View shareLink;
    android.view.View commentLink;
    android.widget.TextView commentCount;

    ActionBarListener listener;

    /** Set by showWebLink: the text-size button then opens the web link. */
    boolean webLink = false;

    public CustomLowerActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public CustomLowerActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomLowerActionBar(Context context) {
        super(context);
        initViews();
    }

    public void setListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        LayoutInflater inflater = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // The layout is inflated without a parent and then added below at full width and a fixed
        // height of 50dp.
        View view = inflater.inflate(R.layout.ui_lower_action_bar, null);
        shareLink = view.findViewById(R.id.news_panel_share_link);
        shareDivider = view.findViewById(R.id.share_divider);
        shareLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShareClicked();
            }
        });

        commentLink = view.findViewById(R.id.news_panel_comment_link);
        commentLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentClicked();
            }
        });

        commentCount = (TextView) view.findViewById(R.id.news_info_comments_view);
        TextView shareCount = (TextView) view.findViewById(R.id.news_info_shares_view);
        // The share count is hidden as soon as the bar is built, and no method here shows it
        // again.
        shareCount.setVisibility(View.GONE);

        // text enlarge button
        textSizeButton = (MyImageView) view.findViewById(R.id.article_text_size_button);
        textSizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // webLink is read at click time, so switching modes needs no new listener.
                if (webLink)
                    listener.onWebLinkClicked();
                else
                    listener.onTextSizeClicked();
            }
        });

        // bookmark button
        bookmarkButton = (MyImageView) view.findViewById(R.id.article_bookmark_button);
        bookmarkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookmarkClicked();
            }
        });

        addView(view, new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, DisplayUtils.dpToPx(50.0F)));
    }

    public void showWebLink() {
        // Reuses the text-size button for the website icon. Its clicks go to onWebLinkClicked.
        webLink = true;
        textSizeButton.setImageResource(R.drawable.website_url);
    }

    public void hideWebLink() {
        webLink = false;
        textSizeButton.setImageResource(R.drawable.text_enlarge);
    }

    /**
     * Back to the article state: text-size button with its own icon and enabled. The bookmark icon
     * and the share views are left as they are.
     */
    public void reset() {
        hideWebLink();
        unlockTextSize();
    }

    public void enableTextSize() {
        textSizeButton.setEnabled(true);
    }

    public void disableTextSize() {
        textSizeButton.setEnabled(false);
    }

    public void setCommentCount(int count) {
        // The count is shown as plain decimal text, so 12 becomes "12"; the null check covers a
        // layout without that view.
        if (commentCount != null)
            commentCount.setText("" + count);
    }

    /**
     * The share link and its divider are hidden; no method here brings them back, and reset leaves
     * them hidden.
     */
    public void applyRegionRestriction() {
        shareDivider.setVisibility(View.GONE);
        shareLink.setVisibility(View.GONE);
    }

    public void setBookmark(boolean bookmarked) {
        if (bookmarkButton != null) {
            if (bookmarked) {
                bookmarkButton.setImageResource(R.drawable.ic_bookmarked);
            } else {
                bookmarkButton.setImageResource(R.drawable.ic_bookmark);
            }
        }
    }

    /**
     * Time of the last text enlarge in milliseconds since the epoch; hide reads it.
     */
    long lastEnlargeTime = 0;

    public void markEnlargeTime() {
        lastEnlargeTime = System.currentTimeMillis();
    }

    public boolean isHidden() {
        // INVISIBLE counts as hidden as well as GONE, so show will run from either state.
        return getVisibility() != View.VISIBLE;
    }

    /**
     * True from the start to the end of a slide in either direction; hide, and show without
     * override, return early while it is set.
     */
    boolean animating = false;

    public void hide(boolean animate) {

        if (animating)
            return;

        if (isHidden())
            return;

        // Hiding is refused for one second after markEnlargeTime: marked at 10000 ms, a hide at
        // 10800 is ignored and one at 11000 goes ahead.
        if (System.currentTimeMillis() - lastEnlargeTime < 1000) {
            Log.d(TAG, "hide disable during text enlarge");
            return;
        }

        if (animate) {
            // The slide runs while the bar is still VISIBLE; it becomes GONE only when the
            // animation ends, so it stays drawn during the slide.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_down);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Log.d(TAG, "hide lower action bar complete");
                    setVisibility(View.GONE);
                    animating = false;
                }
            });

            Log.d(TAG, "hide lower action bar");

            startAnimation(animation);

        } else {
            // Without animation the bar disappears at once, and the animating flag is left as it
            // is.
            setVisibility(View.GONE);
        }
    }

    public void show(boolean animate) {
        // A normal show keeps both guards, so it does nothing while a slide runs or when the bar
        // is already visible.
        showInternal(animate, false);
    }

    /**
     * With override set, both the animating check and the already-visible check are skipped, so
     * the slide-up can run even while the bar is visible. When animated, visibility becomes
     * VISIBLE before the animation starts, so the bar is drawn during the slide.
     */
    public void showInternal(boolean animate, boolean override) {

        if (!override && animating)
            return;

        if (!(override || isHidden()))
            return;

        if (animate) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);

            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    Log.d(TAG, "unhide lower action bar complete");
                    setVisibility(View.VISIBLE);
                    animating = false;
                }
            });

            Log.d(TAG, "unhide lower action bar");

            setVisibility(View.VISIBLE);
            startAnimation(animation);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * lockTextSize and disableTextSize do the same thing, as do unlockTextSize and enableTextSize;
     * reset uses the unlock form.
     */
    public void lockTextSize() {
        textSizeButton.setEnabled(false);
    }

    public void unlockTextSize() {
        textSizeButton.setEnabled(true);
    }

}
