/*
 * Builds one gallery page for a single catalogue entry. The layout shows the entry's image, loaded
 * from its URL, and its caption, and a buy button opens the entry's link in WebViewActivity. The
 * constructor fills the views first and then sets up the button, and getView hands the inflated
 * root to the caller.
 */
package com.bravenor.ads.presenters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bravenor.R;
import com.bravenor.common.models.datautil.TextUtil;
import com.bravenor.common.models.dbmodels.ads.CatalogueModel;
import com.bravenor.common.web.WebViewActivity;
import com.bravenor.ads.controllers.CatalogueFragment;

public class GalleryImageView {

    private final CatalogueFragment galleryImageFragment;
    private CatalogueModel mCatalogueModel;
    private Context mContext;
    private View mViewRoot;
    private SimpleDraweeView mImageView;
    private TextView mTextCaption;
    private Toolbar mToolbar;
    private Button mButton;

    public GalleryImageView(Context context, LayoutInflater inflater, ViewGroup container, CatalogueFragment galleryImageFragment, CatalogueModel catalogueModel) {
        mContext = context;
        this.galleryImageFragment = galleryImageFragment;
        this.mCatalogueModel = catalogueModel;

        setupViews(inflater, container);
        setupButton();
    }

    public void setupViews(LayoutInflater inflater, ViewGroup container) {
        // Passing false keeps the page unattached to container and leaves attaching it to whoever
        // calls getView.
        mViewRoot = inflater.inflate(R.layout.fragment_gallery_image, container, false);
        mImageView = (SimpleDraweeView) mViewRoot.findViewById(R.id.image_pager_item);
        mTextCaption = (TextView) mViewRoot.findViewById(R.id.caption);
        mButton = (Button) mViewRoot.findViewById(R.id.ad_inner_buy_button);
        // A null model or empty fields leave the image and caption as the layout defines them.
        if (mCatalogueModel != null) {
            if (TextUtil.isStringNotNullOrEmpty(mCatalogueModel.getImg())) {
                Uri uri = Uri.parse(mCatalogueModel.getImg());
                if (uri != null) {
                    mImageView.setImageURI(uri);
                }

            }
            if (TextUtil.isStringNotNullOrEmpty(mCatalogueModel.getCaption())) {
                mTextCaption.setText(mCatalogueModel.getCaption());
            }
        }

    }

    public void setupButton() {
        // The button shows only when the entry has a non-empty link; otherwise it is removed from
        // the layout with GONE.
        if (mCatalogueModel != null && TextUtil.isStringNotNullOrEmpty(mCatalogueModel.getUrl())) {
            mButton.setVisibility(View.VISIBLE);
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(mContext, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // WebViewActivity gets the link under "url" and a fixed string under "title";
                    // the link is read from the model at the moment of the tap.
                    bundle.putString("url", mCatalogueModel.getUrl());
                    bundle.putString("title", "Animator");
                    in.putExtras(bundle);
                    mContext.startActivity(in);
                }
            });
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return mViewRoot;
    }
}
