// Stand-in for VasDolly's channel reader (com.leon.channel, not served): reads the channel that
// VasDolly wrote into the APK Signature Scheme v2 block (id 0x881155ff, the channel as UTF-8);
// null when the installed package holds none.
package com.leon.channel.helper;

import android.content.Context;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Scans back from the file's tail for a marker, reads the signing block that ends at the offset
 * found there, and returns the channel pair as UTF-8, any failure giving null; unlike VasDolly, it
 * never falls back to a channel in the ZIP comment.
 */
public final class ChannelReaderUtil {
    private static final int CHANNEL_BLOCK_ID = 0x881155ff;

    private ChannelReaderUtil() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(new File(context.getApplicationInfo().sourceDir), "r")) {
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
                    if (pairId == CHANNEL_BLOCK_ID) return new String(value, StandardCharsets.UTF_8);
                }
                return null;
            }
            return null;
        } catch (Exception e) {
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
