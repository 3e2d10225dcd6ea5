/*
 * Converts between UTF-8 bytes and Java strings, throwing on malformed bytes and unpaired
 * surrogates. decodeUtf8 turns size bytes starting at index into a String; encodeUtf8 writes a
 * string into bytes from offset active within capacity bytes and returns the index just past the
 * last byte written. Each method branches once on mode, which is fixed at construction, so an
 * instance always keeps one path.
 */
package unnamed;

import java.util.Arrays;

/**
 * UTF-8 codec. Mode 0 decodes and encodes by hand on the array; any other mode decodes through
 * {@link String} and encodes through {@link RawMemory}.
 */
public final class Utf8Coder extends Utf8Processor {
  public final byte mode;

  public Utf8Coder(byte mode) {
    this.mode = mode;
  }

  @Override
  public final String decodeUtf8(byte[] bytes, int index, int size) throws MalformedDataException {
    switch (this.mode) {
      case 0:
        {
          // OR-ing the three values is negative exactly when any one is, so one test rejects a
          // negative index, a negative size or a range past the array end; for length 10, index 4,
          // size 8 the third term is -2 and it throws.
          if ((index | size | (bytes.length - index - size)) < 0) {

            throw new ArrayIndexOutOfBoundsException(
                String.format(
                    "buffer length=%d, index=%d, size=%d",
                    Integer.valueOf(bytes.length),
                    Integer.valueOf(index),
                    Integer.valueOf(size)));
          } else {
            int end = index + size;
            // size chars always suffice: each byte yields at most one char, and a four-byte
            // sequence yields only two.
            char[] chars = new char[size];
            int outIndex = 0;
            // Fast path copies a leading ASCII run, stopping at the first byte with its high bit
            // set, which is negative as a signed byte.
            while (index < end) {
              byte b = bytes[index];
              if (b < 0) {
                break;
              } else {
                index++;
                chars[outIndex++] = (char) b;
              }
            }
            // Each pass decodes one sequence chosen by its signed lead byte, and an ASCII byte
            // also drains the ASCII run after it.
            while (index < end) {
              int idx2 = index + 1;
              byte b1 = bytes[index];
              if (b1 >= 0) {
                chars[outIndex++] = (char) b1;
                while (idx2 < end) {
                  byte b2 = bytes[idx2];
                  if (b2 >= 0) {
                    idx2++;
                    chars[outIndex++] = (char) b2;
                  } else {
                    break;
                  }
                }
                index = idx2;
              } else if (b1 < -32) {
                // Lead bytes 0x80 to 0xDF (signed -128 to -33) land here; a sequence cut off at
                // end throws, and b1 >= -62 rejects stray trailing bytes and the overlong leads
                // 0xC0 and 0xC1.
                if (idx2 >= end) {

                  throw MalformedDataException.invalidUtf8();
                } else {
                  index += 2;
                  byte b2 = bytes[idx2];
                  if (b1 >= -62 && !Utf8Bytes.isNotTrailingByte(b2)) {
                    chars[outIndex++] = (char) ((b1 & 31) << 6 | b2 & 63);
                  } else {

                    throw MalformedDataException.invalidUtf8();
                  }
                }
              } else if (b1 < -16) {
                // Leads 0xE0 to 0xEF need two more bytes; fewer than two before end throws.
                if (idx2 >= end - 1) {

                  throw MalformedDataException.invalidUtf8();
                } else {
                  int idx3 = index + 2;
                  byte b2 = bytes[idx2];
                  index += 3;
                  byte b3 = bytes[idx3];
                  // After 0xE0 the second byte must be at least 0xA0, rejecting overlong forms,
                  // and after 0xED it must be below 0xA0, rejecting encoded surrogates.
                  if (!Utf8Bytes.isNotTrailingByte(b2)
                      && (b1 != -32 || b2 >= -96)
                      && (b1 != -19 || b2 < -96)
                      && !Utf8Bytes.isNotTrailingByte(b3)) {
                    chars[outIndex++] = (char) ((b1 & 15) << 12 | (b2 & 63) << 6 | b3 & 63);
                  } else {

                    throw MalformedDataException.invalidUtf8();
                  }
                }
              } else {
                // Remaining leads need three more bytes; fewer than three before end throws.
                if (idx2 >= end - 2) {

                  throw MalformedDataException.invalidUtf8();
                } else {
                  byte b2 = bytes[idx2];
                  int idx4 = index + 3;
                  byte b3 = bytes[index + 2];
                  index += 4;
                  byte b4 = bytes[idx4];
                  // The shifted sum is zero only for leads 0xF0 to 0xF4 with a second byte that
                  // keeps the code point within U+10000 to U+10FFFF: for 0xF0 0x90 it is 0, for
                  // 0xF0 0x80 it is -1 (overlong) and for 0xF4 0x90 it is 1 (too large).
                  if (!Utf8Bytes.isNotTrailingByte(b2)
                      && ((b2 + 112 + (b1 << 28)) >> 30) == 0
                      && !Utf8Bytes.isNotTrailingByte(b3)) {
                    if (Utf8Bytes.isNotTrailingByte(b4)) {

                      throw MalformedDataException.invalidUtf8();
                    } else {
                      int codePoint =
                          ((b1 & 7) << 18) | ((b2 & 63) << 12) | ((b3 & 63) << 6) | b4 & 63;
                      // The code point is split into a surrogate pair; 55232 is 0xD800 minus 0x40,
                      // which absorbs the 0x10000 offset. For U+1F600, 0xD7C0 + 0x7D = 0xD83D and
                      // 0xDC00 + 0x200 = 0xDE00.
                      chars[outIndex++] = (char) (55232 + (codePoint >>> 10));
                      chars[outIndex++] = (char) (56320 + (codePoint & 1023));
                    }
                  } else {

                    throw MalformedDataException.invalidUtf8();
                  }
                }
              }
            }
            return new String(chars, 0, outIndex);
          }
        }
      default:
        {
          // Malformed input decodes to U+FFFD here instead of throwing.
          String str = new String(bytes, index, size, java.nio.charset.StandardCharsets.UTF_8);
          // Only when U+FFFD appears is the text re-encoded and compared with the input, so a
          // genuine U+FFFD in valid bytes round-trips and is accepted while a substituted one
          // throws.
          if (str.indexOf('\ufffd') >= 0) {
            byte[] strBytes = str.getBytes(java.nio.charset.StandardCharsets.UTF_8);
            byte[] rangeBytes = Arrays.copyOfRange(bytes, index, index + size);
            if (!Arrays.equals(strBytes, rangeBytes)) {

              throw MalformedDataException.invalidUtf8();
            }
          }
          return str;
        }
    }
  }

