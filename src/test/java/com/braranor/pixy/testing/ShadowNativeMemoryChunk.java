/*
 * Stands in for native memory with Java arrays. nativeAllocate gives each block a new number,
 * shifts it up 32 bits as its base address, and stores a zeroed array under that key. Every copy
 * or read finds its block by the greatest base at or below the address, and uses the difference as
 * the index.
 */
package com.braranor.pixy.testing;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

/**
 * The host's part for Fresco: its encoded images live in native memory that libimagepipeline.so
 * allocates, a bionic library the JVM can't load. Here those natives work on Java arrays; an
 * address is (block number << 32) + offset.
 */
@Implements(className = "com.facebook.imagepipeline.memory.NativeMemoryChunk", isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {

    /**
     * Sorted, so floorEntry finds the block holding any address inside it.
     */
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    /**
     * The first block's base is 1 << 32, which is 4294967296; the next is 8589934592.
     */
    private static long next = 1;

    /**
     * Replaces the real class's static initializer with nothing, so that setup doesn't run here.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /**
     * Example: address (2 << 32) + 10 finds the block with key 2 << 32, and the offset is 10.
     */
    private static synchronized Map.Entry<Long, byte[]> block(long address) {
        return blocks.floorEntry(address);
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = (next++) << 32;
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = block(address);
        System.arraycopy(b.getValue(), (int) (address - b.getKey()), array, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] array, int offset, int count) {
        Map.Entry<Long, byte[]> b = block(address);
        System.arraycopy(array, offset, b.getValue(), (int) (address - b.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long dst, long src, int count) {
        Map.Entry<Long, byte[]> d = block(dst);
        Map.Entry<Long, byte[]> s = block(src);
        System.arraycopy(s.getValue(), (int) (src - s.getKey()), d.getValue(), (int) (dst - d.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> b = block(address);
        return b.getValue()[(int) (address - b.getKey())];
    }
}
