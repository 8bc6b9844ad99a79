/*
 * Builds and drives the ad detail screen. It inflates the fragment layout and loads the current
 * ad's main image through Fresco. Once the image's size is known, it scales the image to the
 * screen, overlays animated hotspots at each sub-ad's percent position, and adds a hidden explain
 * list. Tapping a hotspot opens a tooltip listing that sub-ad's options, and choosing an option
 * hands it to AdEventImpl. The toolbar switches between normal mode and a list mode recorded in
 * the static AdsMainActivity.inListMode.
 */
package com.bravenor.ads.presenters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.bravenor.R;
import com.bravenor.ads.adapters.AdItemsAdapter;
import com.bravenor.ads.adapters.ExplainItemsAdapter;
import com.bravenor.ads.callback.AdsOptionsListener;
import com.bravenor.ads.controllers.AdsMainActivity;
import com.bravenor.common.animation.HotspotAnimator;
import com.bravenor.common.launcher.LogUtils;
import com.bravenor.common.launcher.MathUtils;
import com.bravenor.common.launcher.ToastUtils;
import com.bravenor.common.models.AdsOptionsData;
import com.bravenor.common.models.Item;
import com.bravenor.common.models.RectArea;
import com.bravenor.common.models.datautil.CurrentAdDataHolder;
import com.bravenor.common.models.datautil.MatchDataToAdsViewMapper;
import com.bravenor.common.models.datautil.TextUtil;
import com.bravenor.common.models.dbmodels.ads.MainAdModel;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;
import com.bravenor.common.tooltip.Tooltip;
import com.bravenor.common.tooltip.TooltipListener;

import io.realm.RealmList;

import java.util.ArrayList;

public class AdsViewController implements Toolbar.OnMenuItemClickListener {

    /**
     * Usable screen size in pixels, measured once by the first final-image callback and then
     * reused by every instance; zero means not yet measured.
     */
    private static int sScreenWidth = 0;
    private static int sScreenHeight = 0;

    private final AppCompatActivity mContext;
    private Toolbar mToolbar;
    private SimpleDraweeView mImage;
    private TextView mTextView;
    private FrameLayout mFrame;
    private View mViewRoot;
    private Tooltip tooltip;
    /**
     * Size of the image after fitImageSize and the margins that centre it on screen;
     * createHotspotView computes hotspot positions from these.
     */
    private int mHeight = 0;
    private int mWidth = 0;
    private int mXhalfSpace = 0;
    private int mYhalfSpace = 0;
    /**
     * Half the scaled hotspot size, set in loadAdItems and static like the screen size. It moves
     * each hotspot's top-left corner up and left of its target point.
     */
    private static int EXTRA_Y = 0;
    private static int EXTRA_X = 0;
    private MainAdModel mAdsModel;
    private final AdEventImpl adEventImpl;
    /**
     * One Item per sub-ad, holding the sub-ad's model and, once placed, its hotspot view.
     */
    private ArrayList<Item> mAdItems;
    private RecyclerView slidingList;
    private LinearLayout llExplainlistHolder;
    private ExplainItemsAdapter explainItemsAdapter;
    private AdItemsAdapter adItemsAdapter;

    /**
     * The ad model is read before createView, which uses it. setupNavigation comes after
     * createView because it needs the toolbar that createView finds.
     */
    public AdsViewController(AppCompatActivity context, LayoutInflater layoutInflater, ViewGroup container) {
        this.mContext = context;
        this.mAdsModel = CurrentAdDataHolder.getInstance().getMainAdModel();
        this.adEventImpl = new AdEventImpl();
        createView(layoutInflater, container);
        setupNavigation();
    }