  @Override
  public final int encodeUtf8(String string, byte[] bytes, int active, int capacity) {
    switch (this.mode) {
      case 0:
        {
          int length = string.length();
          // limit is exclusive: bytes may be written at active through limit - 1.
          int limit = active + capacity;
          int windex;
          for (windex = 0; windex < length; windex++) {
            int p = windex + active;
            if (p >= limit) {
              break;
            } else {
              char c = string.charAt(windex);
              if (c >= 128) {
                break;
              } else {
                bytes[p] = (byte) c;
              }
            }
          }
          // The whole string was ASCII and fit, one byte per char.
          if (windex == length) {
            return active + length;
          }
          // Resumes at the first unwritten char; if the fast path stopped for lack of room, the
          // next char falls to the final branch and throws.
          active += windex;
          for (; windex < length; windex++) {
            char c = string.charAt(windex);
            if (c < 128 && active < limit) {
              bytes[active++] = (byte) c;
            } else if (c < 2048 && active <= limit - 2) {
              int a2 = active + 1;
              // 960 is 0x3C0, and the byte cast keeps 0xC0 plus the top five bits; for 'é' (0xE9)
              // this writes 0xC3 then 0xA9.
              bytes[active] = (byte) (c >>> 6 | 960);
              active += 2;
              bytes[a2] = (byte) (c & 63 | 128);
            } else if ((c < '\ud800' || '\udfff' < c) && active <= limit - 3) {
              int a2 = active + 1;
              int a3 = active + 2;
              // 480 is 0x1E0, so the byte cast yields 0xE0 plus the top four bits of c.
              bytes[active] = (byte) (c >>> 12 | 480);
              active += 3;
              bytes[a2] = (byte) (c >>> 6 & 63 | 128);
              bytes[a3] = (byte) (c & 63 | 128);
            } else if (active <= limit - 4) {
              // Only surrogates reach here; a high surrogate followed by its low half becomes four
              // bytes and skips past the low half, and any other surrogate throws
              // UnpairedSurrogateException.
              int next = windex + 1;
              if (next != string.length()) {
                char c2 = string.charAt(next);
                if (Character.isSurrogatePair(c, c2)) {
                  int codePoint = Character.toCodePoint(c, c2);
                  bytes[active] = (byte) (codePoint >>> 18 | 240);
                  bytes[active + 1] = (byte) (codePoint >>> 12 & 63 | 128);
                  bytes[active + 2] = (byte) (codePoint >>> 6 & 63 | 128);
                  active += 4;
                  bytes[active + -1] = (byte) (codePoint & 63 | 128);
                  windex = next;
                  continue;
                }
                windex = next;
              }
              throw new UnpairedSurrogateException(--windex, length);
            } else {
              // Out of room: an unpaired surrogate is reported as such, anything else as
              // ArrayIndexOutOfBoundsException.
              if (c >= '\ud800' && c <= '\udfff') {
                int i = windex + 1;
                if (i == string.length() || !Character.isSurrogatePair(c, string.charAt(i))) {
                  throw new UnpairedSurrogateException(windex, length);
                }
              }
              throw new ArrayIndexOutOfBoundsException(
                  "Failed writing " + c + " at index " + active);
            }
          }
          return active;
        }
      default:
        {
          long position = active;
          long limit = capacity + position;
          int remaining = string.length();
          // Every char needs at least one byte, so more chars than capacity can never fit; the
          // second test rejects active + capacity past the array end.
          if (remaining > capacity || bytes.length - capacity < active) {
            throw new ArrayIndexOutOfBoundsException(
                "Failed writing "
                    + string.charAt(remaining - 1)
                    + " at index "
                    + (active + capacity));
          }
          int i = 0;
          // No limit test is needed in this ASCII run because the check above ensures the string
          // has at most capacity chars.
          while (i < remaining) {
            char c = string.charAt(i);
            if (c >= 128) {
              break;
            }
            RawMemory.putByte(bytes, position, (byte) c);
            i++;
            position += 1L;
          }
          if (i != remaining) {
            for (; i < remaining; i++) {
              char c = string.charAt(i);
              if (c < 128 && position < limit) {
                RawMemory.putByte(bytes, position, (byte) c);
                position += 1L;
              } else if (c < 2048 && position <= limit - 2L) {
                RawMemory.putByte(bytes, position, (byte) (c >>> 6 | 960));
                RawMemory.putByte(bytes, position + 1L, (byte) (c & 63 | 128));
                position += 2L;
              } else if ((c < '\ud800' || '\udfff' < c) && position <= limit - 3L) {
                RawMemory.putByte(bytes, position, (byte) (c >>> 12 | 480));
                RawMemory.putByte(bytes, position + 1L, (byte) (c >>> 6 & 63 | 128));
                RawMemory.putByte(bytes, position + 2L, (byte) (c & 63 | 128));
                position += 3L;
              } else if (position <= limit - 4L) {
                int num = i + 1;
                if (num != remaining) {
                  char c2 = string.charAt(num);
                  if (Character.isSurrogatePair(c, c2)) {
                    int codePoint = Character.toCodePoint(c, c2);
                    RawMemory.putByte(bytes, position, (byte) (codePoint >>> 18 | 240));
                    RawMemory.putByte(bytes, position + 1L, (byte) (codePoint >>> 12 & 63 | 128));
                    RawMemory.putByte(bytes, position + 2L, (byte) (codePoint >>> 6 & 63 | 128));
                    RawMemory.putByte(bytes, position + 3L, (byte) (codePoint & 63 | 128));
                    position += 4L;
                    i = num;
                    continue;
                  }
                  i = num;
                }
                throw new UnpairedSurrogateException(--i, remaining);
              } else {
                if (c >= '\ud800' && c <= '\udfff') {
                  int next = i + 1;
                  if (next == remaining || !Character.isSurrogatePair(c, string.charAt(next))) {
                    throw new UnpairedSurrogateException(i, remaining);
                  }
                }
                throw new ArrayIndexOutOfBoundsException(
                    "Failed writing " + c + " at index " + position);
              }
            }
          }
          return (int) position;
        }
    }
  }
}
