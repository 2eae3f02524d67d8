package app.activity.result

import android.content.Intent
import androidx.activity.ComponentActivity

/**
 * Contract of an activity call: how the [Intent] is built from the input, and how the result is read.
 */
abstract class BaseResultContract {
    abstract fun createIntent(context: ComponentActivity, input: Any?): Intent

    abstract fun parseResult(resultCode: Int, intent: Intent?): Any?
}