    public void createView(LayoutInflater layoutInflater, ViewGroup container) {
        // Runs first so EXTRA_X, EXTRA_Y and mAdItems are ready before the image callback places
        // hotspots.
        loadAdItems();
        mViewRoot = layoutInflater.inflate(R.layout.fragment_ads, container, false);
        mToolbar = (Toolbar) mViewRoot.findViewById(R.id.main_toolbar);
        mToolbar.setOnMenuItemClickListener(this);
        mFrame = (FrameLayout) mViewRoot.findViewById(R.id.container);
        mImage = (SimpleDraweeView) mViewRoot.findViewById(R.id.ad_image);
        mTextView = (TextView) mViewRoot.findViewById(R.id.location);
        // Called only after the toolbar has been found, since it sets the toolbar's icon, menu and
        // title.
        setListMode(false);


        // The app image takes priority over the background image. If both are null or empty, no
        // request is made, so no hotspots or explain list are ever created.
        String url = "";
        if (mAdsModel.getMainAdDataModel().getApp_img() != null && mAdsModel.getMainAdDataModel().getApp_img().length() > 0) {
            url = mAdsModel.getMainAdDataModel().getApp_img();
        } else if (mAdsModel.getMainAdDataModel().getBg_img() != null && mAdsModel.getMainAdDataModel().getBg_img().length() > 0) {
            url = mAdsModel.getMainAdDataModel().getBg_img();
        }

        if (TextUtil.isStringNotNullOrEmpty(url)) {
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        QualityInfo qualityInfo = imageInfo.c();
                        LogUtils.logVerbose("Ads Fragment", imageInfo.f() + " " + imageInfo.g() + " " + qualityInfo.a() + " " + qualityInfo.b() + " " + qualityInfo.c());
                        DisplayMetrics metrics = new DisplayMetrics();
                        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                        wm.getDefaultDisplay().getMetrics(metrics);
                        // The height excludes the action bar and status bar, and a fixed 240 is
                        // used when neither can be resolved. For example, with heightPixels 1920,
                        // a 168 action bar and a 72 status bar, the sum is 240 and the height
                        // becomes 1920 minus MathUtils.scale(240, 1).
                        if (sScreenHeight == 0) {
                            int actionBarHeight = 0;
                            TypedValue typedValue = new TypedValue();
                            if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
                                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, mContext.getResources().getDisplayMetrics());
                            int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
                            int statusBarHeight = 0;
                            if (resourceId > 0) {
                                statusBarHeight = mContext.getResources().getDimensionPixelSize(resourceId);
                            }
                            int actionBarHeightPx = actionBarHeight + statusBarHeight;
                            actionBarHeightPx = (actionBarHeightPx <= 0) ? 240 : actionBarHeightPx;
                            sScreenHeight = metrics.heightPixels - MathUtils.scale(actionBarHeightPx, 1);
                        }
                        if (sScreenWidth == 0) {
                            sScreenWidth = metrics.widthPixels;
                        }
                        // Order matters here. fitImageSize sets the size and margins that
                        // createHotspotView reads. The explain holder is added to mFrame after the
                        // hotspots, so a FrameLayout draws it above them.
                        fitImageSize(imageInfo.f(), imageInfo.g());
                        placeHotspots();
                        setupExplainList();
                    }
                }

                @Override
                public void onIntermediateImageSet(String id,
                                                   @Nullable ImageInfo imageInfo) {
                    LogUtils.logVerbose("Ads fragment", "Intermediate mImage received");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    FLog.b(getClass(), throwable, "Error loading %s", id);
                }

            };


            Uri uri = Uri.parse(url);
            if (uri != null) {
                AbstractDraweeController controller = Fresco.a()
                        .setControllerListener(controllerListener)
                        .setUri(uri)
                        .k();
                mImage.setController(controller);

            }
        }
    }

    /**
     * Builds a full-size holder with the app background colour that contains a RecyclerView of
     * explain items. Both start hidden until onMenuItemClick shows them. Because this runs from
     * the image callback, slidingList stays null until the image loads.
     */
    private void setupExplainList(){

        llExplainlistHolder = new LinearLayout(mContext);
        llExplainlistHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llExplainlistHolder.setOrientation(LinearLayout.VERTICAL);
        llExplainlistHolder.setBackgroundColor(ContextCompat.getColor(mContext,R.color.tt_app_background_color));

        explainItemsAdapter = new ExplainItemsAdapter(mContext);
        slidingList = new RecyclerView(mContext);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        slidingList.setLayoutParams(layoutParams);
        slidingList.setBackgroundColor(Color.TRANSPARENT);
        slidingList.setVisibility(View.GONE);
        slidingList.setLayoutManager(manager);
        slidingList.setAdapter(explainItemsAdapter);

        //To handle the touch of list item
        slidingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        exitListMode();
                        break;
                }

                // Returning true consumes every touch, so the list neither scrolls nor passes taps
                // to its rows. Only ACTION_UP has an effect, and it leaves list mode.
                return true;
            }
        });

        llExplainlistHolder.addView(slidingList);
        llExplainlistHolder.setVisibility(View.GONE);
        mFrame.addView(llExplainlistHolder);

    }

    /**
     * In normal mode the navigation button closes the activity; in list mode it only leaves list
     * mode. The flag is static on AdsMainActivity, so other code reading it sees the same value.
     */
    public void setupNavigation() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AdsMainActivity.inListMode) {
                    mContext.finish();
                } else {
                    exitListMode();
                }
            }
        });
    }

    /**
     * Writes the static flag first, then rebuilds the toolbar. Normal mode shows a close icon, the
     * why menu and the ad title, or "Ads" when the title is null or empty. List mode shows an up
     * arrow, no menu and a fixed title. The menu is cleared before inflating, so repeated calls do
     * not stack copies of the why items.
     */
    private void setListMode(boolean listMode) {
        AdsMainActivity.inListMode = listMode;
        if (!AdsMainActivity.inListMode) {
            mToolbar.getMenu().clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mToolbar.setNavigationIcon(R.drawable.close_navigator_w);
            } else {
                mToolbar.setNavigationIcon(R.drawable.ic_close);
            }
            mToolbar.inflateMenu(R.menu.why);

            String title = mAdsModel.getMainAdDataModel().getTitle();
            if (!TextUtil.isStringNotNullOrEmpty(title)) {
                title = "Ads";
            }
            mToolbar.setTitle(title);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mToolbar.setNavigationIcon(R.drawable.ic_arrow_upward_black_24dp);
            } else {
                mToolbar.setNavigationIcon(R.drawable.ic_up);
            }
            mToolbar.getMenu().clear();
            mToolbar.setTitle(R.string.menu_mode_title);
        }

    }


    private void loadAdItems() {
        // Half of the hotspot_size dimension, scaled through MathUtils.scale; the same value is
        // used for both axes.
        EXTRA_Y = MathUtils.scale((int) mContext.getResources().getDimension(R.dimen.hotspot_size) / 2, 1);
        EXTRA_X = MathUtils.scale((int) mContext.getResources().getDimension(R.dimen.hotspot_size) / 2, 1);
        mAdItems = new ArrayList<>();
        // A null model or a null sub-ad list leaves mAdItems empty, and then no hotspots are
        // placed.
        if (mAdsModel != null) {
            RealmList<SubAdsModel> subAdsModels = mAdsModel.getSubAdsModel();
            if (subAdsModels != null) {
                for (SubAdsModel subAdsModel : subAdsModels) {
                    Item item = new Item();
                    item.subAdsModel = subAdsModel;
                    mAdItems.add(item);
                }
            }
        }
    }

    /**
     * Picks a starting factor from the width ratio for landscape images and the height ratio
     * otherwise. It then lowers the factor in 0.01 steps until both scaled sides fit, and splits
     * the leftover space evenly on each axis. Example: a 2000x1000 image on a 1080x1600 area
     * starts at 0.54 and gives 1080x540, which fits, so the margins are 0 and 530.
     */
    private void fitImageSize(int imageWidth, int imageHeight) {
        float wMul, hMul, mul;
        wMul = (float) sScreenWidth / imageWidth;
        hMul = (float) sScreenHeight / imageHeight;
        if (imageWidth > imageHeight) {
            mul = wMul;
        } else {
            mul = hMul;
        }
        if (mul > 1) {
            // The upscale loop keeps stepping below 1 if nothing fits above it, so the image
            // always ends up within the screen.
            for (float i = mul; i > 0; i = (float) (i - 0.01)) {
                mWidth = (int) (imageWidth * i);
                mHeight = (int) (imageHeight * i);
                if (mWidth <= sScreenWidth && mHeight <= sScreenHeight) {
                    break;
                }
            }
        } else {
            for (float i = mul; i > 0; i = (float) (i - 0.01)) {
                mWidth = (int) (imageWidth * i);
                mHeight = (int) (imageHeight * i);
                if (mWidth <= sScreenWidth && mHeight <= sScreenHeight) {
                    break;
                }
            }
        }
        // Each margin falls back to 0 when the screen size or the fitted size on that axis is 0.
        if (sScreenWidth > 0 && mWidth > 0)
            mXhalfSpace = (sScreenWidth - mWidth) / 2;
        else
            mXhalfSpace = 0;

        if (sScreenHeight > 0 && mHeight > 0)
            mYhalfSpace = (sScreenHeight - mHeight) / 2;
        else
            mYhalfSpace = 0;
    }

    /**
     * Adds a hotspot only for items the mapper marks as displayable, starting its animation before
     * adding it to mFrame. Items that are not displayed keep a null iv.
     */
    private void placeHotspots() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Item item : mAdItems) {
            if (MatchDataToAdsViewMapper.getInstance().shouldDisplayHotspot(item.subAdsModel)) {
                item.iv = createHotspotView(item.subAdsModel);
                item.background = item.iv.findViewById(R.id.background_anim);
                HotspotAnimator.startAnimation(mContext, item.background);
                mFrame.addView(item.iv);
            }
            stringBuilder.append("(" + item.subAdsModel.getxPercent() + ", " + item.subAdsModel.getyPercent() + "); ");
        }

        mFrame.invalidate();
    }


    /**
     * Converts the sub-ad's integer x and y percentages into pixels on the fitted image, plus the
     * centring margins, and places the hotspot's top-left corner EXTRA_X and EXTRA_Y up and left
     * of that point. Example: with a 1080x540 image, margins of 0 and 530, offsets of 30 and a
     * point at 50%, 50%, the corner is at (510, 770) and xMax, yMax is (540, 800).
     */
    private FrameLayout createHotspotView(final SubAdsModel model) {
        int xCentre = model.getxPercent();
        int yCentre = model.getyPercent();
        FrameLayout layout;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          layout = (FrameLayout) layoutInflater.inflate(R.layout.hotspot_updated, null, false);
        } else {
            layout = (FrameLayout) layoutInflater.inflate(R.layout.hotspot_updated_lowend, null, false);
        }
        // Each product is formed before the division by 100, so integer division does not truncate
        // the percentage to 0 first.
        final RectArea area = new RectArea(mWidth * xCentre / 100 - EXTRA_X + mXhalfSpace,
                mHeight * yCentre / 100- EXTRA_Y + mYhalfSpace,
                xCentre * mWidth / 100 + mXhalfSpace,
                yCentre * mHeight / 100 + mYhalfSpace);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(area.xMin, area.yMin, 0, 0);
        layout.setLayoutParams(layoutParams);
        layout.setVisibility(View.VISIBLE);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.logVerbose("Ads Click", "mImage view clicked");
                // Gravity is END for a hotspot wholly in the left third of the screen and START
                // for one wholly in the right third. Otherwise it is TOP when the point lies in
                // the lower half and BOTTOM when it does not, with the tests applied in that
                // order.
                int gravity = Gravity.BOTTOM;
                if (area.xMax < (sScreenWidth / 3)) {
                    gravity = Gravity.END;
                } else if (area.xMin > ((sScreenWidth * 2) / 3)) {
                    gravity = Gravity.START;
                } else if (area.yMax > (sScreenHeight / 2)) {
                    gravity = Gravity.TOP;
                }
                showAdPopup(view, gravity, model);
            }
        });
        return layout;
    }

    /**
     * Records the tapped sub-ad in CurrentAdDataHolder, then asks the mapper for its options; when
     * there are none, a toast is shown instead of a tooltip. The option list is attached in
     * onShow, once the hot_spot content view exists.
     */
    private void showAdPopup(View view, int gravity, SubAdsModel model) {
        CurrentAdDataHolder.getInstance().setSubAdModelClicked(model);
        final ArrayList<AdsOptionsData> adItems = MatchDataToAdsViewMapper.getInstance().generateAdsDataFromResponse(model);
        if (adItems.size() > 0) {
            Tooltip.TooltipBuilder builder = new Tooltip.TooltipBuilder(mContext);
            builder.anchorView(view);
            builder.gravity(gravity);
            builder.transparentOverlay(true);
            builder.modal(false);
            builder.animated(false);
            builder.contentView(R.layout.hot_spot);
            builder.dismissOnInsideTouch(false);
            builder.dismissOnOutsideTouch(true);
            builder.transparentOverlay(false);
            builder.onShowListener(new TooltipListener() {
                @Override
                public void onShow(View view) {
                    LogUtils.logVerbose("Ads", "popup");
                    if (view != null) {
                        // Each shown popup replaces adItemsAdapter with a new adapter. Choosing an
                        // option passes the activity, the option's event and the option itself to
                        // AdEventImpl.
                        adItemsAdapter = new AdItemsAdapter(mContext, adItems, new AdsOptionsListener() {
                            @Override
                            public void onAdsOptions(AdsOptionsData data) {
                                LogUtils.logVerbose("Ads",data.getTag());
                                adEventImpl.handleEvent(mContext,data.getEvent(),data);
                            }
                        });
                        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_ad_item);
                        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                        recyclerView.setAdapter(adItemsAdapter);
                    }
                }
            });
            tooltip = builder.build();
            tooltip.show();
        }else {
            ToastUtils.showToast(mContext,"No Details Available");
        }

    }

    /**
     * Returns the root inflated in createView. The image, hotspots and explain list fill in later,
     * when Fresco reports the final image.
     */
    public View getView() {
        return mViewRoot;
    }

    /**
     * Only why_info acts. It enters list mode even before the image has loaded, then shows the
     * list and slides it down if the list exists. Returning false marks the click as not consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.why_info) {
            setListMode(true);
            // the explain list only exists once the ad image has loaded
            if (slidingList != null) {
                slidingList.setVisibility(View.VISIBLE);
                if (llExplainlistHolder != null)
                    llExplainlistHolder.setVisibility(View.VISIBLE);
                Animation slideLang = AnimationUtils.loadAnimation(mContext, R.anim.slide_down);
                slidingList.startAnimation(slideLang);
            }
        }
        return false;
    }

    /**
     * Used by both the navigation button and the list's touch handler; it restores the normal
     * toolbar and then hides the list.
     */
    public void exitListMode() {
        // reset the title
        setListMode(false);
        hideExplainList();
    }

    /**
     * Hides the list and its holder, and does nothing if setupExplainList has not yet run.
     */
    private void hideExplainList(){
        if (slidingList != null){
            slidingList.setVisibility(View.GONE);
            if (llExplainlistHolder != null)
                llExplainlistHolder.setVisibility(View.GONE);
        }
    }

}
