/*
 * Builds the photo gallery screen for the sub-ad held as clicked in CurrentAdDataHolder. The
 * screen has a toolbar with a back arrow, a ViewPager of that sub-ad's catalogue images supplied
 * by AdsPagerAdapter, and a circle indicator tied to the pager. The constructor inflates and fills
 * the views before attaching listeners, so the toolbar and pager exist when the listeners are set.
 * The back arrow finishes the hosting activity, so the context passed in must be a
 * FragmentActivity.
 */
package com.bravenor.ads.presenters;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.R;
import com.bravenor.ads.adapters.AdsPagerAdapter;
import com.bravenor.ads.controllers.GalleryFragment;
import com.bravenor.common.models.datautil.CurrentAdDataHolder;
import com.bravenor.common.models.dbmodels.ads.CatalogueModel;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;
import com.viewpagerindicator.CirclePageIndicator;

import io.realm.RealmList;

public class GalleryView {

    private final GalleryFragment mGalleryFragment;
    private Toolbar mToolbar;
    protected AdsPagerAdapter pagerAdapter;
    protected CirclePageIndicator pageIndicator;
    protected ViewPager viewPager;
    private Context mContext;
    private View mViewRoot;
    private SubAdsModel adsModel;
    private RealmList<CatalogueModel> galleryImageData;

    public GalleryView(Context mContext, LayoutInflater inflater, ViewGroup container, GalleryFragment galleryImageFragment) {
        this.mContext = mContext;
        mGalleryFragment = galleryImageFragment;
        setupViews(inflater, container);
        setupListeners();
    }

    public void setupViews(LayoutInflater inflater, ViewGroup container) {
        mViewRoot = inflater.inflate(R.layout.fragment_gallery, container, false);
        mToolbar = (Toolbar) mViewRoot.findViewById(R.id.main_toolbar);

        // Which back icon is used depends on whether the device runs Lollipop or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_w);
        } else {
            mToolbar.setNavigationIcon(R.drawable.ic_back);
        }
        mToolbar.setTitle("Photo gallery");
        pageIndicator = (CirclePageIndicator) mViewRoot.findViewById(R.id.circle_pager_indicator);
        viewPager = (ViewPager) mViewRoot.findViewById(R.id.image_pager);
        adsModel = CurrentAdDataHolder.getInstance().getSubAdModelClicked();
        // Falls back to an empty list when there is no clicked sub-ad or it has no images, so the
        // adapter always gets a non-null list.
        if (adsModel != null && adsModel.getImage_catalouge() != null && adsModel.getImage_catalouge().size() > 0) {
            galleryImageData = adsModel.getImage_catalouge();
        } else {
            galleryImageData = new RealmList<>();
        }
        // The pages are fragments inside the gallery fragment, so they are managed by its child
        // fragment manager.
        pagerAdapter = new AdsPagerAdapter(mGalleryFragment.getChildFragmentManager(), galleryImageData);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setFillColor(ContextCompat.getColor(mContext, R.color.default_circle_indicator_fill_color));
        pageIndicator.setStrokeColor(ContextCompat.getColor(mContext, R.color.default_circle_indicator_stroke_color));
        // The indicator is bound after setAdapter because it reads the page count from the pager's
        // adapter.
        pageIndicator.setViewPager(viewPager);
        // A single image needs no indicator, so it is shown only for two or more pages.
        if (galleryImageData.size() >= 2) {
            pageIndicator.setVisibility(View.VISIBLE);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    public void setupListeners() {
        // Back closes the whole screen rather than stepping back between pages.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) mContext).finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    public View getView() {
        return mViewRoot;
    }
}
