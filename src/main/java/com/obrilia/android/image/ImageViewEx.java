/*
 * Extends ImageView with a reference-counted bitmap cache shared by every view and an asynchronous
 * URL loader. A load call first looks up the URL, then its fallback URLs, in BitmapRefCache. On a
 * miss it stores the URL in the view's tag and registers the view with ImageUrlCacheMgr. If no
 * other view is already waiting on that URL, it starts an AsyncLoadImageTask that tries cached
 * disk files and then an HTTP download. The finished task caches the bitmap and hands it to each
 * registered view whose tag still matches. Views give back their references through release when
 * their image is replaced, cancelled or stopped, and zero-reference entries stay reusable in a
 * second LRU list until evicted.
 */
package com.obrilia.android.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrilia.android.R;
import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.HttpResourceRequest;
import com.obrilia.android.http.HttpUtil;
import com.obrilia.android.image.ImageUrlCacheMgr.CachedUrlImageView;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Image View base class
 * 
 */
public class ImageViewEx extends ImageView implements ImageViewBase
{
	/**
	 * Keeps bitmaps in two LRU maps: mDataMap for entries handed out to views, and
	 * mReleasedBitmaps for entries whose count fell to zero but may be reused. Capacity checks use
	 * the entry count of both maps together and the byte total memSize. It is also a broadcast
	 * receiver, so a local out-of-memory broadcast can drop every released entry.
	 */
	public static class BitmapRefCache extends BroadcastReceiver
	{

		protected static final int DEFAULT_MAX_CAPACITY = 100;
		/**
		 * Byte cap used when the two-argument constructor gets a value under 1024.
		 */
		protected static final int DEFAULT_MAX_HEAPSIZE = 6000000;// 6MB
		/**
		 * Created lazily by Instance(); ImageViewEx reaches it through mCache.
		 */
		private static BitmapRefCache s_cache = null;

		/**
		 * Running byte total. put raises it; eviction, and release of an entry already in the
		 * released list, lower it. Moving an entry to mReleasedBitmaps keeps its bytes counted.
		 */
		protected transient int memSize = 0;
		/**
		 * Entries that reached zero references while the cache was not full. get moves them back
		 * to mDataMap; removeOutValues and onReceive evict from here first.
		 */
		private LRUBitmap mReleasedBitmaps = new LRUBitmap();
		/**
		 * Entries taken through get or put, in least-recently-fetched order with the oldest key at
		 * the head.
		 */
		private LRUBitmap mDataMap = new LRUBitmap();
		/** max cache capacity */
		protected transient int maxCapacity;
		/** max heapsize when cache should be recycled */
		protected transient long maxHeapSize;

		/** Create a new BitmapRefCache using the default capacity */
		public BitmapRefCache()
		{
			this(DEFAULT_MAX_CAPACITY, DEFAULT_MAX_HEAPSIZE);

			// On API 11 and above the byte cap becomes the runtime's current total heap, limited
			// to 8 MB. For example, a 24 MB total gives 8388608 bytes, while a 5 MB total keeps 5
			// MB.
			if (Build.VERSION.SDK_INT >= 11) {
				maxHeapSize = Runtime.getRuntime().totalMemory();
				if (maxHeapSize > 8 * 1024 * 1024) {
					maxHeapSize = 8 * 1024 * 1024;
				}
			}
		}

		public BitmapRefCache(final int max)
		{
			this(max, DEFAULT_MAX_HEAPSIZE);
		}

		/**
		 * Rejects max below 1. It registers itself with the local broadcast manager, so
		 * ApplicationHelper's context must be available before the first instance is created.
		 */
		public BitmapRefCache(final int max, final int maxHeap)
		{
			/* parameter sanity checks */
			if (max < 1)
				throw new IllegalArgumentException("LRUMap max size must be greater than 1");
			this.maxCapacity = max;
			this.maxHeapSize = (maxHeap < 1024) ? DEFAULT_MAX_HEAPSIZE : maxHeap;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("ACTION_BITMAPSYSTEM_OUTOF_MEMORY");
			LocalBroadcastManager.getInstance(ApplicationHelper.getContext()).registerReceiver(this, intentFilter);
		}

		/**
		 * Returns the shared cache, building it with the default constructor on the first call.
		 */
		public static BitmapRefCache Instance()
		{
			if (s_cache == null)
				s_cache = new BitmapRefCache();

			return s_cache;
		}

		/** Get a object from the cache */
		public Bitmap get(final String key)
		{
			// A hit in the released list moves the entry back into mDataMap. Either way the key
			// becomes most recently used and gains one reference, so each non-null result must be
			// matched by a later release of the same key.
			BitmapRef o = mDataMap.get(key);
			if (o == null) {
				o = mReleasedBitmaps.get(key);
				if (o == null) {
					return null;
				} else {
					mReleasedBitmaps.remove(key);
					mDataMap.put(key, o);
				}
			}

			o.addRef();

			AZusLog.i("ImageViewEx", "get key=" + key + ",refCount=" + o.getRefCount() + ",dataSize=" + mDataMap.size() + ",memSize=" + memSize);

			return o.getBitmap();
		}

		/**
		 * Only BitmapRef values have a size; null or any other object counts as zero bytes.
		 */
		public int getValueMemSize(Object value)
		{
			if (value == null) {
				return 0;
			} else if (value instanceof BitmapRef) {
				return ((BitmapRef)value).getSize();
			}

			return 0;
		}

		/** Returns true if this cache has achieved it's maximum capacity. */
		public boolean isFull()
		{
			// Full when the entry count of both maps reaches maxCapacity, or memSize reaches
			// maxHeapSize. release uses this to choose between forgetting a zero-reference entry
			// and keeping it for reuse.
			return (size() >= maxCapacity) || (memSize >= maxHeapSize);
		}

