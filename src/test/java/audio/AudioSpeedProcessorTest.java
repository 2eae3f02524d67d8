/*
 * Tests of AudioSpeedProcessor on 16-bit little-endian PCM, built with a channel count. put takes
 * a byte count and its samples. get fills at most the given number of bytes and returns how many
 * it wrote. The speed ratio decides which frames come out, and frames that fall between two
 * recorded ones are blended.
 */
package audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioSpeedProcessorTest {
    /**
     * Packs each sample low byte first, two bytes per sample.
     */
    private static byte[] pcm(int... samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[i * 2] = (byte) samples[i];
            bytes[i * 2 + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    private static int[] samples(byte[] bytes, int byteCount) {
        int[] samples = new int[byteCount / 2];
        for (int i = 0; i < samples.length; i++) {
            // Masking the low byte stops its sign from spreading; the cast back to short restores
            // negative samples.
            samples[i] = (short) ((bytes[i * 2 + 1] << 8) | (bytes[i * 2] & 0xFF));
        }
        return samples;
    }

    @Test
    public void speedRatioSetsHowManyFramesComeOutOfTheRecordedOnes() {
        byte[] out = new byte[64];

        AudioSpeedProcessor normal = new AudioSpeedProcessor(1);
        normal.put(8, pcm(100, -200, 300, -400));
        // At ratio 1 the four samples come back unchanged (8 bytes), and a second get returns 0
        // because nothing is left.
        int bytes = normal.get(64, out);
        assertArrayEquals(new int[] {100, -200, 300, -400}, samples(out, bytes));
        assertEquals(0, normal.get(64, out));

        // twice as fast: every other frame of a stereo recording
        AudioSpeedProcessor fast = new AudioSpeedProcessor(2);
        fast.setSpeedRatio(2.0f);
        // 24 bytes are 12 samples, or 6 stereo frames; at ratio 2 the frames 0, 2 and 4 come out
        // as 6 samples.
        fast.put(24, pcm(0, 10, 1, 11, 2, 12, 3, 13, 4, 14, 5, 15));
        bytes = fast.get(64, out);
        assertArrayEquals(new int[] {0, 10, 2, 12, 4, 14}, samples(out, bytes));

        // half as fast: the frames between are blended from their neighbours, the last one waits
        // for the next recording
        AudioSpeedProcessor slow = new AudioSpeedProcessor(1);
        slow.setSpeedRatio(0.5f);
        slow.put(6, pcm(0, 100, 200));
        bytes = slow.get(64, out);
        // At ratio 0.5 the output positions are 0, 0.5, 1 and 1.5, giving 0, 50, 100 and 150. The
        // frame at position 2 is held back until more samples arrive.
        assertArrayEquals(new int[] {0, 50, 100, 150}, samples(out, bytes));
        slow.put(2, pcm(400));
        bytes = slow.get(64, out);
        // Once 400 arrives, position 2 gives 200 and position 2.5 gives 300, halfway between 200
        // and 400.
        assertArrayEquals(new int[] {200, 300}, samples(out, bytes));
    }

    @Test
    public void outputStopsAtTheRoomGivenAndGoesOnFromThere() {
        AudioSpeedProcessor processor = new AudioSpeedProcessor(1);
        processor.put(8, pcm(1, 2, 3, 4));
        byte[] out = new byte[64];
        // With room for 5 bytes only two whole 2-byte samples fit, so 4 bytes are written and
        // samples 3 and 4 come out on the next call.
        assertEquals(4, processor.get(5, out));
        assertArrayEquals(new int[] {1, 2}, samples(out, 4));
        int bytes = processor.get(64, out);
        assertArrayEquals(new int[] {3, 4}, samples(out, bytes));
    }
}
