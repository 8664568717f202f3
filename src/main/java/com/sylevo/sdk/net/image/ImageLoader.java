/*
 * Loads bitmaps from a URL or a file on a fixed thread pool and caches them in memory by path.
 * loadImage tags the view with the path, serves a cache hit at once, and otherwise queues a task
 * and submits one worker; each worker takes one task from the queue's head or tail according to
 * Type, so with LIFO the newest requests run first. Results are cached and posted to the main
 * thread, where the tag check drops images whose view has since been given another path.
 */
package com.sylevo.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous image loader with a memory cache. Pending loads are taken first-in-first-out or
 * last-in-first-out (Type); a view shows only the image of the URL it was last asked to load.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mThreadPool = Executors.newFixedThreadPool(Math.max(1, threadCount));
        // The budget is one eighth of the heap limit in bytes, e.g. a 256 MB maxMemory gives 32
        // MB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mLruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighs each entry by its pixel bytes, so the budget counts bytes rather than
                // entries.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * The first call fixes the pool size and queue order; threadCount and type of later calls are
     * ignored.
     */
    public static ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            synchronized (ImageLoader.class) {
                if (mInstance == null) {
                    mInstance = new ImageLoader(threadCount, type);
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads path into imageView: a URL when isFromNet, else a local file path.
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        if (TextUtils.isEmpty(path) || imageView == null) {
            return;
        }
        // Set before anything else so a still-pending load for this view sees the new path and
        // does not overwrite it.
        imageView.setTag(path);
        Bitmap cached = mLruCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The queue is shared by all workers, so adding and polling both lock it.
        synchronized (mTaskQueue) {
            mTaskQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; a failed download or decode caches nothing and leaves
                    // the view as it was.
                    Bitmap bm = isFromNet ? DownloadImgUtils.downloadImgByUrl(path) : BitmapFactory.decodeFile(path);
                    if (bm == null) {
                        return;
                    }
                    mLruCache.put(path, bm);
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag may have changed during the load; the bitmap stays cached
                            // for later requests either way.
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bm);
                            }
                        }
                    });
                }
            });
        }
        // One worker per queued task, so each task is eventually taken, though not necessarily the
        // one queued by this call.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (mTaskQueue) {
                    task = mType == Type.LIFO ? mTaskQueue.pollLast() : mTaskQueue.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }
}
