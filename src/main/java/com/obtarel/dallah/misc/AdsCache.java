/*
 * Process-wide holder of the ads list: getInstance lazily creates one shared AdsCache, and setAds
 * and getAds store and return the list reference, which is null until setAds is called.
 */
package com.obtarel.dallah.misc;

import com.obtarel.dallah.pojo.CurrentVersionPojoModel;

import java.util.List;

/**
 * Singleton cache of the ads list.
 */
public class AdsCache {
    private List<CurrentVersionPojoModel.OurAds> ads;

    private static AdsCache instance;

    private AdsCache() {

    }

    public static AdsCache getInstance() {
        if (instance == null) {
            instance = new AdsCache();
        }

        return instance;
    }

    public List<CurrentVersionPojoModel.OurAds> getAds() {
        return ads;
    }

    public void setAds(List<CurrentVersionPojoModel.OurAds> ads) {
        this.ads = ads;
    }
}
