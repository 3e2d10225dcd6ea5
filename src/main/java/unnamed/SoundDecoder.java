/*
 * Parses a 16-bit PCM WAV byte array into a DecodedSound holding its length in milliseconds and
 * its peak level from 0 to 1. It walks the chunks after the 12-byte header, takes channels, rate
 * and bits from one chunk, and measures the sample chunk when it reaches it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Reads 16-bit PCM WAV files. */
public abstract class SoundDecoder {
    public static DecodedSound decode(byte[] data) {
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length < 12 || buffer.getInt(0) != 0x46464952 || buffer.getInt(8) != 0x45564157) {
            throw new IllegalArgumentException("Not a RIFF WAVE file");
        }
        int channels = 0;
        int sampleRate = 0;
        int bits = 0;
        int offset = 12;
        // Chunks are an id, a little-endian length and the body, padded to an even length.
        while (offset + 8 <= data.length) {
            int id = buffer.getInt(offset);
            int length = buffer.getInt(offset + 4);
            int body = offset + 8;
            if (id == 0x20746d66) {
                channels = buffer.getShort(body + 2);
                sampleRate = buffer.getInt(body + 4);
                bits = buffer.getShort(body + 14);
            } else if (id == 0x61746164) {
                // The chunk giving channels, rate and bits must come first; otherwise bits is
                // still 0 and this throws.
                if (bits != 16 || channels < 1 || sampleRate < 1) {
                    throw new IllegalArgumentException("Only 16-bit PCM is read");
                }
                // A length running past the array is clipped to the bytes present.
                int end = Math.min(data.length, body + length);
                int peak = 0;
                for (int i = body; i + 1 < end; i += 2) {
                    peak = Math.max(peak, Math.abs((int) buffer.getShort(i)));
                }
                long frames = (end - body) / 2 / channels;
                // For example, 88200 bytes, 2 channels and 44100 Hz give 22050 frames and 500 ms.
                // A sample of -32768 gives 32768/32767, so the peak is capped at 1.
                return new DecodedSound(frames * 1000L / sampleRate, Math.min(1.0F, peak / 32767.0F));
            }
            offset = body + length + (length & 1);
        }
        throw new IllegalArgumentException("No data chunk");
    }
}
