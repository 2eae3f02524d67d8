package viewinfo;

import androidx.databinding.ObservableField;

import com.hihonor.camera2.api.uiservice.ViewLayoutInfo;

/**
 * Observable values of one picture of the watermark style list: its layout, the image resource, the
 * image file and the text shown with it, which wm_style_item binds.
 */
public class PicViewInfo {
    private final ObservableField<ViewLayoutInfo> viewLayoutInfo = new ObservableField<>(new ViewLayoutInfo());

    private final ObservableField<Integer> imageId = new ObservableField<>(0);

    private final ObservableField<String> imageUrl = new ObservableField<>("");

    private final ObservableField<String> textContent = new ObservableField<>("");

    public ObservableField<ViewLayoutInfo> getViewLayoutInfo() {
        return viewLayoutInfo;
    }

    public ObservableField<Integer> getImageId() {
        return imageId;
    }

    public ObservableField<String> getImageUrl() {
        return imageUrl;
    }

    public ObservableField<String> getTextContent() {
        return textContent;
    }
}
