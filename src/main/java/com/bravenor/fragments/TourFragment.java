/*
 * Runs an onboarding tour: a pager of pages, each with an image, title, description and a button
 * that ends the tour. The pages come from a generic or a localized set, chosen by language key.
 * The host activity, kept in a static field, supplies the language through a callback registered
 * in onCreate. setLanguage picks the page list and calls refreshPages, which installs a
 * FragmentPagerAdapter that creates one TourPageFragment per page. Both setLanguage and
 * onCreateView call refreshPages, and TourPageFragment has a similar pair of entry points. The
 * work therefore happens once all inputs exist, whatever order they arrive in. A hand overlay
 * slides with the pager on pages not marked as overlay screens.
 */
package com.bravenor.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravenor.R;
import com.bravenor.activity.PiQtoBaseActivity;
import com.bravenor.auth.NewsSourceManager;
import com.bravenor.common.display.DisplayUtils;
import com.bravenor.common.model.ContentSource;
import com.bravenor.common.style.FontStyle;
import com.bravenor.images.MyImageView;
import com.bravenor.ui.CustomViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TourFragment extends Fragment {

    public static final String TAG = "TourFragment";
    /**
     * Page lists shared by every instance and built once in the static block. Both lists hold the
     * same images, ids, overlay flags and title colours in the same order.
     */
    public static List<TourPage> mStaticTourGenericPages = new ArrayList<TourFragment.TourPage>();
    public static List<TourPage> mStaticTourTeluguPages = new ArrayList<TourFragment.TourPage>();
    public static Map<String, List<TourPage>> mStaticTourMap = new HashMap<String, List<TourPage>>();
    
    static {        
        mStaticTourGenericPages.add(new TourPage(R.drawable.tat_2, "CURRENT AFFAIRS", 
                "Click a news image and get the bigger picture with related articles & videos. Take part in polls. ",
                "Skip", 2, true, "#ff9d00"));
        mStaticTourGenericPages.add(new TourPage(R.drawable.tat_4, "WHAT'S SELLING?", 
                "Shopping made simple. Click an ad to watch product-related videos, read reviews, contact dealers or just buy the product itself.",
                "Skip", 3, false, "#ff512a"));
        mStaticTourGenericPages.add(new TourPage(R.drawable.tat_5, "BE SOCIAL", "Spread the word on things that interest you.",
                "Done", 5, true, "#0072bb"));
        
        mStaticTourTeluguPages.add(new TourPage(R.drawable.tat_2, "\u0c24\u0c3e\u0c1c\u0c3e \u0c35\u0c3e\u0c30\u0c4d\u0c24\u0c32 \u0c15\u0c4b\u0c38\u0c02",
                "\u0c35\u0c3e\u0c30\u0c4d\u0c24\u0c3e \u0c1a\u0c3f\u0c24\u0c4d\u0c30\u0c3e\u0c28\u0c4d\u0c28\u0c3f \u0c15\u0c4d\u0c32\u0c3f\u0c15\u0c4d \u0c1a\u0c47\u0c2f\u0c02\u0c21\u0c3f .. \u0c38\u0c26\u0c30\u0c41 \u0c35\u0c3e\u0c30\u0c4d\u0c24\u0c15\u0c41 \u0c38\u0c02\u0c2c\u0c02\u0c27\u0c3f\u0c02\u0c1a\u0c3f\u0c28 \u0c2e\u0c30\u0c3f\u0c02\u0c24 \u0c38\u0c2e\u0c3e\u0c1a\u0c3e\u0c30\u0c02, \u0c35\u0c40\u0c21\u0c3f\u0c2f\u0c4b\u0c32\u0c41 \u0c2e\u0c40 \u0c2e\u0c41\u0c02\u0c26\u0c41\u0c15\u0c41. \u0c2a\u0c4b\u0c32\u0c4d \u0c38\u0c30\u0c4d\u0c35\u0c47\u0c32\u0c41 \u0c05\u0c26\u0c28\u0c02.",
                "\u0c38\u0c4d\u0c15\u0c3f\u0c2a\u0c4d", 2, true, "#ff9d00"));
        mStaticTourTeluguPages.add(new TourPage(R.drawable.tat_4, "\u0c2e\u0c3e\u0c30\u0c4d\u0c15\u0c46\u0c1f\u0c4d\u0c32\u0c4b \u0c0f\u0c02 \u0c05\u0c2e\u0c4d\u0c2e\u0c41\u0c21\u0c35\u0c41\u0c24\u0c41\u0c28\u0c4d\u0c28\u0c3e\u0c2f\u0c3f?", 
                "\u0c37\u0c3e\u0c2a\u0c3f\u0c02\u0c17\u0c4d \u0c1a\u0c3e\u0c32\u0c3e \u0c24\u0c47\u0c32\u0c3f\u0c15.\u0c2a\u0c4d\u0c30\u0c15\u0c1f\u0c28\u0c2a\u0c48 \u0c12\u0c15\u0c4d\u0c15 \u0c15\u0c4d\u0c32\u0c3f\u0c15\u0c4d \u0c07\u0c35\u0c4d\u0c35\u0c02\u0c21\u0c3f.\u0c15\u0c4b\u0c30\u0c41\u0c15\u0c41\u0c28\u0c4d\u0c28 \u0c35\u0c38\u0c4d\u0c24\u0c41\u0c35\u0c41  \u0c38\u0c2e\u0c3e\u0c1a\u0c3e\u0c30\u0c02\u0c24\u0c4b \u0c2a\u0c3e\u0c1f\u0c41 \u0c35\u0c40\u0c21\u0c3f\u0c2f\u0c4b\u0c32\u0c41..\u0c30\u0c3f\u0c35\u0c4d\u0c2f\u0c42\u0c32\u0c41..\u0c21\u0c40\u0c32\u0c30\u0c4d\u0c32 \u0c38\u0c2e\u0c3e\u0c1a\u0c3e\u0c30\u0c02 \u0c2e\u0c40 \u0c1a\u0c47\u0c24\u0c41\u0c32\u0c4d\u0c32\u0c4b.",
                "\u0c38\u0c4d\u0c15\u0c3f\u0c2a\u0c4d", 3, false, "#ff512a"));
        mStaticTourTeluguPages.add(new TourPage(R.drawable.tat_5, "\u0c15\u0c32\u0c41\u0c2a\u0c41\u0c17\u0c4b\u0c32\u0c41\u0c17\u0c3e \u0c09\u0c02\u0c21\u0c02\u0c21\u0c3f", 
                "\u0c2e\u0c40 \u0c06\u0c38\u0c15\u0c4d\u0c24\u0c41\u0c32\u0c4d\u0c28\u0c3f \u0c28\u0c32\u0c41\u0c17\u0c41\u0c30\u0c3f\u0c24\u0c4b \u0c2a\u0c02\u0c1a\u0c41\u0c15\u0c4b\u0c02\u0c21\u0c3f.",
                "\u0c2a\u0c4d\u0c30\u0c2f\u0c3e\u0c23\u0c02 \u0c2e\u0c41\u0c17\u0c3f\u0c38\u0c3f\u0c02\u0c26\u0c3f", 5, true, "#0072bb"));
        
        // The empty key holds the generic pages and is the fallback setLanguage uses for any key
        // not listed; the four other keys share one localized list.
        mStaticTourMap.put("", mStaticTourGenericPages);
        mStaticTourMap.put("Eenadu", mStaticTourTeluguPages);
        mStaticTourMap.put("Eenadu-AP", mStaticTourTeluguPages);
        mStaticTourMap.put("Eenadu-TS", mStaticTourTeluguPages);
        mStaticTourMap.put("Eenadu-HYD", mStaticTourTeluguPages);
    }

    /**
     * Holds one page's content. id and overlayScreen are read by the pager code, and titleColor
     * must be a string that Color.parseColor accepts.
     */
    public static class TourPage {
        public TourPage(int tourImage, String title, String description, String buttonText, int id, boolean overlayScreen, String titleColor) {
            this.tourImage = tourImage;
            this.title = title;
            this.description = description;
            this.buttonText = buttonText;
            this.id = id;
            this.overlayScreen = overlayScreen;
            this.titleColor = titleColor;
        }
        public int tourImage;
        public String title;
        public String description;
        public String buttonText;
        public int id;
        public boolean overlayScreen;
        public String titleColor;
        public int sideDrawable;
    }
    
    /**
     * Static so the skip button in every page fragment can reach the activity; it is assigned
     * again in both onCreate and onCreateView.
     */
    static TourHost host;
    List<TourPage> tourPages;
    CustomViewPager tourPager;
    CirclePageIndicator pageIndicator;
    protected String language;
    MyImageView handOverlay;
    /**
     * Read from DisplayUtils when the object is constructed; onCreate falls back to the default
     * display if either value is still zero.
     */
    float screenWidth = DisplayUtils.displayWidth;
    float screenHeight = DisplayUtils.displayHeight;
    WindowManager windowManager;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity must implement TourHost or this cast throws.
        host = (TourHost) getActivity();
        registerLanguageListener();
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (screenHeight == 0 || screenWidth == 0) {
        	Display display = windowManager.getDefaultDisplay();
        	this.screenWidth = display.getWidth();
        	this.screenHeight = display.getHeight();
        }     
    }
    
    protected void registerLanguageListener() {
        if (host != null) {
            // The host calls back with a language key, which goes to setLanguage and so rebuilds
            // the pages.
            host.requestSections(new PiQtoBaseActivity.ActivityCallback() {
                
                @Override
                public void onLanguageChanged(String language) {
                    setLanguage(language);
                }
            });
        }
    }

    public static interface TourHost {
        void requestSections(PiQtoBaseActivity.ActivityCallback callback);
        void finishTour();
    }

    public static class TourPageFragment extends Fragment {

        TourFragment tourFragment;
        View itemView;
        TextView titleView;
        TextView descView;
        Button skipButton;
        MyImageView pageImage;
        MyImageView sideLogo;
        int imageRes;
        String titleText;
        String descText;
        int pageId;
        String buttonLabel;
        String titleColor;
        
        View descLayout;
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        /**
         * Stores the page's values and tries to render them. If onCreateView has not run yet,
         * applyPage returns early and onCreateView renders the page later.
         */
        public void bindPage(TourFragment tourFragment, TourPage page) {
            this.tourFragment = tourFragment;
            imageRes = page.tourImage;
            titleText = page.title;
            descText = page.description;
            buttonLabel = page.buttonText;
            pageId = page.id;
            titleColor = page.titleColor;
            applyPage();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            itemView = inflater.inflate(R.layout.tour_item, null);
            pageImage = (MyImageView) itemView.findViewById(R.id.tour_pic);
            sideLogo = (MyImageView) itemView.findViewById(R.id.side_logo);
            titleView = (TextView) itemView.findViewById(R.id.tour_title);
            descView = (TextView) itemView.findViewById(R.id.tour_desc);
            descLayout = itemView.findViewById(R.id.descriptionLayout);

            RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Screens at 160 dpi or lower get a 30 dp gap above the description block; denser
            // screens get 50 dp.
            if(DisplayUtils.metrics.densityDpi <= 160) {
				descParams.setMargins(0, DisplayUtils.dpToPx(30.0f), 0, 0);
				descLayout.setLayoutParams(descParams);
			} else {
				descParams.setMargins(0, DisplayUtils.dpToPx(50.0f), 0, 0);
				descLayout.setLayoutParams(descParams);
			}

            // For one specific app_name value, the side logo image is replaced.
            String appName = getResources().getString(R.string.app_name);
            if (appName.equals("ht")) {
                sideLogo.setImageResource(R.drawable.ht_logo);
            }
            skipButton = (Button)itemView.findViewById(R.id.tour_skip_button);
            applyPage();
            return itemView;
        }

        protected void applyPage() {
            
            if (imageRes == 0 || pageImage == null) {
                return;  // page not bound or views not created yet
            }
            
            titleView.setTextColor(Color.parseColor(titleColor));
            
            // The click ends the whole tour through the static host, not just this page.
            skipButton.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    host.finishTour();
                }
            });
            skipButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // The parent's language decides the font for the title, description and button.
            // setLanguage sets it to "telugu" for the localized keys or to an empty string.
            ContentSource fontSource = new ContentSource();
            fontSource.source = tourFragment.language;
            FontStyle.applyFont(titleView, fontSource);
            FontStyle.applyFont(descView, fontSource);
            // On restricted devices the text gets a 1.5 line-spacing multiplier with no extra
            // fixed spacing.
            if (NewsSourceManager.isRestrictedDevice(getResources().getString(R.string.whiteLabelSource))) {
            	descView.setLineSpacing(0.0f, 1.5f);
            	titleView.setLineSpacing(0.0f, 1.5f);
            }            
            FontStyle.applyFont(skipButton, fontSource);
            
            pageImage.setImageResource(imageRes);
            titleView.setText(titleText);
            descView.setText(descText);
            skipButton.setText(buttonLabel);
            
            tourFragment.bindTourPage(this, itemView);
        }

    }

    public void setLanguage(String language) {
        // A null or unknown key falls back to the generic pages and an empty language.
        List<TourPage> pages = mStaticTourMap.get(language);
        if (pages != null) {
            tourPages = pages;
            this.language = language;
            // Any key containing this prefix becomes "telugu", so the font code sees one value for
            // all four localized entries.
            if(this.language.contains("Eenadu")) {
            	this.language = "telugu";
             }
        } else {
            tourPages = mStaticTourMap.get("");
            this.language = "";
        }
        Log.d(TAG, "Tour pages = " + tourPages);
        // Does nothing until onCreateView has set tourPager.
        refreshPages();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        host = (TourHost) getActivity();
        View rootView = inflater.inflate(R.layout.tour_fragment, container, false);
        handOverlay = (MyImageView) rootView.findViewById(R.id.hand_overlay);
        tourPager = (CustomViewPager)rootView.findViewById(R.id.tour_pager);
        pageIndicator = (CirclePageIndicator)rootView.findViewById(R.id.tour_pager_indicator);
        refreshPages();
        return rootView;
    }
    
    public void refreshPages() {
        // Needs both a page list and the pager; each call installs a new adapter, replacing the
        // previous one.
        if (tourPages != null && tourPager != null) {
            Log.d(TAG, "Tour view update");
            try {
                // The child fragment manager owns the page fragments, which is why onDetach resets
                // it.
                tourPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

                    @Override
                    public int getCount() {
                        return tourPages.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        // FragmentPagerAdapter calls getItem only for positions whose fragment the
                        // child fragment manager does not already hold; each new fragment is bound
                        // to its page here.
                        Fragment f = new TourPageFragment();
                        ((TourPageFragment)f).bindPage(TourFragment.this, tourPages.get(position));
                        return f;
                    }

                });
                
                pageIndicator.setViewPager(tourPager);
                pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {
                    
                    @Override
                    public void onPageSelected(int position) {
                        
                    }
                    
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // The overlay keeps its current width; only its left margin changes.
                        final int width = handOverlay.getWidth();
                        
                        final boolean overlayScreen = tourPages.get(position).overlayScreen;
                        // On pages marked as overlay screens the hand is left where it is.
                        if (overlayScreen == false) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // The margin follows the swipe fraction across the full screen width.
                            // E.g. halfway out of the second generic page on a 1080-pixel-wide
                            // screen gives 0.5 × 1080 = 540 pixels.
                            params.leftMargin = (int) (positionOffset * screenWidth);
                            handOverlay.setLayoutParams(params);
                            handOverlay.invalidate();                            
                        }
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state) {                        
                    }
                });
            } catch (Exception e) {
                // Any failure while wiring the adapter or indicator is only printed; nothing is
                // rethrown.
                e.printStackTrace();;
            }
        }        
    }
    
    /**
     * Empty by default and called at the end of every applyPage; subclasses can override it to
     * adjust a rendered page view.
     */
    protected void bindTourPage(TourPageFragment pageFragment, View itemView) {
        
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
        // clear the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // Looks the field up on the support Fragment class by its private name. If the name is
            // absent or access fails, detach ends in a RuntimeException.
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);

        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }

    } 

}
