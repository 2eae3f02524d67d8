package glengine

import effectsupport.EffectSupport

/**
 * What a GL render pass draws with: the size of the frames (portrait, width and height of the
 * preview swapped), whether they come from the front camera, and the effects the mode supports.
 */
class RenderConfig(val width: Int, val height: Int, val isFrontCamera: Boolean) {
    private var effects: List<EffectSupport> = emptyList()

    val effectSupportList: List<EffectSupport>
        get() = effects

    fun setEffectSupportList(effectSupportList: List<EffectSupport>?) {
        effects = effectSupportList ?: emptyList()
    }
}
