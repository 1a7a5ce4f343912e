// Stand-in for the Go bridge's GoBuffer (kmgGajLib), which ships only inside the native core.
package kmgGajLib;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * One positional byte buffer: every write appends at the write position, every read consumes at the read position. The Java side writes the
 * arguments, the (shadowed) native side reads them and appends the results, and the Java side
 * then reads the results that follow the arguments.
 */
public final class GoBuffer {
  private byte[] data = new byte[32];
  private int writePos;
  private int readPos;

  public static void init() {
  }

  public void writeString(String s) {
    byte[] b = s.getBytes(StandardCharsets.UTF_8);
    writeInt(b.length);
    ensure(b.length);
    System.arraycopy(b, 0, data, writePos, b.length);
    writePos += b.length;
  }

  public String readString() {
    int n = (int) readInt();
    need(n);
    String s = new String(data, readPos, n, StandardCharsets.UTF_8);
    readPos += n;
    return s;
  }

  public void writeBool(boolean v) {
    ensure(1);
    data[writePos++] = (byte) (v ? 1 : 0);
  }

  public boolean readBool() {
    need(1);
    return data[readPos++] != 0;
  }

  public void writeInt(long v) {
    ensure(8);
    for (int i = 7; i >= 0; i--) {
      data[writePos++] = (byte) (v >>> (8 * i));
    }
  }

  public long readInt() {
    need(8);
    long v = 0;
    for (int i = 0; i < 8; i++) {
      v = (v << 8) | (data[readPos++] & 0xff);
    }
    return v;
  }

  public void free() {
    data = null;
    writePos = readPos = 0;
  }

  private void ensure(int n) {
    if (data == null) throw new IllegalStateException("GoBuffer used after free()");
    if (writePos + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writePos + n));
  }

  private void need(int n) {
    if (data == null) throw new IllegalStateException("GoBuffer used after free()");
    if (readPos + n > writePos) throw new IllegalStateException("GoBuffer underflow: need " + n + " at " + readPos + ", have " + writePos);
  }
}
