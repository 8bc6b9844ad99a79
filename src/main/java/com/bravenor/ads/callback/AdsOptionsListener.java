package com.bravenor.ads.callback;

import com.bravenor.common.models.AdsOptionsData;

/**
 *
 * Implement it to get the options data received.
 */
public interface AdsOptionsListener {

    /**
     * Receive the data
     *
     * @param options Ads options data
     */
    void onAdsOptions(AdsOptionsData options);
}
