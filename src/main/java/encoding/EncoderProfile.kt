package encoding

import android.location.Location
import android.media.CamcorderProfile
import java.io.File
import java.io.FileDescriptor

/**
 * What an encoding session records with: the camcorder profile (video size, rates and codec, audio
 * rates and channels), the orientation hint, where the file goes and where it was taken, and the
 * limits and video keys the recording flow sets afterwards.
 */
class EncoderProfile(
    val profile: CamcorderProfile,
    val orientation: Int,
    val outputFile: File?,
    val outputFd: FileDescriptor?,
    val location: Location?
) {
    var maxDuration = 0

    var maxSize = 0L

    var colorPrimary = 0

    /**
     * Codec profile key; 0 leaves the encoder's default.
     */
    var videoKeyProfile = 0

    /**
     * Codec level key; 0 leaves the encoder's default.
     */
    var videoKeyLevel = 0

    var isNeedInitMuxer = true

    /**
     * Set when the video is encoded at [resolution] rather than at the profile's frame size.
     */
    var isCustomResolution = false

    var resolution: CamcorderProfile = profile

    /**
     * The audio side of the session is described by the same camcorder profile.
     */
    val audioConfig: CamcorderProfile
        get() = profile

    fun camcorderProfile(): CamcorderProfile = profile

    fun videoProfile(): Int = videoKeyProfile

    fun videoLevel(): Int = videoKeyLevel

    fun colorPrimary(): Int = colorPrimary

    /**
     * Seconds between key frames.
     */
    fun iFrameInterval(): Float = I_FRAME_INTERVAL_SECONDS

    companion object {
        private const val I_FRAME_INTERVAL_SECONDS = 1f
    }
}
