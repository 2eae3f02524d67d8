package scrollpanel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.camera2.uiservice.container.gallery.GalleryLayoutManager;

/**
 * One layout of a scroll bar (horizontal or vertical): its panel view, the list in it and the
 * list's layout manager, made once and swapped in when the layout direction changes.
 */
public final class ScrollBarHolder {
    private final View panelView;

    private final RecyclerView recyclerView;

    private final GalleryLayoutManager layoutManager;

    public ScrollBarHolder(View panelView, RecyclerView recyclerView, GalleryLayoutManager layoutManager) {
        this.panelView = panelView;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public View getPanelView() {
        return panelView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public GalleryLayoutManager getLayoutManager() {
        return layoutManager;
    }
}
