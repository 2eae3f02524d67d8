/*
 * Feeds the AAC encoder only the close-up part of each PCM callback: while recording, it keeps
 * bytes 4-7 of every 8-byte frame and queues the halved buffer.
 */
package com.hihonor.camera2.mode.videotrack.encoder

import audiodata.AudioData
import com.hihonor.camera.utils.Logger

class AudioEncoderCloseUp : AudioEncoderMain() {

    /**
     * Overrides the parent without calling it, so the main split never runs here.
     */
    override fun onAudioDataAvailable(audioData: AudioData) {
        if (!isRecording) {

            return
        }
        //takes care of the close-up route
        parseCloseupPcm(audioData)
        Logger.d(TAG, "AudioEncoderCloseUp Audio data available pts------: " + audioData.pts)
        pcmQueue.put(audioData)
    }

    private fun parseCloseupPcm(audioData: AudioData) {
        // E.g. 32 bytes give 4 frames and 16 bytes out; sizes not divisible by 8 leave zeros at
        // the output's end.
        val callbackPcmSize = audioData.data.size / 8
        val closeupPcm = ByteArray(audioData.data.size / 2)
        for (index in 0 until callbackPcmSize) {
            //4-7 byte is the CloseUp data
            closeupPcm[index.times(4).plus(0)] = audioData.data[index.times(8).plus(4)]
            closeupPcm[index.times(4).plus(1)] = audioData.data[index.times(8).plus(5)]
            closeupPcm[index.times(4).plus(2)] = audioData.data[index.times(8).plus(6)]
            closeupPcm[index.times(4).plus(3)] = audioData.data[index.times(8).plus(7)]
        }
        audioData.data = closeupPcm
    }

    companion object {
        private const val TAG = "AudioEncoderCloseUp"
    }

}
