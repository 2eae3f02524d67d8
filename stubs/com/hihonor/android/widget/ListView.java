// Stand-in for the device's framework widget com.hihonor.android.widget.ListView: a list view with
// expandable card rows; without card animations here, an expand or collapse hands the row edit
// straight to the callback.

package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {
    private HnCardExpandOperationCallback cardExpandOperationCallback;

    public ListView(Context context) {
        super(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Does the row edits of a card expand or collapse.
     */
    public interface HnCardExpandOperationCallback {
        void addItems();

        void removeItem(int position);

        void removeItems();
    }

    public void setCardExpandOperationCallback(HnCardExpandOperationCallback callback) {
        cardExpandOperationCallback = callback;
    }

    public void expandCardItems(int startPosition, int count) {
        if (cardExpandOperationCallback != null) {
            cardExpandOperationCallback.addItems();
        }
    }

    public void collapseCardItems(int startPosition, int count) {
        if (cardExpandOperationCallback != null) {
            cardExpandOperationCallback.removeItems();
        }
    }
}
