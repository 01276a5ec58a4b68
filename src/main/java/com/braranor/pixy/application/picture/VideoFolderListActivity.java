/*
 * Shows the device's videos grouped by parent folder, each row with a thumbnail and count, and
 * opens PicMultiSelectActivity with the tapped position. onCreate starts loadFoldersTask on a new
 * thread. The task queries MediaStore, builds the Folder list, creates a ThumbnailLoader from each
 * folder's first video, and passes the list to refreshFolders, which swaps it into the static
 * folders list through postRunnable. FolderAdapter draws that list and requests video thumbnails,
 * and thumbnailCallback posts finished bitmaps through HelperFunc.postToMain. folders and
 * firstLoad are static, so they outlive one activity instance.
 */
package com.braranor.pixy.application.picture;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.common.util.HelperFunc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class VideoFolderListActivity extends ToolbarActivity
{
	private ThumbnailLoader imageLoader;

	
	/**
	 * One folder of videos; imagePaths, imageIds and durations are parallel lists, newest first as
	 * the query returns them.
	 */
	public static class Folder
	{
		private String path;
		public String name;
		public ArrayList<String> imagePaths;
		public ArrayList<Integer> imageIds;
		public ArrayList<Long> durations;
		public Folder(String path,
				ArrayList<String> imagePaths,
			ArrayList<Integer> imageIds,
			ArrayList<Long> durations)
		{
			this.path = path;
			// The display name is the text after the last separator, so /x/Camera becomes Camera.
			this.name = path.substring(path.lastIndexOf(File.separator)+1);
			this.imagePaths = imagePaths;
			this.imageIds = imageIds;
			this.durations = durations;
		}
	}
	
	
	/**
	 * Static, so the wait dialog appears only the first time any instance loads in this process.
	 */
	public static boolean firstLoad = true;
	
	/**
	 * Shared by all instances; refreshFolders replaces its contents through postRunnable, and the
	 * adapter reads it.
	 */
	public static ArrayList<Folder> folders = new ArrayList<VideoFolderListActivity.Folder>();
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Intent i = new Intent(VideoFolderListActivity.this, PicMultiSelectActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The tapped position in the static folders list, which the receiving activity can use
			// to pick the folder.
			i.putExtra("pic_position", arg2);
			i.putExtra("pic_from_index", 2);
			startActivity(i);
			TrackingEvents.sendEvent(TrackingEvents.uploadVideoChoose);
		}
	};

	class FolderAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return folders.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Reuses a recycled row's ViewHolder from its tag, inflating and tagging a new row only
		 * when none is given.
		 */
		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder = null;
			if (contentView == null) {
				if (layoutInflater == null) {
					layoutInflater = LayoutInflater.from(getContext());
				}
				contentView = layoutInflater.inflate(
						R.layout.pic_folder_list_item, null);
				holder = new ViewHolder();
				holder.thumbnail = (ImageView) contentView
						.findViewById(R.id.folderlist_img);
				holder.nameView = (TextView) contentView
						.findViewById(R.id.folderlist_name);
				holder.countView = (TextView) contentView
						.findViewById(R.id.folderpic_count);
				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}

			Folder folder = folders.get(position);
			holder.nameView.setText(folder.name);
			holder.countView.setText("("+folder.imagePaths.size()+")");
			if(folder.imagePaths.size()==0)
				return contentView;

			// The path is stored before the request so thumbnailCallback can drop a result meant
			// for a path this row no longer shows.
			holder.path = folder.imagePaths.get(0);
			if (imageLoader != null) {
				// type 2: video thumbnail
				Bitmap bmp = imageLoader.getThumbnail(holder.path, thumbnailCallback, holder, 2);
				if (bmp != null){
					holder.thumbnail.setImageBitmap(bmp);
				}else{
					// A cache miss shows the default folder image until the callback replaces it.
					holder.thumbnail.setImageDrawable(getResources().getDrawable(R.mipmap.picfolder_item_default));

				}
			}
			return contentView;
		}

	}
	
	
	private FolderAdapter folderAdapter;
	
	private void refreshFolders(final ArrayList<Folder> newFolders) {
		postRunnable(new Runnable() {

			@Override
			public void run() {
				folders.clear();
				folders.addAll(newFolders);
				folderAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Runs off the UI thread because loadFolders queries MediaStore and checks each file on disk.
	 */
	private Runnable loadFoldersTask = new Runnable() {
		
		@Override
		public void run() {
			if(firstLoad){
				showWaitDialog();
			}
			firstLoad = false;
			ArrayList<Folder> folders = loadFolders();
			ArrayList<String> paths = new ArrayList<String>();
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// Only each folder's first, newest video is registered with the loader, since rows
			// only ask for imagePaths.get(0).
			for(Folder folder:folders ){
				if(folder.imageIds.size()==0)
					continue;
				ids.add(folder.imageIds.get(0));
				paths.add(folder.imagePaths.get(0));
			}
			// Until this assignment getView skips thumbnails, because imageLoader is still null.
			imageLoader = new ThumbnailLoader(getContext(), paths, ids);
			refreshFolders(folders);
			hideProgressDialog();
		}
	};
	
	/**
	 * Groups the MediaStore videos by parent directory and returns the folder list in display
	 * order; on any Throwable it returns whatever was built before the failure.
	 */
	private ArrayList<Folder> loadFolders() {
		ArrayList<Folder> folders = new ArrayList<Folder>();
		Cursor cursor = null;
		try {
			HashMap<String, ArrayList<String>> folderPaths = new HashMap<String, ArrayList<String>>();
			HashMap<String, ArrayList<Integer>> folderIds = new HashMap<String, ArrayList<Integer>>();
			HashMap<String, ArrayList<Long>> durations=new HashMap<String, ArrayList<Long>>();
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			final String[] proj = { MediaStore.Video.Media._ID,
					MediaStore.Video.Media.DATA,
					MediaStore.Video.Media.DURATION};
			// Newest first, so index 0 of every folder list and of the all-videos list is the most
			// recently modified video.
			final String orderBy = MediaStore.Video.Media.DATE_MODIFIED
					+ " DESC";
			cursor = getContext().getContentResolver().query(uri, proj, null,
					null, orderBy);

			ArrayList<Integer> allIds = new ArrayList<Integer>();
			ArrayList<String> allPaths = new ArrayList<String>();
			ArrayList<Long> allDurations= new ArrayList<Long>();
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// The Images constants name the same _id and _data columns as the Video ones.
					int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
					int data = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					int duration=cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
					int imageID = cursor.getInt(id);
					String path = cursor.getString(data);
					long time=cursor.getLong(duration);

					File imageFile = new File(path);
					// Rows whose file no longer exists are skipped, so counts reflect only files
					// on disk.
					if (!imageFile.exists()) {
						continue;
					}

					String folderPath = path.substring(0, path.lastIndexOf(File.separator));
					ArrayList<Integer> ids = folderIds.get(folderPath);
					ArrayList<String> paths = folderPaths.get(folderPath);
					ArrayList<Long> durationList=durations.get(folderPath);
					// The three maps are always filled together, so a null ids list means all
					// three lists are missing.
					if (ids == null) {
						ids = new ArrayList<Integer>();
						folderIds.put(folderPath, ids);
						paths = new ArrayList<String>();
						folderPaths.put(folderPath, paths);
						durationList=new ArrayList<Long>();
						durations.put(folderPath, durationList);
					}
					ids.add(imageID);
					paths.add(path);
					durationList.add(time);

					allIds.add(imageID);
					allPaths.add(path);
					allDurations.add(time);
				} while (cursor.moveToNext());
			}

			Set<String> folderPathSet = folderPaths.keySet();
			ArrayList<String> pathList = new ArrayList<String>(folderPathSet);
			// shallower folders first, then by character order
			Collections.sort(pathList, new Comparator(){

				int compareFolderPaths(String o1, String o2){
					int folderCount1 = o1.split(File.separator).length;
					int folderCount2 = o2.split(File.separator).length;
					if(folderCount1 != folderCount2){
						return folderCount1 > folderCount2? 1: -1;
					}

					int len1 = o1.length();
					int len2 = o2.length();
					for(int i = 0; i < len1; i++){
						if(i >= len2)
							return 1;

						char c1 = o1.charAt(i);
						char c2 = o2.charAt(i);
						if(c1 != c2){
							return c1>c2? 1: -1;
						}
						if(i == len1 -1){
							return -1;
						}
					}
					return 0;
				}

				@Override
				public int compare(Object lhs, Object rhs) {
					return compareFolderPaths((String)lhs, (String)rhs);
				}
			});

			for (String path : pathList) {
				ArrayList<String> paths = folderPaths.get(path);
				ArrayList<Integer> ids = folderIds.get(path);
				ArrayList<Long> durationList=durations.get(path);
				folders.add(new Folder(path, paths, ids,durationList));
			}


			// The separator prefix makes the Folder constructor take the localized label itself as
			// the name.
			VideoFolderListActivity.Folder allFolder = new VideoFolderListActivity.Folder(File.separator+getString(R.string.prince_homepage_video), allPaths, allIds,allDurations);

			// Iterates over a copy because removing from folders during its own for-each loop
			// would throw ConcurrentModificationException.
			ArrayList<Folder> tmpFolders = new ArrayList<Folder>();
			tmpFolders.addAll(folders);
			Folder cameraFolder = null;
			Folder somaFolder = null;
			Folder somaVideoFolder = null;
			for (VideoFolderListActivity.Folder folder : tmpFolders) {
				// A Camera folder matched in either spelling is renamed to the localized camera
				// label.
				if ("Camera".equalsIgnoreCase(folder.name)
						|| getString(R.string.pixy_avatar_camera).equalsIgnoreCase(folder.name)) {
					folder.name = getString(R.string.pixy_avatar_camera);
					folders.remove(folder);
					cameraFolder = folder;
				}else if ("SOMA".equalsIgnoreCase(folder.name)) {
					folders.remove(folder);
					somaFolder = folder;
				}else if ("SOMA Video".equalsIgnoreCase(folder.name)) {
					folders.remove(folder);
					somaVideoFolder = folder;
				}
			}

			// Final order: Camera if present, the all-videos folder, SOMA, SOMA Video, then the
			// remaining folders in sorted order. Example: with no Camera folder, all-videos goes
			// to index 0 and SOMA to index 1.
			int tmpAddIndex = 0;

			if (cameraFolder != null) {
				folders.add(0, cameraFolder);
				tmpAddIndex += 1;
			}

			folders.add(tmpAddIndex++, allFolder);

			if (somaFolder != null) {
				folders.add(tmpAddIndex++, somaFolder);
			}

			if(somaVideoFolder != null){
				folders.add(tmpAddIndex++, somaVideoFolder);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return folders;
	}
	
	/**
	 * The cache in ThumbnailLoader is static, so clearing it here also empties it for any other
	 * loader.
	 */
	@Override
	protected void onBeforeDestroy() {
		super.onBeforeDestroy();
		PictureCache.clear();
		if (imageLoader != null)
			imageLoader.clearCache();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.prince_publishvideo_choosevideo_title);
		inflateContent(R.layout.video_folder_list_activity);
		// The loader thread starts before the adapter is set; results reach folderAdapter only
		// through postRunnable in refreshFolders.
		new Thread(loadFoldersTask).start();
		ListView folderlist = (ListView) findViewById(R.id.folderlist);
		folderAdapter = new FolderAdapter();
		folderlist.setAdapter(folderAdapter);
		folderlist.setOnItemClickListener(itemClickListener);
	}
	
	/**
	 * Called on a loader thread. The row is updated only if its holder still shows the same path,
	 * so a recycled row never gets another folder's thumbnail.
	 */
	private ThumbnailLoader.LoadCallback thumbnailCallback 
		= new ThumbnailLoader.LoadCallback() {
		
		@Override
		public void onLoaded(final ViewHolder holder, final Bitmap bmp, String path) {
			HelperFunc.postToMain(new Runnable(){

				@Override
				public void run() {
					if (path != null && path.equals(holder.path)) {
						holder.thumbnail.setImageBitmap(bmp);
					}
				}
				
			});
		}
	};
	
	private LayoutInflater layoutInflater = null;
}
