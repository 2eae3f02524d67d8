/*
 * Collects metering-point draw data and paints it onto a canvas for an overlay drawing service.
 * Callers add MeteringDrawData items, and draw() walks the list, applying each item's alpha to its
 * drawable before drawing it. Nothing is painted when the canvas is null, the list is empty, or
 * the request's config is in slide mode.
 */
package com.hihonor.camera2.function.focus.ui;

import android.graphics.Canvas;

import com.hihonor.camera2.api.platform.DrawReq;
import com.hihonor.camera2.api.platform.DrawReqConfig;

import java.util.ArrayList;
import java.util.List;

public class MeteringDrawReq extends DrawReq {
    private static final String REQ_KEY = "Metering";
    List<MeteringDrawData> meteringDataList = new ArrayList<>();

    public MeteringDrawReq() {
        this.drawReqConfig = new DrawReqConfig(REQ_KEY);
    }

    private void drawFocusIndicator(Canvas canvas, MeteringDrawData data) {
        // The item's alpha overwrites the drawable's own alpha just before drawing.
        data.getDrawableMetering().setAlpha(data.getAlpha());
        data.getDrawableMetering().draw(canvas);
    }

    private void drawMeteringItem(Canvas canvas, MeteringDrawData meteringDrawData) {
        drawFocusIndicator(canvas, meteringDrawData);
    }

    public void addMeteringData(MeteringDrawData meteringDrawData) {
        meteringDataList.add(meteringDrawData);
    }

    @Override
    public boolean isEmpty() {
        return meteringDataList.isEmpty();
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas != null && !isEmpty() && !drawReqConfig.getSlideMode()) {
            meteringDataList.forEach(data -> drawMeteringData(this, canvas, data));
        }
    }

    public static void drawMeteringData(MeteringDrawReq meteringDrawReq, Canvas canvas, MeteringDrawData meteringDrawData) {
        meteringDrawReq.drawMeteringItem(canvas, meteringDrawData);
    }
}
