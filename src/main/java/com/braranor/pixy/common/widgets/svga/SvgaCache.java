/*
 * Preloads a fixed list of SVGA animations from assets into an in-memory map, one at a time.
 * startPreloading stores the context and posts message 100. The handler takes the next name from
 * the queue and decodes it. Each successful decode stores the entity and posts 100 again, until
 * the queue is empty.
 */
package com.braranor.pixy.common.widgets.svga;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Queue;

public class SvgaCache {
    /**
     * Created lazily by getInstance. The constructor builds a Handler without a Looper argument,
     * so the first call must come from a thread that has a Looper.
     */
    private static SvgaCache instance;

    private HashMap<String, SVGAVideoEntity> videoItems;
    private Handler handler;
    /**
     * Asset names in decode order; each message 100 drains exactly one entry.
     */
    private Queue<String> pendingQueue;
    private Context context;

    public SvgaCache() {
        videoItems = new HashMap<>();
        pendingQueue = new ArrayDeque<>();
        pendingQueue.add("zhandouji_6s");
        pendingQueue.add("qianniansun_6s");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 100:
                        // loads the next queued animation; each finished load posts another message
                        String animName = pendingQueue.poll();
                        // An empty queue returns null, which ends the chain because no further
                        // message is posted.
                        if (animName != null) {
                            preload(context, animName);
                        }
                        break;
                    default:
                }
            }
        };
    }

    public static SvgaCache getInstance() {
        if (instance == null) {
            instance = new SvgaCache();
        }
        return instance;
    }

    private void preload(Context context, final String animName) {
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets(animName, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // Keyed by asset name, the same key that getVideoItem and SvgaGiftItem look up.
                videoItems.put(animName, videoItem);
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onError() {

            }
        });
    }

    public SVGAVideoEntity getVideoItem(String animName) {
        return videoItems.get(animName);
    }

    public void startPreloading(Context context) {
        this.context = context;
        handler.sendEmptyMessage(100);
    }
}
