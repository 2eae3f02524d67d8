package drawables;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The icon of a UI element: the drawable the element carries, else the one its resource id
 * names; none without either.
 */
public final class DrawableLoader {
    private DrawableLoader() {
    }

    public static Drawable getDrawable(Context context, int drawableId, Drawable drawable) {
        if (drawable != null) {
            return drawable;
        }
        if (context == null || drawableId == 0) {
            return null;
        }
        return context.getDrawable(drawableId);
    }
}
