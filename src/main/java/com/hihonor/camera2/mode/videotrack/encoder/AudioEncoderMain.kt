/*
 * Feeds an AAC encoder the main part of each PCM callback: while recording, it keeps bytes 0-3 of
 * every 8-byte frame and queues the halved buffer; subclasses choose another slice by overriding
 * onAudioDataAvailable.
 */
package com.hihonor.camera2.mode.videotrack.encoder

import audiodata.AudioData
import com.hihonor.camera.utils.Logger
import com.hihonor.camera2.function.videoencoder.encoder.audio.AACEncoder

open class AudioEncoderMain : AACEncoder() {
    override val audioChannel: Int
        get() = AUDIO_CHANNEL

    override fun onAudioDataAvailable(audioData: AudioData) {
        if (!isRecording) {

            return
        }
        parseMainPcm(audioData)
        Logger.d(TAG, "AudioEncoderMain Audio data available pts: " + audioData.pts)
        pcmQueue.put(audioData)
    }

    private fun parseMainPcm(audioData: AudioData) {
        // The frame count uses MIN_SPLIT_UNIT, but the offsets below hard-code 8 and 4, so the
        // constant cannot change alone.
        val callbackPcmSize = audioData.data.size / MIN_SPLIT_UNIT
        val mainPcm = ByteArray(audioData.data.size / 2)
        for (index in 0 until callbackPcmSize) {
            //0-3 byte is the Main data
            mainPcm[index.times(4).plus(0)] = audioData.data[index.times(8).plus(0)]
            mainPcm[index.times(4).plus(1)] = audioData.data[index.times(8).plus(1)]
            mainPcm[index.times(4).plus(2)] = audioData.data[index.times(8).plus(2)]
            mainPcm[index.times(4).plus(3)] = audioData.data[index.times(8).plus(3)]
        }
        // The AudioData object itself is changed, so the queued item holds only the main bytes.
        audioData.data = mainPcm
    }

    companion object {
        private const val AUDIO_CHANNEL = 60

        const val MIN_SPLIT_UNIT = 8

        private const val TAG = "AudioEncoderMain"
    }
}
