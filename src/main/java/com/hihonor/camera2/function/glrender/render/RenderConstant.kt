package com.hihonor.camera2.function.glrender.render

class RenderConstant {
	/**
	 * 核心渲染类型，for general preview.
	 */
	@Retention(AnnotationRetention.RUNTIME)
	annotation class CoreRenderType {
		companion object {
			const val RENDER_PREVIEW = "1"
		}
	}

	/**
	 * 其它渲染类型
	 */
	@Retention(AnnotationRetention.RUNTIME)
	annotation class OtherRenderType {
		/**
		 * Values are strings, not ints; the on and off codes sit just below the start index "52".
		 */
		companion object {
			/**
			 * GL close
			 */
			const val RENDER_FILTER_OFF = "51"
			/**
			 * GL open
			 */
			const val RENDER_FILTER_ON = "50"

			/**
			 * other render effect function start index
			 */
			const val RENDER_FILTER = "52"
		}
	}
}
