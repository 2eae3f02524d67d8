// Stand-in for the device's vendor framework interface
// com.hihonor.android.widget.card.HnCardGroupCallback: a list adapter tells the card list how its
// rows group into cards.

package com.hihonor.android.widget.card;

public interface HnCardGroupCallback {
    int getCardGroupId(int position);

    int getDividerPaddingStart(int positionId);

    int getDividerPaddingEnd(int positionId);
}
