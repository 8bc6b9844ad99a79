package com.bravenor.common.tooltip;

import android.view.View;

/**
 * Told when a tooltip appears; it receives the tooltip's content view so the caller can fill it.
 */
public interface TooltipListener {

    /**
     * Fill in the view passed here. It is the tooltip's own content view.
     */
    void onShow(View view);
}
