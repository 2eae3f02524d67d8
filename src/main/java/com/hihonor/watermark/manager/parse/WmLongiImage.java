/*
 * Shows the whole-degree longitude of the latest reported address as text, refreshed each second.
 * refreshNumValue replaces any running LongitudeUpdater with a new one, which registers a callback
 * that stores reported addresses. Each run turns the stored address into text and reposts itself
 * on baseview until pause or a later refresh stops it.
 */
package com.hihonor.watermark.manager.parse;

import android.location.Address;

import com.hihonor.watermark.manager.parse.util.WmLocationService;

import java.util.List;

import javax.annotation.Nonnull;

import util.CollectionUtil;

import org.xmlpull.v1.XmlPullParser;

public class WmLongiImage extends WmTextShowWithImageBaseLayout {
    public WmLongiImage(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public void pause() {
        super.pause();
        if (updater != null) {
            updater.stop();
        }
    }


    private final class LongitudeUpdater implements Runnable {

        private boolean stopped;
        private Address lastAddress = null;
        private WmLocationService.LocationUpdateCallback callback
                = new WmLocationService.LocationUpdateCallback() {
            @Override
            public void onAddressReport(@Nonnull List<Address> addressList) {
                // Keeps only the first address of a non-empty report; an empty report leaves the
                // previous one in place.
                if (CollectionUtil.isEmpty(addressList)) return;
                WmLongiImage.LongitudeUpdater.this.lastAddress = addressList.get(0);
            }
        };

        LongitudeUpdater() {
            logicDelegate.addLocationUpdateCallback(callback);
        }

        public final void stop() {
            stopped = true;
            // 181 is outside the valid longitude range, so the next reading always redraws
            longitude = 181;
        }

        @Override
        public final void run() {
            Address cdlatitude = lastAddress;
            if (cdlatitude != null && cdlatitude.hasLongitude()) {
                // The cast truncates toward zero, so 116.9 becomes 116 and -73.8 becomes -73,
                // which is shown as 73 because the sign is dropped.
                int longi = (int) (lastAddress.getLongitude());
                text = "" + Math.abs(longi);
                // Redraws only when the whole-degree value changes, although text is updated on
                // every tick.
                if (longi != longitude) {
                    showContent();
                    longitude = longi;
                }
            }
            // Runs again one second later; a stopped updater still finishes its current tick.
            if (!stopped) baseview.postDelayed(this, 1000L);
        }
    }

    LongitudeUpdater updater;

    @Override
    public void refreshNumValue() {
        // Stopping the old updater keeps only one loop posting; the new one runs its first tick
        // right away on the calling thread.
        if (updater != null) updater.stop();
        updater = new LongitudeUpdater();
        updater.run();
    }
}
