// Stand-in for Walle's channel reader (com.meituan.android.walle, not served): reads the channel
// that a packer wrote into the APK Signature Scheme v2 block (id 0x71777777, a JSON object with
// "channel"); null when the installed package holds none.
package com.meituan.android.walle;

import android.content.Context;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try {
            byte[] value = signingBlockValue(new File(context.getApplicationInfo().sourceDir), CHANNEL_BLOCK_ID);
            if (value == null) return null;
            return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of one ID-value pair of the APK signing block, or null. */
    private static byte[] signingBlockValue(File apk, int id) throws Exception {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long length = file.length();
            for (long eocd = length - 22; eocd >= Math.max(0, length - 22 - 0xffff); eocd--) {
                file.seek(eocd);
                if (Integer.reverseBytes(file.readInt()) != 0x06054b50) continue;
                file.seek(eocd + 16);
                long centralDir = Integer.reverseBytes(file.readInt()) & 0xffffffffL;
                if (centralDir < 32) return null;
                ByteBuffer footer = read(file, centralDir - 24, 24);
                long size = footer.getLong();
                if (!"APK Sig Block 42".equals(new String(footer.array(), 8, 16, StandardCharsets.US_ASCII))) return null;
                ByteBuffer pairs = read(file, centralDir - size, (int) size - 24);
                while (pairs.remaining() >= 12) {
                    long pairLength = pairs.getLong();
                    int pairId = pairs.getInt();
                    byte[] value = new byte[(int) pairLength - 4];
                    pairs.get(value);
                    if (pairId == id) return value;
                }
                return null;
            }
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long at, int count) throws Exception {
        byte[] bytes = new byte[count];
        file.seek(at);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
