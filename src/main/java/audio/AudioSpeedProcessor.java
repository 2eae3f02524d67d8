package audio;

/**
 * Plays recorded 16-bit PCM (little-endian, interleaved channels) at a speed ratio: at 2 the audio
 * takes half its time, at 0.5 twice. Frames are read at the ratio's pace and blended between
 * neighbours, so the pitch follows the speed. A ratio of 1 passes the audio through.
 */
public final class AudioSpeedProcessor {
    private static final int BYTES_PER_SAMPLE = 2;

    private final int channelCount;

    private short[] samples = new short[0];

    private int frameCount;

    private double readPosition;

    private float speedRatio = 1.0f;

    public AudioSpeedProcessor(int channelCount) {
        this.channelCount = Math.max(1, channelCount);
    }

    /**
     * The speed the next output is made at; a ratio of 0 or less keeps the current one.
     */
    public void setSpeedRatio(float speedRatio) {
        if (speedRatio > 0.0f) {
            this.speedRatio = speedRatio;
        }
    }

    /**
     * Adds the first byteCount bytes of the buffer (whole frames) to the audio waiting.
     */
    public void put(int byteCount, byte[] buffer) {
        int newFrames = Math.min(byteCount, buffer.length) / (BYTES_PER_SAMPLE * channelCount);
        if (newFrames <= 0) {
            return;
        }
        int needed = (frameCount + newFrames) * channelCount;
        if (samples.length < needed) {
            short[] grown = new short[Math.max(needed, samples.length * 2)];
            System.arraycopy(samples, 0, grown, 0, frameCount * channelCount);
            samples = grown;
        }
        int offset = frameCount * channelCount;
        for (int i = 0; i < newFrames * channelCount; i++) {
            int low = buffer[i * BYTES_PER_SAMPLE] & 0xFF;
            int high = buffer[i * BYTES_PER_SAMPLE + 1];
            samples[offset + i] = (short) ((high << 8) | low);
        }
        frameCount += newFrames;
    }

    /**
     * Writes up to maxBytes of sped audio (whole frames) into the output; the number of bytes
     * written, 0 when the audio waiting is used up.
     */
    public int get(int maxBytes, byte[] output) {
        int frameBytes = BYTES_PER_SAMPLE * channelCount;
        int maxFrames = Math.min(maxBytes, output.length) / frameBytes;
        int written = 0;
        while (written < maxFrames) {
            int frame = (int) readPosition;
            if (frame + 1 >= frameCount && !(speedRatio == 1.0f && frame < frameCount)) {
                break;
            }
            double fraction = readPosition - frame;
            for (int channel = 0; channel < channelCount; channel++) {
                int current = samples[frame * channelCount + channel];
                int next = frame + 1 < frameCount ? samples[(frame + 1) * channelCount + channel] : current;
                int value = (int) Math.round(current + (next - current) * fraction);
                int index = (written * channelCount + channel) * BYTES_PER_SAMPLE;
                output[index] = (byte) value;
                output[index + 1] = (byte) (value >> 8);
            }
            written++;
            readPosition += speedRatio;
        }
        dropReadFrames();
        return written * frameBytes;
    }

    private void dropReadFrames() {
        int consumed = Math.min((int) readPosition, frameCount);
        if (consumed <= 0) {
            return;
        }
        System.arraycopy(samples, consumed * channelCount, samples, 0, (frameCount - consumed) * channelCount);
        frameCount -= consumed;
        readPosition -= consumed;
    }
}
