package app.activity.result

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

/**
 * Contract that accepts an [Intent] as the input and returns an instance of [ActivityResult] as the output.
 */
class IntentResultContract : BaseResultContract() {
    /**
     * The input must be a non-null Intent; any other value fails this cast.
     */
    override fun createIntent(context: ComponentActivity, input: Any?): Intent {
        return input as Intent
    }

    /**
     * The result code and the possibly null data Intent are wrapped unchanged.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return ActivityResult(resultCode, intent)
    }
}
