/*
 * Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer, 2.x): reads an .svga
 * animation from the app's assets for the animation renderer. It reads the movie's header - the
 * view box, frame rate and frame count - from either format: 2.x (zlib-deflated MovieEntity
 * protobuf, params in field 2) or 1.x (zip holding movie.binary or movie.spec). The read runs on a
 * worker thread; the result comes back on the main thread. A missing or unreadable file is an
 * error.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * SVGAPlayer's parser decodes the whole movie, including its sprites and images. This stub
     * keeps only the view box, frame rate and frame count, and any read or parse failure reaches
     * the callback as onError on the main thread.
     */
    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = parse(readAsset(name));
                } catch (Exception e) {
                    entity = null;
                }
                final SVGAVideoEntity result = entity;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError();
                        }
                    }
                });
            }
        });
    }

    private byte[] readAsset(String name) throws IOException {
        InputStream in;
        try {
            in = context.getAssets().open(name);
        } catch (IOException e) {
            in = context.getAssets().open(name + ".svga");
        }
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws Exception {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K' && data[2] == 3 && data[3] == 4) {
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data));
            try {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (entry.getName().equals("movie.binary")) {
                        return parseMovieEntity(readAll(zip));
                    }
                    if (entry.getName().equals("movie.spec")) {
                        return parseSpec(new String(readAll(zip), "UTF-8"));
                    }
                }
            } finally {
                zip.close();
            }
            throw new IOException("no movie in archive");
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                throw new IOException("truncated movie");
            }
            out.write(buf, 0, n);
        }
        inflater.end();
        return parseMovieEntity(out.toByteArray());
    }

    private static SVGAVideoEntity parseSpec(String json) throws Exception {
        JSONObject movie = new JSONObject(json).getJSONObject("movie");
        JSONObject viewBox = movie.getJSONObject("viewBox");
        return entity((float) viewBox.getDouble("width"), (float) viewBox.getDouble("height"),
                movie.getInt("fps"), movie.getInt("frames"));
    }

    /** MovieEntity { 2: MovieParams { 1: float width, 2: float height, 3: int32 fps, 4: int32 frames } }. */
    private static SVGAVideoEntity parseMovieEntity(byte[] b) throws IOException {
        Reader movie = new Reader(b, 0, b.length);
        while (movie.more()) {
            int tag = (int) movie.varint();
            if (tag >>> 3 == 2 && (tag & 7) == 2) {
                int len = (int) movie.varint();
                Reader params = new Reader(b, movie.pos, movie.pos + len);
                float width = 0;
                float height = 0;
                int fps = 20;
                int frames = 0;
                while (params.more()) {
                    int t = (int) params.varint();
                    int field = t >>> 3;
                    if ((t & 7) == 5 && (field == 1 || field == 2)) {
                        float f = Float.intBitsToFloat(params.fixed32());
                        if (field == 1) {
                            width = f;
                        } else {
                            height = f;
                        }
                    } else if ((t & 7) == 0 && (field == 3 || field == 4)) {
                        int v = (int) params.varint();
                        if (field == 3) {
                            fps = v;
                        } else {
                            frames = v;
                        }
                    } else {
                        params.skip(t & 7);
                    }
                }
                return entity(width, height, fps, frames);
            }
            movie.skip(tag & 7);
        }
        throw new IOException("movie has no params");
    }

    private static SVGAVideoEntity entity(float width, float height, int fps, int frames) throws IOException {
        if (fps <= 0 || frames <= 0) {
            throw new IOException("movie has no frames");
        }
        return new SVGAVideoEntity(width, height, fps, frames);
    }

    /** Just enough of the protobuf wire format to walk to the params. */
    private static final class Reader {
        private final byte[] b;
        private final int end;
        int pos;

        Reader(byte[] b, int start, int end) throws IOException {
            if (end > b.length) {
                throw new IOException("truncated movie");
            }
            this.b = b;
            this.pos = start;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() throws IOException {
            long v = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (pos >= end) {
                    throw new IOException("truncated movie");
                }
                byte x = b[pos++];
                v |= (long) (x & 0x7f) << shift;
                if ((x & 0x80) == 0) {
                    return v;
                }
            }
            throw new IOException("bad varint");
        }

        int fixed32() throws IOException {
            if (pos + 4 > end) {
                throw new IOException("truncated movie");
            }
            int v = (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
            pos += 4;
            return v;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int length = (int) varint();
                    pos += length;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("bad wire type " + wireType);
            }
            if (pos > end) {
                throw new IOException("truncated movie");
            }
        }
    }
}
