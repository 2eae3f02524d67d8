/*
 * Receiver contract for captured audio buffers and the end of recording.
 */
package com.hihonor.camera2.function.videoencoder.intf.audio

import audiodata.AudioData

interface AudioDataCallback {

    fun onAudioDataAvailable(audioData: AudioData)

    fun onAudioRecordStopped()
}