		public long maxHeapSize()
		{
			return maxHeapSize;
		}

		/** Returns the maximum number of objects this cache can hold. */
		public int maxSize()
		{
			return maxCapacity;
		}

		/** Returns the memSize. */
		public long memSize()
		{
			return memSize;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Evicts every released entry and subtracts their sizes from memSize; referenced
			// entries in mDataMap are untouched. Keys are collected first and removed afterwards,
			// because removing from the map while walking valList's iterator would break the
			// iteration.
			Iterator<String> itBegin = mReleasedBitmaps.getBeginIterator();
			ArrayList<String> keyList = new ArrayList<String>();
			int minMemSize = 0;
			if (itBegin != null) {
				while (itBegin.hasNext()) {
					String key = itBegin.next();
					minMemSize += ImageUtil.getBitmapSize(mReleasedBitmaps.getNoLRU(key).getBitmap());
					keyList.add(key);
					AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = " + key);
				}
			}

			Iterator<String> iterator = keyList.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					String key = iterator.next();
					mReleasedBitmaps.remove(key);
				}
			}
			memSize -= minMemSize;
		}

		/** Put a object into the cache */
		public Bitmap put(final String key, final Bitmap value) throws Exception
		{
			// check for collision
			BitmapRef o = mDataMap.get(key);
			// New key: if one more entry would reach capacity, or this bitmap would push memSize
			// to the byte cap, space is freed first, from released entries before referenced ones.
			if (o == null) {
				// expire some entries if cache full
				if (size() + 1 >= maxCapacity || (memSize + ImageUtil.getBitmapSize(value)) >= maxHeapSize) {
					removeOutValues(value.getRowBytes() * 5 * 4 * value.getHeight());
				}
				// The new entry starts with one reference owned by the caller of put, the same as
				// a get would give.
				o = new BitmapRef(value);
				o.addRef();// set first ref

				mDataMap.put(key, o);
				memSize += getValueMemSize(o);
				AZusLog.i("ImageViewEx", "put key=" + key + ",refCount=" + o.getRefCount() + ",memSize=" + memSize);
				return value;
			} else {
				// in a cache it should not have been recycled, just replace value
				Bitmap oldBM = o.getBitmap();
				// Existing key: memSize swaps the old bitmap's size for the new one before the
				// count check. The entry's bitmap is replaced only when it holds no references;
				// otherwise put throws.
				memSize -= ImageUtil.getBitmapSize(oldBM);
				memSize += ImageUtil.getBitmapSize(value);
				if (o.getRefCount() != 0) {
					throw new Exception("BUG,should not put key=" + key);
				}

				AZusLog.e("ImageViewEx", "bug oldBM is recycled when put,url=" + key);
				o.addRef();
				o.setBitmap(value);
				return value;
			}
		}

		/**
		 * Gives back one reference taken by get or put.
		 */
		public void release(final String key)
		{
			BitmapRef bitmaRef = mDataMap.get(key);
			// A key found only in the released list has no references left to count down, so it is
			// dropped outright and its bytes are uncounted.
			if (bitmaRef == null) {
				bitmaRef = mReleasedBitmaps.get(key);
				if (bitmaRef == null) {
					return;
				}
				memSize -= getValueMemSize(bitmaRef);
				AZusLog.w("ImageViewEx", "bitmap not release by anyone is recycled,  key = " + key);
				mReleasedBitmaps.remove(key);
				return;
			}
			bitmaRef.delRef();
			AZusLog.i("ImageViewEx", "release key=" + key + ",refCount=" + bitmaRef.getRefCount() + ",dataSize=" + mDataMap.size() + ",memSize=" + memSize);
			// Other views still use the bitmap, so the entry stays in mDataMap.
			if (bitmaRef.getRefCount() > 0) {
				return;
			}
			// At zero references there are two paths. When the cache is full, the entry is
			// forgotten and its bytes uncounted. Otherwise it moves to mReleasedBitmaps and stays
			// counted, so a later get for the same key reuses it without a download.
			if (isFull()) {
				mDataMap.remove(key);
				memSize -= getValueMemSize(bitmaRef);
				AZusLog.i("ImageViewEx", "recycle key=" + key + ",refCount=" + bitmaRef.getRefCount() + ",dataSize=" + mDataMap.size() + ",memSize=" + memSize);
			} else {
				mDataMap.remove(key);
				AZusLog.i("ImageViewEx", "remove full key=" + key + ",refCount=" + bitmaRef.getRefCount() + ",dataSize=" + mDataMap.size() + ",memSize=" + memSize);
				mReleasedBitmaps.put(key, bitmaRef);
			}
		}

		/**
		 * Tries to free nSizeNeed bytes, oldest keys first. When memSize is above the cap by more
		 * than the request, the excess is added. Example: cap 8000000, memSize 9000000, need
		 * 500000. Since 8500000 > 8000000, need becomes 500000 + 1000000 = 1500000.
		 */
		protected void removeOutValues(int nSizeNeed)
		{
			if (memSize - nSizeNeed > maxHeapSize) {
				nSizeNeed += (memSize - maxHeapSize);
			}
			Iterator<String> itBegin = mReleasedBitmaps.getBeginIterator();
			ArrayList<String> keyList = new ArrayList<String>();
			int minMemSize = 0;
			if (itBegin != null) {
				// Stops once the collected sizes reach the target, so the last key taken may
				// overshoot it.
				while (itBegin.hasNext() && minMemSize < nSizeNeed) {
					String key = itBegin.next();
					minMemSize += ImageUtil.getBitmapSize(mReleasedBitmaps.getNoLRU(key).getBitmap());
					keyList.add(key);
					AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = " + key);
				}
			}

			Iterator<String> iterator = keyList.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
					String key = iterator.next();
					mReleasedBitmaps.remove(key);
				}
			}
			memSize -= minMemSize;
			// Released entries were not enough, so the remainder comes from mDataMap in LRU order.
			// A later release of such a key finds neither map and returns without changes.
			if (minMemSize < nSizeNeed) {
				int diffSize = nSizeNeed - minMemSize;
				minMemSize = 0;
				itBegin = mDataMap.getBeginIterator();
				keyList = new ArrayList<String>();
				if (itBegin != null) {
					while (itBegin.hasNext() && minMemSize < diffSize) {
						String key = itBegin.next();
						minMemSize += ImageUtil.getBitmapSize(mDataMap.getNoLRU(key).getBitmap());
						keyList.add(key);
						AZusLog.i("imageView", "removeOutValues,bitmap is recycled url = " + key);
					}
				}

				iterator = keyList.iterator();
				if (iterator != null) {
					while (iterator.hasNext()) {
						String key = iterator.next();
						mDataMap.remove(key);
					}
				}
				memSize -= minMemSize;
			}
		}

		/**
		 * Replaces the byte cap directly, without the constructor's 1024 floor.
		 */
		public void setCachedMaxHeapSize(final long cachedMaxHeapSize)
		{
			this.maxHeapSize = cachedMaxHeapSize;
		}

		/** Get the current number of objects in the cache */
		public int size()
		{
			// Counts both referenced and released entries.
			return mDataMap.size() + mReleasedBitmaps.size();
		}
	}

	/**
	 * Pairs a bitmap with the number of holders. The count starts at zero, and the cache adds the
	 * first reference right after construction.
	 */
	private static class BitmapRef
	{
		private int refCount;// 引用次数
		private Bitmap bitmap;

		BitmapRef(Bitmap bm)
		{
			this.bitmap = bm;
			this.refCount = 0;
		}

		/** Add a reference */
		public int addRef()
		{
			refCount++;
			return refCount;
		}

		/** Remove a reference */
		public int delRef()
		{
			refCount--;
			return refCount;
		}

		/** Get the bitmap */
		public Bitmap getBitmap()
		{
			return this.bitmap;
		}

		public int getRefCount()
		{
			return refCount;
		}

		public int getSize()
		{
			return ImageUtil.getBitmapSize(bitmap);
		}

		/** Set the bitmap */
		public void setBitmap(Bitmap bitmap)
		{
			this.bitmap = bitmap;
		}

	}

	/**
	 * A HashMap for lookup plus a LinkedList of keys in use order, oldest at the head. get moves a
	 * key to the tail, while getNoLRU reads without reordering, so eviction loops can look up
	 * entries while iterating valList.
	 */
	private static class LRUBitmap
	{
		private HashMap<String, BitmapRef> keyValMap;
		private LinkedList<String> valList;

		public LRUBitmap()
		{
			keyValMap = new HashMap<String, BitmapRef>();
			valList = new LinkedList<String>();
		}

		public BitmapRef get(String key)
		{
			if (!keyValMap.containsKey(key)) {
				return null;
			}
			// found object
			BitmapRef value = keyValMap.get(key);
			// move key to the end of the LinkedList
			valList.remove(key);
			valList.add(key);
			return value;
		}

		public Iterator<String> getBeginIterator()
		{
			return valList.iterator();
		}

		public BitmapRef getNoLRU(String key)
		{
			if (!keyValMap.containsKey(key)) {
				return null;
			}
			// found object
			return keyValMap.get(key);
		}

		public void put(String key, BitmapRef value)
		{
			// A duplicate key is ignored, keeping the first value and its position.
			if (keyValMap.containsKey(key))
				return;
			// add value
			keyValMap.put(key, value);
			valList.add(key);
		}

		public void remove(String key)
		{
			BitmapRef value = keyValMap.get(key);
			if (value == null) {
				return;
			}
			// found object
			valList.remove(key);
			keyValMap.remove(key);
		}

		public int size()
		{
			return keyValMap.size();
		}

	}

	/**
	 * Sizes the container for detail display once the decoded bitmap is known, limited by
	 * maxWidth.
	 */
	public class CustLayoutDetailHandler implements CustLayoutHandler
	{
		final ViewGroup layout;
		int maxWidth;

		public CustLayoutDetailHandler(ViewGroup layout, int maxWidth)
		{
			super();
			this.layout = layout;
			this.maxWidth = maxWidth;
		}

		@Override
		public void layout(Bitmap imgbm)
		{
			ImageUtil.initLayoutDetail(imgbm, layout, maxWidth);

		}
	}

	/**
	 * Sizes a list row's container once the decoded bitmap is known, limited by maxWidth.
	 */
	public class CustLayoutListViewHandler implements CustLayoutHandler
	{
		final ViewGroup layout;
		int maxWidth;
		
		public CustLayoutListViewHandler(ViewGroup layout, int maxWidth)
		{
			super();
			this.layout = layout;
			this.maxWidth = maxWidth;
		}

		@Override
		public void layout(Bitmap imgbm)
		{
			ImageUtil.initLayout(imgbm, layout, maxWidth);

		}
	}

	/**
	 * Called with the bitmap after it is set, either on a cache hit or from onLoadImageResult.
	 */
	public interface CustLayoutHandler
	{
		void layout(Bitmap imgbm);
	}

	/**
	 * asynchronize load image
	 * 
	 * 
	 */
	class AsyncLoadImageTask extends AsyncTask<String, Integer, Object>
	{
		/**
		 * Set by doInBackground; onCancelled clears it.
		 */
		private Bitmap resultBitmap = null;
		private String url;
		/**
		 * The url or local fallback whose cache file produced the bitmap. It is reported instead
		 * of url only when bAnotherUrlGeted is true.
		 */
		private String anotherUrl;
		private boolean bAnotherUrlGeted = false;
		private List<String> localUrls = null;
		private CustLayoutHandler mLayout;
		private Drawable mErrBM;

		/**
		 * False only for the loadImageNoCache path, which skips storing in BitmapRefCache.
		 */
		private boolean bCache = true;

		public AsyncLoadImageTask(String url, List<String> localUrls, Drawable errBM)
		{
			this.url = url;
			this.localUrls = localUrls;
			this.mErrBM = errBM;

		}

		public AsyncLoadImageTask(String url, List<String> localUrls, CustLayoutHandler layout, Drawable errBM)
		{
			this.url = url;
			this.localUrls = localUrls;
			this.mLayout = layout;
			this.mErrBM = errBM;
		}
		public AsyncLoadImageTask(String url, boolean bCache)
		{
			this.url = url;
			this.bCache = bCache;
		}
		
		/**
		 * Downloads realurl to a file, through urlRequest when one is set and otherwise through
		 * HttpUtil, passing this task. It decodes the file scaled to the outer view's mMaxWidth by
		 * mMaxHeight. A file that decodes to null is deleted.
		 */
		private Bitmap loadImage(String url, String realurl) throws Exception
		{
			Bitmap imgbm = null;
			String filepath = null;
			if (urlRequest == null) {
				filepath = HttpUtil.syncRequestResource2File(realurl, this);
			} else {
				filepath = urlRequest.syncRequestResource2File(realurl, this);
			}
			if (filepath != null) {
				imgbm = ImageUtil.fileToBitmapThumb(filepath, mMaxWidth, mMaxHeight);
				if (imgbm == null) {
					FileUtil.deleteFile(filepath);
				}
			}
			return imgbm;
		}

		/**
		 * Tries the cache file of url first, then each local url in order, and returns the first
		 * that decodes. anotherUrl records which key matched. A decode error skips to the next
		 * candidate, and cancellation returns null.
		 */
		private Bitmap loadLocalDiskImage()
		{

			final ArrayList<String> arr = new ArrayList<String>();
			arr.add(0, url);// first the url

			if (localUrls != null) {
				for (String localurl : localUrls) {
					arr.add(localurl);
				}
			}

			Bitmap bm = null;

			for (String str : arr) {
				try {
					if (isCancelled()) {
						return null;
					}
					bm = ImageUtil.fileToBitmapThumb(FileCacheStore.getCacheFilePath(str), mMaxWidth, mMaxHeight);

				} catch (Throwable e) {
					continue;
				}

				if (bm != null) {
					try {
						anotherUrl = str;
						return bm;
					} catch (Throwable t1) {
					}
				}

			}

			return bm;
		}

		@Override
		protected Object doInBackground(String... arg0)
		{

			// first load from local
			try {
				// Disk comes before network. bAnotherUrlGeted marks a disk hit, so onPostExecute
				// reports the key that matched.
				resultBitmap = loadLocalDiskImage();
				if (resultBitmap != null) {
					bAnotherUrlGeted = true;
					return resultBitmap;
				}
			} catch (Throwable t) {
			}

			if (isCancelled()) {
				return null;
			}

			if (!TextUtils.isEmpty(url)) {
				String realUrl = url;
				String otherUrl = url;
				// A carriage return splits the url: the request uses only the part before it. For
				// example, "a\rb" requests "a", while otherUrl becomes "ab".
				int index = otherUrl.indexOf('\r');
				if (index != -1) {
					otherUrl = otherUrl.replace("\r", "");
					realUrl = realUrl.substring(0, index);

				}
				try {
					resultBitmap = loadImage(otherUrl, realUrl);
					bAnotherUrlGeted = false;
					return resultBitmap;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Throwable t1) {
					t1.printStackTrace();
				}
			}

			return null;
		}

		public Drawable getErrorDrawable()
		{
			return this.mErrBM;
		}

		public CustLayoutHandler getLayout()
		{
			return mLayout;
		}

		public String getUrl()
		{
			return url;
		}

		@Override
		protected void onCancelled()
		{
			// Drops the decoded bitmap. AsyncTask does not call onPostExecute after cancellation,
			// so no views receive it.
			if (resultBitmap != null) {
				resultBitmap = null;
			}
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object result)
		{
			try {
			    Bitmap BM = null;
			    if (result != null)
			    {
			        BM = (Bitmap) result;
			    }
				// Runs on the UI thread. A null result still reaches onResultBitmap, which may
				// fall back to a bitmap another load already cached. The waiting views for url are
				// cleared afterwards even if delivery threw.
				onResultBitmap(BM, bAnotherUrlGeted ? anotherUrl : url);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (Throwable t1) {
				t1.printStackTrace();
			}
			ImageUrlCacheMgr.getInstance().removeAllSameUrl(url);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

			super.onProgressUpdate(values);
		}

		/**
		 * With caching on, a new bitmap is stored under this.url unless one is already cached, in
		 * which case the cached bitmap is used. A failed load uses the cached bitmap, or just
		 * clears the waiting views if there is none. A successful get here counts as the first
		 * view's reference, the same as put does.
		 */
		void onResultBitmap(Bitmap bm, String url) throws Exception
		{
			if (bCache) {
				Bitmap oldbm = ImageViewEx.mCache.get(this.url);
				if (bm == null) { // set failed image
					if (oldbm == null) {
						ImageUrlCacheMgr.getInstance().removeAllSameUrl(this.url);
						return;
					}
					bm = oldbm;
				} else {
					if (oldbm == null) {
						ImageViewEx.mCache.put(this.url, bm);
					} else {
						bm = oldbm;
					}
				}
			}
			// Every view still registered for this url is offered the bitmap; onLoadImageResult
			// ignores views whose tag has since changed.
			ArrayList<CachedUrlImageView> arr = ImageUrlCacheMgr.getInstance().getUrlImageViews(this.url);

			int setCount = 0;
			if (arr != null && arr.size() > 0) {
				for (int i = 0; i < arr.size(); i++) {
					CachedUrlImageView cv = arr.get(i);
					if (cv.getImgView() != null) {
						cv.getImgView().onLoadImageResult(bm, this.url);
						setCount++;
					}
				}
			}
			// take one extra cache reference for every additional view sharing the bitmap
			for (int i = 0; i < setCount - 1; i++) {
				// Example with three views: put, or the get above, supplies one reference and this
				// loop adds two, so three later releases bring the count to zero.
				ImageViewEx.mCache.get(this.url);
			}
			ImageUrlCacheMgr.getInstance().removeAllSameUrl(this.url);
		}
	}

	/**
	 * Records where the current image came from, which decides what recycleImage gives back: only
	 * URL images hold cache references. REUSEURL marks an image released at activity stop that
	 * reloadImageAfterActivityRestart fetches again.
	 */
	public enum EImageType
	{
		EImageType_IMG(0), EImageType_ID(1), EImageType_URI(2), EImageType_URL(3), EImageType_DEFAULTIMG(4), EImageType_REUSEURL(5);

		int type;

		EImageType(int t)
		{
			type = t;
		}
	}

	/**
	 * Taken when the class loads; getImageCache recreates it if it is null.
	 */
	static BitmapRefCache mCache = BitmapRefCache.Instance();
	/**
	 * Changed only through addImageSize and decImageSize; getImageSize adds the cache's entry
	 * count to it.
	 */
	private static int gImgSize = 0;

	public static void addImageSize(int size)
	{

		gImgSize += size;
	}

	public static void checkCacheAndRecycle()
	{
		checkCacheAndRecycle(2 * 1024 * 1024);
	}

	/**
	 * Evicts recycleSize bytes, 2 MB from the no-argument form, but only once memSize reaches half
	 * the byte cap. With an 8 MB cap, nothing happens below 4 MB.
	 */
	public static void checkCacheAndRecycle(int recycleSize)
	{
		BitmapRefCache cache = getImageCache();
		if (cache.memSize() < cache.maxHeapSize() / 2) {
			return;
		}

		cache.removeOutValues(recycleSize);
	}

	public static void decImageSize(int size)
	{
		gImgSize -= size;

	}

	private static BitmapRefCache getImageCache()
	{
		if (mCache == null) {
			mCache = BitmapRefCache.Instance();
		}
		return mCache;
	}

	public static int getImageSize()
	{
		return gImgSize + mCache.size();
	}

	/**
	 * Android XML namespace used by the three-argument constructor to read the src and background
	 * attributes.
	 */
	protected String namespace = "http://schemas.android.com/apk/res/android";

	/**
	 * Decode bound for downloads and disk reads, defaulting to the screen width; several load
	 * overloads overwrite it.
	 */
	private int mMaxWidth = ApplicationHelper.getScreenWidth();// 分辨率宽度

	private int mMaxHeight = ApplicationHelper.getScreenHeight();// 分辨率高度

	private EImageType mImgType = null;

	/**
	 * When set, downloads go through it instead of HttpUtil.
	 */
	protected HttpResourceRequest urlRequest = null;

	protected int mImgResId = 0;
	protected int mImgBgResId = 0;

	protected Uri mImgUri = null;
	/**
	 * Tag slot holding the current url. getUrl reads it; the load paths, cancelLoad and
	 * recycleImage write it.
	 */
	protected int tagKey = R.id.imageurl_key;
	/**
	 * Set by inerSetImageBitmap and inersetImageDrawable so the overridden setters skip recycling
	 * and cancelling. setImageBitmap, setImageDrawable and the load entry points clear it.
	 */
	protected boolean isSetUrlBitmap = false;

    /**
     * Held weakly so the view does not keep the handler alive. onLoadImageResult calls it if it
     * still exists, and cancelLoad drops it.
     */
    private WeakReference<CustLayoutHandler> mLayout = null;

	protected Context mContext;

	public ImageViewEx(Context context)
	{
		super(context);
		mContext = context;

		mMaxWidth = ApplicationHelper.getScreenWidth();
		mMaxHeight = ApplicationHelper.getScreenHeight();
	}

	public ImageViewEx(Context context, AttributeSet attrs)
	{
		// The three-argument constructor reads attrs without a null check, so attrs must be
		// non-null.
		this(context, attrs, 0);
		mContext = context;
	}

	public ImageViewEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;

		mMaxWidth = ApplicationHelper.getScreenWidth();
		mMaxHeight = ApplicationHelper.getScreenHeight();

		// read the src and background resource ids
		mImgResId = attrs.getAttributeResourceValue(namespace, "src", 0);

		mImgBgResId = attrs.getAttributeResourceValue(namespace, "background", 0);

		// A src attribute marks the image as resource-based, so recycleImage releases no cache
		// entry for it.
		if (mImgResId != 0) {
			mImgType = EImageType.EImageType_ID;
		}
	}

	/**
	 * Sets a bitmap delivered by the URL loader without resetting the load state.
	 */
	private void inerSetImageBitmap(Bitmap bm)
	{
		// The flag must be set before setImageBitmap, whose override clears it after skipping
		// recycleImage and cancelLoad.
		isSetUrlBitmap = true;
		setImageBitmap(bm);
	}

	/**
	 * Sets a drawable delivered by the URL loader without resetting the load state.
	 */
	private void inersetImageDrawable(Drawable bm)
	{
		// Same handshake as inerSetImageBitmap, for drawables such as placeholders.
		isSetUrlBitmap = true;
		setImageDrawable(bm);
	}

	/**
	 * 回收图片
	 */
	private void recycleImage()
	{
		// Only URL images hold a cache reference. The tag is cleared, and the drawable is removed
		// through super so the overridden setter does not recycle again. The url is then released
		// exactly once.
		if ((EImageType.EImageType_ID == mImgType) || (EImageType.EImageType_URI == mImgType)) {
			mImgType = null;

			// image is from res id or uri
			mImgUri = null;
		} else if (EImageType.EImageType_URL == mImgType) {
			mImgType = null;

			String url = getUrl();
			if (url == null) {
				return;
			}

			try {
				setTag(getTagKey(), null);
			} catch (Exception te) {
				te.printStackTrace();
			}

			super.setImageDrawable(null);

			AZusLog.d("ImageViewEx", "releaseImage URL " + url);
			getImageCache().release(url);

		} else if (EImageType.EImageType_DEFAULTIMG == mImgType) {

		} else // 不属于系统特点，则不进行资源回收操作
		{

		}
	}

	/**
	 * cancel
	 */
	public void cancelLoad()
	{
		// Without a url tag nothing is registered or referenced, so the method returns and leaves
		// mLayout unchanged.
		String url = getUrl();
		if (url == null) {
			return;
		}

		try {
			// Unregisters this view from the pending url so a finishing task stops delivering to
			// it, then gives back any cached bitmap it shows.
			ImageUrlCacheMgr.getInstance().removeImageView(getUrl(), this);

			recycleImage();
			setTag(getTagKey(), null);
		} catch (Throwable t) {
			t.printStackTrace();
		}
        mLayout = null;
	}

	public int getTagKey()
	{
		return tagKey;
	}

	public String getUrl()
	{
		// Throws ClassCastException if something other than a String is stored under the same tag
		// key.
		return (String)getTag(getTagKey());
	}

	public HttpResourceRequest getUrlRequest()
	{
		return urlRequest;
	}

	public void loadCustLayoutImage(String url, CustLayoutHandler layout)
	{

		loadCustLayoutImage(url, null, layout, null, null);
	}

	public void loadCustLayoutImage(String url, List<String> localUrls, CustLayoutHandler layout, Drawable errBitmap, Drawable defaultdraw)
	{
		// Same flow as loadImageWithUrls, without the UI-thread check or the addUrlDownTask step.
		// The layout handler runs on a cache hit and is kept weakly for the async result.
		isSetUrlBitmap = false;
		if (TextUtils.isEmpty(url)) {
			cancelLoad();
			return;
		}
		AZusLog.i("ImageViewEx::loadCustLayoutImage", url);
		// cancel and resume
		cancelLoad();

		// Only urls starting with http or / are loaded; anything else shows errBitmap, if given,
		// and stops.
		if ((url.startsWith("http") || url.startsWith("/"))) {
		} else {
			if (errBitmap != null) {
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(errBitmap);
			}

			return;
		}

		// A hit already holds one reference from get, which is given back later by recycleImage or
		// cancelLoad.
		Bitmap cacheimg = getImageCache().get(url);
		if (cacheimg != null) {
			recycleImage();
			mImgType = EImageType.EImageType_URL;
			setTag(getTagKey(), url);
			inerSetImageBitmap(cacheimg);
			if (layout != null) {
				layout.layout(cacheimg);
			}
			return;
		} else if (localUrls != null) {
			for (String lurl : localUrls) {
				Bitmap img = getImageCache().get(lurl);
				if (img != null) {
					recycleImage();
					mImgType = EImageType.EImageType_URL;
					setTag(getTagKey(), lurl);
					inerSetImageBitmap(img);
					if (layout != null) {
						layout.layout(img);
					}
					return;
				}
			}
		}

		if (errBitmap != null) {
			mImgType = EImageType.EImageType_DEFAULTIMG;
			inersetImageDrawable(errBitmap);

		}

		setTag(getTagKey(), url);

		mLayout = new WeakReference<CustLayoutHandler>(layout);
		// If another view already waits on this url, this view only joins the waiting list, and
		// the running task delivers to both.
		ArrayList<CachedUrlImageView> arr = ImageUrlCacheMgr.getInstance().getUrlImageViews(url);
		if (arr != null && arr.size() > 0) {

			ImageUrlCacheMgr.getInstance().putImageView(url, this);

			// 支持多个带url的view共用同一个结果
			return;
		}
		ImageUrlCacheMgr.getInstance().putImageView(url, this);

		AsyncLoadImageTask task = new AsyncLoadImageTask(url, localUrls, layout, defaultdraw);

		try {
			task.execute(url);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 */
	@Override
	public void loadImage(String url)
	{

		loadImage(url, null);
	}

	public void loadImage(String url, int maxWidth, int maxHeight)
	{
		// Overwrites this view's decode bounds, so later loads keep them too.
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		loadImage(url, null, null, mMaxWidth, mMaxHeight);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 *            获取路劲
	 * @param errBitmap
	 *            错误Bitmap
	 */
	@Override
	public void loadImage(String url, Drawable errBitmap)
	{

		loadImage(url, null, null, mMaxWidth, mMaxHeight, errBitmap);
	}

	public void loadImage(String url, Drawable errBitmap, int maxWidth, int maxHeight)
	{
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		loadImage(url, null, errBitmap, mMaxWidth, mMaxHeight);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 *            获取路劲
	 * @param mainurl
	 * @param errBitmap
	 *            错误Bitmap
	 */
	public void loadImage(String url, String mainurl, Drawable errBitmap, int maxWidth, int maxHeight)
	{
		loadImage(url, mainurl, errBitmap, maxWidth, maxHeight, null);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 *            获取路劲
	 * @param mainurl
	 * @param errBitmap
	 *            错误Bitmap
	 */
	public void loadImage(String url, String mainurl, Drawable errBitmap, int maxWidth, int maxHeight, Drawable defaultdrawable)
	{
		// A non-empty mainurl becomes the only fallback key checked in the cache and on disk.
		List<String> localUrls = null;

		if (!TextUtils.isEmpty(mainurl)) {
			localUrls = new ArrayList<String>();
			localUrls.add(mainurl);
		}

		loadImageWithUrls(url, localUrls, errBitmap, maxWidth, maxHeight, defaultdrawable);
	}

	/**
	 * 直接获取图片，不作缓存
	 * 
	 * @param url
	 *            url
	 */
	public void loadImageNoCache(String url)
	{
		// Registers the view and starts a task with caching off, so the result reaches the
		// registered views without being stored in BitmapRefCache.
		isSetUrlBitmap = false;
		cancelLoad();

		recycleImage();

		setTag(getTagKey(), url);
		ImageUrlCacheMgr.getInstance().putImageView(url, this);

		try {
			AsyncLoadImageTask task = new AsyncLoadImageTask(url, false);
			task.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 *            获取路劲
	 * @param localUrls
	 *            本地备份url
	 * @param errBitmap
	 *            错误Bitmap
	 */
	public void loadImageWithUrls(String url, List<String> localUrls, Drawable errBitmap, int maxWidth, int maxHeight, Drawable defaultdraw)
	{
		// Must run on the main looper; any other thread only logs an error and returns.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			AZusLog.e("ImageViewEx", new Throwable("Error:   LoadImage method was called on thread '" + Thread.currentThread().getName() + "'. " + "LoadImage must be called on the UI thread. "));
			return;
		}

		isSetUrlBitmap = false;
		if (TextUtils.isEmpty(url)) {
			cancelLoad();
			if (defaultdraw != null) {
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(defaultdraw);

			}
			return;
		}
		AZusLog.i("ImageViewEx::LoadImage", url);
		// cancel and resume
		cancelLoad();

		// Only http or absolute-path urls are loaded; anything else shows defaultdraw, if given,
		// and stops.
		if ((url.startsWith("http") || url.startsWith("/"))) {
		} else {
			if (defaultdraw != null) {
				mImgType = EImageType.EImageType_DEFAULTIMG;
				inersetImageDrawable(defaultdraw);

			}

			return;
		}

		// Tries url, then each fallback. The first hit is shown directly and keeps the reference
		// that get took.
		Bitmap cacheimg = getImageCache().get(url);
		if (cacheimg != null) {
			recycleImage();
			mImgType = EImageType.EImageType_URL;
			setTag(getTagKey(), url);
			inerSetImageBitmap(cacheimg);
			return;
		} else if (localUrls != null) {
			for (String lurl : localUrls) {
				Bitmap img = getImageCache().get(lurl);
				if (img != null) {
					recycleImage();
					mImgType = EImageType.EImageType_URL;
					setTag(getTagKey(), lurl);
					inerSetImageBitmap(img);
					return;
				}
			}
		}

		// The placeholder is shown before the tag is set, so its internal set leaves the load
		// state alone.
		if (defaultdraw != null) {
			mImgType = EImageType.EImageType_DEFAULTIMG;
			inersetImageDrawable(defaultdraw);

		}

		// 重新设置值
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
		setTag(getTagKey(), url);

		// A view already waiting on this url means a task is running, so this view only joins the
		// waiting list.
		ArrayList<CachedUrlImageView> arr = ImageUrlCacheMgr.getInstance().getUrlImageViews(url);
		if (arr != null && arr.size() > 0) {

			ImageUrlCacheMgr.getInstance().putImageView(url, this);

			// 支持多个带url的view共用同一个结果
			return;
		}
		ImageUrlCacheMgr.getInstance().putImageView(url, this);

		// When addUrlDownTask returns true, no task is started from this view.
		if (ImageUrlCacheMgr.getInstance().addUrlDownTask(url)) {

			return;
		}
		AsyncLoadImageTask task = new AsyncLoadImageTask(url, localUrls, errBitmap);

		try {
			task.execute(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadImageWithUrls(String url, List<String> localUrls, Drawable errBitmap, Drawable defaultdraw)
	{

		// The errBitmap argument is shown at once as the placeholder, and defaultdraw is handed to
		// the task; the current size bounds are kept.
		loadImageWithUrls(url, localUrls, defaultdraw, mMaxWidth, mMaxHeight, errBitmap);
	}

	/**
	 * 加载将被用于显示在listview的图片
	 * 
	 * @param url
	 * @param layout
	 * @param width
	 * @param height
	 * @param maxWidth
	 * @param localUrls
	 * @param errbm
	 * @param defaultimg
	 */
	public void loadListImage(String url, ViewGroup layout, int width, int height, int maxWidth, List<String> localUrls, Drawable errbm, Drawable defaultimg)
	{

		// With a known size, the container is laid out first and a plain load follows. A zero
		// width or height defers layout until the bitmap is decoded, through
		// CustLayoutListViewHandler.
		if (width == 0 || height == 0) {
			// 缩小到指定大小当能得到图片宽高
			this.loadCustLayoutImage(url, localUrls, new CustLayoutListViewHandler(layout, maxWidth), errbm, defaultimg);
			return;
		}

		ImageUtil.initLayout(width, height, layout, maxWidth);

		this.loadImageWithUrls(url, localUrls, errbm, defaultimg);

	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	void onLoadImageResult(Bitmap bm, String url)
	{
		// special process imageview resize
		String tagurl = getUrl();
		// A view whose tag was cleared or changed since the request ignores the result, so a
		// reused list row never shows another row's image.
		if (tagurl == null) {
			return;
		}
		// 如果下载的url和当前视图对应的url不一致，则不做任何处理
		if (!url.equals(tagurl)) {
			AZusLog.d("ImageViewEx", "onLoadImageResult fail not same, tagurl=" + tagurl + " , url=" + url);
			return;
		}
		AZusLog.i("ImageViewEx", "onLoadImageResult, url=" + getUrl());
		mImgType = EImageType.EImageType_URL;

		inerSetImageBitmap(bm);

        // sync view info
        if ((mLayout != null) && (mLayout.get() != null))
        {
            mLayout.get().layout(bm);
        }

	}

	public void recycleFromActivityStop()
	{

		// Gives back the cache reference but keeps the tag and drawable. The type becomes
		// REUSEURL, so a second call does nothing and reloadImageAfterActivityRestart knows to
		// fetch again.
		if (EImageType.EImageType_URL == mImgType) {

			String url = getUrl();
			if (url == null) {
				return;
			}
			AZusLog.i("ImageViewEx::releaseFromActivityStop", url);
			mImgType = EImageType.EImageType_REUSEURL;
			getImageCache().release(url);
		} else if (EImageType.EImageType_ID == mImgType) {
		} else if (EImageType.EImageType_URI == mImgType) {
		}
	}

	public void reloadImageAfterActivityRestart()
	{
		if (EImageType.EImageType_REUSEURL == mImgType) {
			String tagurl = (String)getTag(getTagKey());
			if (tagurl == null) {
				return;
			}
			// The tag is cleared before reloading, so the cancelLoad inside loadImage finds no url
			// and does not release the reference a second time.
			try {
				setTag(getTagKey(), null);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			AZusLog.i("ImageViewEx::reloadImageAfterActivityRestart", tagurl);
			loadImage(tagurl);
		} else if (EImageType.EImageType_ID == mImgType) {

		} else if (EImageType.EImageType_URI == mImgType) {
		}

	}

	@Override
	public void setBackgroundDrawable(Drawable background)
	{
		// Exceptions and errors from the framework are printed rather than passed on; onDraw and
		// the image setters do the same.
		try {
			super.setBackgroundDrawable(background);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void setBackgroundResource(int resid)
	{
		try {
			super.setBackgroundResource(resid);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * 加载将被用于显示在listview的详情的图片
	 * 
	 * @param url
	 * @param layout
	 * @param width
	 * @param height
	 * @param maxWidth
	 * @param localUrls
	 * @param errbm
	 * @param defaultimg
	 */
	public void setDetailImage(String url, ViewGroup layout, int width, int height, int maxWidth, List<String> localUrls, Drawable errbm, Drawable defaultimg)
	{
		// Same split as loadListImage, using the detail layout rules and CustLayoutDetailHandler.
		if (width == 0 || height == 0) {
			// 缩小到指定大小当能得到图片宽高
			this.loadCustLayoutImage(url, localUrls, new CustLayoutDetailHandler(layout, maxWidth), errbm, defaultimg);
			return;
		}

		ImageUtil.initLayoutDetail(width, height, layout, maxWidth);

		this.loadImageWithUrls(url, localUrls, errbm, defaultimg);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// 若不是来自于manager，而是系统自带的，则要回收设置前的内容，并初始化相关值
		if (!isSetUrlBitmap) {
			// recycleImage runs first and releases a shown URL image while its tag is still set.
			// cancelLoad then handles a load still pending.
			recycleImage();
			cancelLoad();
			mImgType = EImageType.EImageType_IMG;
		}
		// Cleared so the next external call is treated as a user image again.
		isSetUrlBitmap = false;
		try {
			super.setImageBitmap(bm);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		// 若不是来自于manager，而是系统自带的，则要回收设置前的内容，并初始化相关值
		if (!isSetUrlBitmap) {
			recycleImage();
			cancelLoad();
			mImgType = EImageType.EImageType_IMG;
			mImgUri = null;
		}
		isSetUrlBitmap = false;
		try {
			super.setImageDrawable(drawable);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		// 若不是来自于manager，而是系统自带的，则要回收设置前的内容，并初始化相关值
		if (!isSetUrlBitmap) {
			// A resource image replaces any URL image, so its cache reference is released and any
			// pending load is cancelled.
			recycleImage();

			mImgType = EImageType.EImageType_ID;

			mImgUri = null;

			mImgResId = resId;

			cancelLoad();
		}
		try {
			super.setImageResource(resId);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	protected void setImageType(EImageType type)
	{
		this.mImgType = type;
	}

	@Override
	public void setImageURI(Uri uri)
	{
		// 若不是来自于manager，而是系统自带的，则要回收设置前的内容，并初始化相关值
		if (!isSetUrlBitmap) {
			// Records the URI so the type check in recycleImage and
			// reloadImageAfterActivityRestart treats it as non-cached.
			recycleImage();

			mImgType = EImageType.EImageType_URI;

			mImgUri = uri;

			cancelLoad();
		}

		try {
			super.setImageURI(uri);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public void setMaxHeight(int mMaxHeight)
	{
		// Only stores the decode bound for later loads; nothing is passed to ImageView.
		this.mMaxHeight = mMaxHeight;
	}

	@Override
	public void setMaxWidth(int maxWidth)
	{
		this.mMaxWidth = maxWidth;
	}

	public void setTagKey(int key)
	{
		// Changing the key after a load makes getUrl read a different slot, so cancelLoad and
		// recycleImage no longer see the earlier url.
		this.tagKey = key;
	}

	public void setUrlRequest(HttpResourceRequest urlRequest)
	{
		this.urlRequest = urlRequest;
	}
}
