/*
 * Tracks, for each image URL, the image views waiting on it and the set of URLs whose download has
 * been recorded, with every access under the instance lock. putImageView and addUrlDownTask return
 * whether the URL was already known, so only the first caller needs to start a download.
 * getUrlImageViews hands out a copy that can be iterated outside the lock. removeAllSameUrl clears
 * both structures for a URL once it is done.
 */
package com.obrilia.android.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class ImageUrlCacheMgr {

	public static class CachedUrlImageView{
		private ImageViewEx imgView;
		private String url;
		public ImageViewEx getImgView() {
			return imgView;
		}
		public String getUrl() {
			return url;
		}
		public void setImgView(ImageViewEx imgView) {
			this.imgView = imgView;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}
	
	private HashSet<String> urlDownDaskMap = new HashSet<String>();
	private HashMap<String, ArrayList<CachedUrlImageView>> urlImgViewMap = new HashMap<String, ArrayList<CachedUrlImageView>>();
	
	private static ImageUrlCacheMgr s_ins = null;
    ImageUrlCacheMgr(){}
    /**
     * The lock is taken on every call, not only while the instance is created.
     */
    public static ImageUrlCacheMgr getInstance() {
        synchronized (ImageUrlCacheMgr.class) {
        	if (s_ins != null) {
        		return s_ins;
        	}
        	s_ins = new ImageUrlCacheMgr();
			return s_ins;
		}
    }
    
    /**
     * Returns true when the URL was already recorded; adding it again changes nothing.
     */
    public boolean addUrlDownTask(String url){
    	synchronized (this) {
    		boolean bAlreadyExist = urlDownDaskMap.contains(url);
    		urlDownDaskMap.add(url);
    		return bAlreadyExist;
		}
    }
    public ArrayList<CachedUrlImageView> getUrlImageViews(String url){
    	synchronized (this) {
    		ArrayList<CachedUrlImageView> cachedImageViewList = urlImgViewMap.get(url);
    		// A copy is returned, so later puts or removals cannot change a list the caller is
    		// iterating.
    		return cachedImageViewList == null ? null : new ArrayList<CachedUrlImageView>(cachedImageViewList);
		}
    }
    public boolean putImageView(String url, ImageViewEx imageView){
    	synchronized (this) {
    		ArrayList<CachedUrlImageView> cachedImageViewList = urlImgViewMap.get(url);
    		if (cachedImageViewList == null) {
    			cachedImageViewList = new ArrayList<ImageUrlCacheMgr.CachedUrlImageView>();
    			urlImgViewMap.put(url, cachedImageViewList);
    		}
    		// This is computed before adding, so the first view for a URL gets false and the
    		// second gets true.
    		boolean bAlreadyExist = (cachedImageViewList.size() > 0);
    		
    		CachedUrlImageView imgView = new CachedUrlImageView();
    		imgView.setUrl(url);
    		imgView.setImgView(imageView);
    		
    		cachedImageViewList.add(imgView);
    	
    		return bAlreadyExist;
		}
    }
    public void removeAllSameUrl(String url){
    	synchronized (this) {
    		urlImgViewMap.remove(url);
    		urlDownDaskMap.remove(url);
		}
    }
    
    /**
     * Removes only the first entry holding this exact view reference. The loop ends right after
     * the removal, which keeps the iterator from seeing the changed list. Emptying the list drops
     * the URL so later puts report false again, but the URL's entry in urlDownDaskMap is left in
     * place.
     */
    public void removeImageView(String url, ImageViewEx imageView){
    	synchronized (this) {
    		ArrayList<CachedUrlImageView> cachedImageViewList = urlImgViewMap.get(url);
    		if (cachedImageViewList == null) {
    			return;
    		}
    		for(CachedUrlImageView imgView :  cachedImageViewList){
    			if (imgView.getImgView() == imageView) {
    				cachedImageViewList.remove(imgView);
    				break;
    			}
    		}
    		if (cachedImageViewList.size() == 0) {
    			urlImgViewMap.remove(url);
    		}
		}
    }
}
