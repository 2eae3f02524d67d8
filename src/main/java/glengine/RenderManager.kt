package glengine

import android.content.Context
import com.hihonor.camera2.function.glrender.intf.Render

/**
 * The GL renders the preview may run, by render type. A type comes as a pair of values, the even
 * one to add the render and the odd one above it to remove it ("50" and "51"), so both find the
 * same render. The preview itself is drawn by the engine; no further render is built in here.
 */
class RenderManager(private val context: Context) {
    private val renders = LinkedHashMap<Int, Render>()

    /**
     * The renders, in rank order.
     */
    fun getRenders(): List<Render> = renders.values.sortedBy { it.getRank() }

    fun getRender(value: String): Render? {
        val type = value.toIntOrNull() ?: return null
        return renders[type - type % 2]
    }

    /**
     * Detaches every render; they are built again for the next preview.
     */
    fun release() {
        renders.values.forEach { it.detach() }
        renders.clear()
    }
}
