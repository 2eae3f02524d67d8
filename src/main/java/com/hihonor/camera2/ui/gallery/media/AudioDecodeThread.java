/*
 * Decodes the audio track of a media file on its own thread and plays it through a streaming
 * AudioTrack. run opens the file with MediaExtractor and builds a MediaCodec decoder and an
 * AudioTrack from an audio track's format. It then feeds extracted samples into the codec and
 * copies decoded PCM chunks into the AudioTrack until end of stream. The loop obeys the
 * threadState inherited from MediaDecodeThread: STOPED or an interrupt ends it, and PAUSED blocks
 * it in onPause until resumeThread is called. The AudioTrack, codec and extractor are released
 * when the loop ends.
 */
package com.hihonor.camera2.ui.gallery.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.hihonor.camera.utils.Logger;
import com.hihonor.camera2.utils.StringUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioDecodeThread extends MediaDecodeThread {
    private static final String TAG = AudioDecodeThread.class.getSimpleName();
    /**
     * Created in run from the selected track's format, and stays null if the AudioTrack
     * constructor rejects the parameters.
     */
    private AudioTrack auidoTrack;
    private String filePath;

    public AudioDecodeThread(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void run() {
        super.run();
        // An empty path ends the thread at once, before any extractor or codec is created.
        if (StringUtil.isEmptyString(filePath)) {
            return;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec mediaCodec = null;
        try {
            extractor.setDataSource(filePath);
        } catch (IOException e) {
            Logger.e(TAG, " IOException.");
        }
        int trackCount = extractor.getTrackCount();

        for (int i = 0; i < trackCount; ++i) {
            MediaFormat mediaFormat = extractor.getTrackFormat(i);
            Logger.d(TAG, "audio track format is " + mediaFormat);
            String mime = mediaFormat.getString(MediaFormat.KEY_MIME);

            // Only tracks whose MIME type begins with audio/ are decoded, and other tracks are
            // skipped.
            if (mime.startsWith("audio/")) {
                extractor.selectTrack(i);
                try {
                    mediaCodec = MediaCodec.createDecoderByType(mime);
                } catch (IOException e) {
                    Logger.e(TAG, " IOException.");
                    extractor.release();
                    return;
                }
                mediaCodec.configure(mediaFormat, null, null, 0);
                int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                // Example: a one-channel track gets CHANNEL_OUT_MONO and any other count gets
                // CHANNEL_OUT_STEREO, unless the format carries its own channel mask, which then
                // takes precedence.
                int channelMask = channelCount == 1
                        ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
                if (mediaFormat.containsKey(MediaFormat.KEY_CHANNEL_MASK)) {
                    channelMask = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_MASK);
                }
                // Decoder output is taken as 16-bit PCM unless the format names a PCM encoding.
                int encoding = AudioFormat.ENCODING_PCM_16BIT;
                if (mediaFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                    encoding = mediaFormat.getInteger(MediaFormat.KEY_PCM_ENCODING);
                }
                try {
                    // The buffer is the platform minimum for this rate, mask and encoding, and
                    // MODE_STREAM lets the decode loop push chunks with write as they arrive.
                    auidoTrack = new AudioTrack(
                            new AudioAttributes.Builder()
                                    .setLegacyStreamType(AudioManager.STREAM_MUSIC).build(),
                            new AudioFormat.Builder()
                                    .setChannelMask(channelMask)
                                    .setEncoding(encoding)
                                    .setSampleRate(sampleRate)
                                    .build(),
                            AudioTrack.getMinBufferSize(sampleRate, channelMask, encoding),
                            AudioTrack.MODE_STREAM,
                            AudioManager.AUDIO_SESSION_ID_GENERATE);
                } catch (IllegalArgumentException e) {
                    Logger.e(TAG, " AudioTrack not support params.");
                }

                // Without an AudioTrack there is nowhere to write decoded output, so the codec and
                // extractor are released and the thread ends.
                if (auidoTrack == null) {
                    mediaCodec.release();
                    extractor.release();
                    return;
                }
                // Playback starts before decoding, so each chunk plays as soon as it is written.
                auidoTrack.play();
            }
        }
        // mediaCodec is still null here only when no audio track was found.
        if (mediaCodec == null) {
            Logger.e(TAG, " Not have audio track.");
            extractor.release();
            return;
        }
        mediaCodec.start();
        // Buffer arrays are fetched once after start. The output array is fetched again when the
        // codec reports a format or output buffer change.
        ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
        ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Becomes true once the end-of-stream buffer has been queued, and after that only output
        // is drained.
        boolean isInput = false;

        for (; ; ) {
            // Stop and interrupt are checked once per pass, and each pass waits at most 10 ms on
            // input and 10 ms on output. Thread.interrupted also clears the interrupt flag.
            if (Thread.interrupted() || this.threadState == STOPED) {
                break;
            }
            // This is a loop because onPause returns after any resume signal, and if the state is
            // still PAUSED it blocks again.
            while (this.threadState == PAUSED) {
                this.onPause();
            }

            if (!isInput) {
                // Waits up to 10000 microseconds for a free input buffer. A negative index means
                // none was free, and the input step is retried on the next pass.
                int inputIndex = mediaCodec.dequeueInputBuffer(10000);
                if (inputIndex >= 0) {
                    ByteBuffer buffer = inputBuffers[inputIndex];
                    int sampleSize = extractor.readSampleData(buffer, 0);
                    // readSampleData returns a negative size when the extractor has no more
                    // samples. An empty buffer flagged BUFFER_FLAG_END_OF_STREAM then tells the
                    // codec that input is finished.
                    if (sampleSize < 0) {
                        isInput = true;
                        mediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // The sample's presentation time goes with it, and the extractor advances
                        // only after the sample has been queued.
                        mediaCodec.queueInputBuffer(inputIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int outIndex = mediaCodec.dequeueOutputBuffer(info, 10000);
            switch (outIndex) {
                // Later output indices refer to the new array, so it must be replaced before the
                // next buffer is read.
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Logger.e(TAG, "out put buffer changed");
                    outputBuffers = mediaCodec.getOutputBuffers();
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Logger.e(TAG, "dequeueOutputBuffer timeout");
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    outputBuffers = mediaCodec.getOutputBuffers();
                    break;
                default:
                    // A non-negative index is a filled output buffer. Its info.size bytes of PCM
                    // are copied out before the buffer is handed back to the codec.
                    ByteBuffer buffer = outputBuffers[outIndex];
                    final byte[] chunk = new byte[info.size];
                    buffer.get(chunk);
                    buffer.clear();
                    // In MODE_STREAM this write blocks until the data fits in the track's buffer,
                    // which paces decoding to playback speed.
                    auidoTrack.write(chunk, 0, info.size);
                    mediaCodec.releaseOutputBuffer(outIndex, true);
                    break;
            }

            // The loop ends once the codec emits the end-of-stream buffer that was queued on the
            // input side.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Logger.e(TAG, "output Buffer is Buffer_FLAG_END_ON_STREAMING");
                break;
            }
        }
        Logger.d(TAG, "audio track stop");
        // Teardown runs in this order: the AudioTrack first, then the codec, whose state errors
        // are caught so that the extractor is still released.
        auidoTrack.stop();
        auidoTrack.release();
        try {
            mediaCodec.stop();
            mediaCodec.release();
        } catch (IllegalStateException e) {
            Logger.e(TAG, "mediaCodec status error");
        }
        extractor.release();
    }
}
