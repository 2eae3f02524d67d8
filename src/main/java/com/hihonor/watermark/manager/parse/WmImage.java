/*
 * Builds an image element of a watermark layout from XML. The constructor reads the pic attribute.
 * toView creates and configures a WmImageView and hands it the watermark's path together with pic.
 * pause drops the held view, so getView returns null until toView runs again.
 */
package com.hihonor.watermark.manager.parse;

import android.content.Context;
import android.view.View;

import com.hihonor.watermark.ui.WmImageView;

import util.StringUtil2;

import org.xmlpull.v1.XmlPullParser;

public class WmImage extends WmElement {

    private WmImageView imageView;

    protected String pic;

    public WmImage(XmlPullParser parser) {
        super(parser);
        pic = getStringByAttributeName(parser, "pic");
    }

    /**
     * Does nothing when any argument is null or pic is empty, so the view gets no image path in
     * those cases.
     */
    public void decoratorImage(Context context, WaterMark watermark, WmImageView imageView) {
        if (context == null || watermark == null || imageView == null) {
            return;
        }
        if (StringUtil2.isEmpty(pic)) {
            return;
        }

        imageView.setWmImagePath(watermark.getPath(), pic);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
        super.pause();
        imageView = null;
    }

    @Override
    public View toView(Context context, WaterMark watermark, String level, int ori) {
        this.ori = ori;
        WmImageView imageView = new WmImageView(context);
        this.imageView = imageView;
        imageView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Without a watermark the view is returned bare, with no id, layout params, background or
        // image.
        if (watermark == null) {
            return imageView;
        }
        if (!StringUtil2.isEmpty(id))
            imageView.setId(watermark.generateId(id));
        imageView.setLayoutParams(generateLp(context, watermark, level));
        showBackground(context, imageView, watermark.getPath());
        decoratorImage(context, watermark, imageView);
        return imageView;
    }

    @Override
    public View getView() {
        return imageView;
    }
}
