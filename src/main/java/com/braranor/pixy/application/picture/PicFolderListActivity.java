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

import com.obrilia.android.util.AZusLog;
import com.braranor.pixy.R;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.common.util.HelperFunc;
import com.braranor.pixy.common.util.ThreadUtil2;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

/**
 * Lists image folders from the media store; the chosen folder's position is passed to
 * PicMultiSelectActivity, which reads the shared static picFolders by that index.
 */
public class PicFolderListActivity extends ToolbarActivity {
    public static boolean isFirstLoad = true;
    /**
     * Static so PicMultiSelectActivity can index it by the clicked position; replaced only on the
     * UI thread in setFolders.
     */
    public static ArrayList<PicFolder> picFolders = new ArrayList<PicFolder>();
    private ThumbnailLoader imageLoader;
    private FolderAdapter adapter;

    private Runnable loadFoldersTask = new Runnable() {

        @Override
        public void run() {
            // The wait dialog shows only on the first scan in the process, because the flag is
            // static and stays false afterwards.
            if (isFirstLoad) {
                showWaitDialog();
                isFirstLoad = false;
            }
            // This runs on a background thread, so the media store query and file reads happen off
            // the UI thread.
            ArrayList<PicFolder> folders = loadFolders();
            ArrayList<String> filepaths = new ArrayList<String>();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (PicFolder folder : folders) {
                // Folders with no images are skipped, so ids and filepaths stay the same length
                // with matching indexes.
                if (folder.imageIds.size() == 0) {
                    continue;
                }
                ids.add(folder.imageIds.get(0));
                filepaths.add(folder.filePaths.get(0));
            }
            // The loader gets the first image of each folder, which is the most recently modified
            // one because of the query order.
            imageLoader = new ThumbnailLoader(getContext(), filepaths, ids);
            setFolders(folders);
            hideProgressDialog();
        }
    };

    public static class PicFolder {
        public String name;
        public String path;
        public ArrayList<String> filePaths;
        public ArrayList<Integer> imageIds;

        public PicFolder(String folderPath, ArrayList<String> files, ArrayList<Integer> ids) {
            this.path = folderPath;
            this.name = folderPath.substring(folderPath.lastIndexOf(File.separator) + 1);
            this.filePaths = files;
            this.imageIds = ids;
        }
    }

    /**
     * Swaps the list on the UI thread, so the adapter never sees it change mid-layout.
     */
    private void setFolders(final ArrayList<PicFolder> folders) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                picFolders.clear();
                picFolders.addAll(folders);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Only the first byte is checked, so any file starting with 'G' is treated as a GIF. An empty
     * file is never one.
     */
    private boolean isGifFile(File file) {
        if (file.length() == 0L) {
            return false;
        }

        byte[] buffer = new byte[3];

        FileInputStream is = null;
        try {
            is = new FileInputStream(file);
            is.read(buffer, 0, 3);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
        }

        if (buffer[0] == 'G') {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Groups external images by parent directory. It returns the folders with Camera first, then
     * "all photos", then the SOMA folders, then the rest in the comparator's order. If anything
     * throws, the folders built so far are returned.
     */
    private ArrayList<PicFolder> loadFolders() {
        HashMap<String, ArrayList<String>> hashImage = new HashMap<String, ArrayList<String>>();
        HashMap<String, ArrayList<Integer>> hashIds = new HashMap<String, ArrayList<Integer>>();
        ArrayList<PicFolder> folders = new ArrayList<PicFolder>();

        String[] proj = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Newest first, so index 0 of each folder, and of "all", is the latest image.
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC";
        Cursor cur = null;
        try {
            cur = getContext().getContentResolver().query(uri, proj, null, null, orderBy);
            ArrayList<Integer> all_ids = new ArrayList<Integer>();
            ArrayList<String> all_paths = new ArrayList<String>();

            PicFolder camFolder = null;
            PicFolder somaFolder = null;
            PicFolder somaImgsFolder = null;

            if (cur != null && cur.moveToFirst()) {
                do {
                    int idCol = cur.getColumnIndex(MediaStore.Images.Media._ID);
                    // Throws if DATA is missing, while a missing _ID gives -1 from getColumnIndex.
                    int fileCol = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                    int id = cur.getInt(idCol);
                    String fullpath = cur.getString(fileCol);

                    File file = new File(fullpath);
                    if (file.exists() && !isGifFile(file)) {
                        // Example: "/sdcard/DCIM/Camera/a.jpg" gives the key
                        // "/sdcard/DCIM/Camera".
                        String folderpath = fullpath.substring(0, fullpath.lastIndexOf(File.separator));

                        ArrayList<Integer> ids = hashIds.get(folderpath);
                        ArrayList<String> urls = hashImage.get(folderpath);
                        // Both maps are filled together, so a null id list means the path list is
                        // absent too.
                        if (ids == null) {
                            ids = new ArrayList<Integer>();
                            hashIds.put(folderpath, ids);
                            urls = new ArrayList<String>();
                            hashImage.put(folderpath, urls);
                        }
                        ids.add(id);
                        urls.add(fullpath);
                        all_ids.add(id);
                        all_paths.add(fullpath);
                    }
                } while (cur.moveToNext());
            }

//遍历获取的图片存放到列表当中
            Set<String> keys = hashImage.keySet();

            ArrayList<String> sortedKeys = new ArrayList<String>(keys);

            // Shallower folders come first, by path-segment count. Equal depths are ordered char
            // by char, and a string that is a prefix of another sorts first.
            Collections.sort(sortedKeys, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    String file1 = (String) lhs;
                    String file2 = (String) rhs;

                    int path1lastPart = file1.split(File.separator).length;
                    int path2lastPart = file2.split(File.separator).length;

                    if (path1lastPart != path2lastPart) {
                        return path1lastPart > path2lastPart ? 1 : -1;
                    } else {

                        int file1size = file1.length();
                        int file2size = file2.length();
                        for (int i = 0; i < file1size; i++) {
                            if (i < file2size) {
                                char file1chr = file1.charAt(i);
                                char file2chr = file2.charAt(i);
                                if (file1chr != file2chr) {
                                    return (file1chr > file2chr) ? 1 : -1;
                                } else {
                                    // If every char matches up to the end of file1, it returns -1
                                    // even for equal strings. With distinct map keys, equal
                                    // strings never reach this point.
                                    if (i == (file1size - 1)) {
                                        return -1;
                                    }
                                }
                            } else {
                                return 1;
                            }
                        }
                    }
                    return 0;
                }
            });

            // Looping over a copy means removing items from folders later cannot disturb it.
            for (String key : new ArrayList<String>(sortedKeys)) {
                ArrayList<String> files = hashImage.get(key);
                ArrayList<Integer> ids = hashIds.get(key);
                folders.add(new PicFolder(key, files, ids));
            }

            // A leading separator makes PicFolder's name come out as the bare label.
            PicFolder all = new PicFolder(File.separator + getString(R.string.pixy_common_allphoto), all_paths, all_ids);

            // Iterating a copy avoids ConcurrentModificationException while removing from folders.
            ArrayList<PicFolder> cpFolders = new ArrayList<PicFolder>();
            cpFolders.addAll(folders);

            for (PicFolder fi : cpFolders) {
                // The name is normalised to the localised camera label, so getView shows it the
                // same way.
                if ("Camera".equalsIgnoreCase(fi.name) || getString(R.string.pixy_avatar_camera).equalsIgnoreCase(fi.name)) {
                    fi.name = getString(R.string.pixy_avatar_camera);
                    folders.remove(fi);
                    camFolder = fi;
                } else if ("SOMA".equalsIgnoreCase(fi.name)) {
                    folders.remove(fi);
                    somaFolder = fi;
                } else if ("SOMA Images".equalsIgnoreCase(fi.name)) {
                    folders.remove(fi);
                    somaImgsFolder = fi;
                }
            }

            // Camera first, then the "all photos" entry, then the SOMA folders
            int pos = 0;
            if (camFolder != null) {
                folders.add(pos, camFolder);
                pos++;
            }
            folders.add(pos, all);
            pos++;
            if (somaFolder != null) {
                folders.add(pos, somaFolder);
                pos++;
            }
            if (somaImgsFolder != null) {
                folders.add(pos, somaImgsFolder);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return folders;
    }

    @Override
    public void onBeforeDestroy() {
        super.onBeforeDestroy();
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return picFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(getContext());
                }
                convertView = inflater.inflate(R.layout.pic_folder_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.folderlist_img);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.folderlist_name);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.folderpic_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PicFolder foldfile = picFolders.get(position);
            // getView also renames "camera" on every bind, in case the folder arrives with the raw
            // name.
            if (foldfile.name.equalsIgnoreCase("camera")) {
                foldfile.name = getString(R.string.pixy_avatar_camera);
            }

            viewHolder.nameView.setText(foldfile.name);
            viewHolder.countView.setText("(" + foldfile.filePaths.size() + ")");
            // An empty folder keeps whatever image the recycled view last showed.
            if (foldfile.filePaths.size() == 0) {
                return convertView;
            }
            viewHolder.path = foldfile.filePaths.get(0);
            // The loader is null until the background scan finishes, so rows bound before then get
            // no image.
            if (imageLoader != null) {
                Bitmap bitmap = imageLoader.getBitmap(viewHolder.path, thumbnailCallback, viewHolder);
                if (bitmap != null) {
                    viewHolder.thumbnail.setImageBitmap(bitmap);
                } else {
                    viewHolder.thumbnail.setImageDrawable(getResources().getDrawable(R.mipmap.picfolder_item_default));
                }
            }
            return convertView;
        }
    }

    private LayoutInflater inflater = null;

    private ThumbnailLoader.LoadCallback thumbnailCallback = new ThumbnailLoader.LoadCallback() {
        @Override
        public void onLoaded(final ViewHolder viewHolder, final Bitmap bitmap, final String path) {
            HelperFunc.postToMain(new Runnable() {
                @Override
                public void run() {
                    // Rows are recycled, so a late bitmap is applied only if the holder still
                    // shows the same path.
                    if (path != null && path.equals(viewHolder.path)) {
                        viewHolder.thumbnail.setImageBitmap(bitmap);
                    }
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            AZusLog.d("PicFolderListActivity", "processActivityResult canceled, resultCode=" + resultCode);
            return;
        }
        AZusLog.d("PicFolderListActivity", "onActivityResult requestCode=" + requestCode);

        switch (requestCode) {
            // 8025 is the request code used in itemClickListener. The picker's result is passed
            // straight back to this activity's caller.
            case 8025:
                this.setResult(RESULT_OK, data);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.pic_folder_list_activity);

        ThreadUtil2.startNamedThread(loadFoldersTask, "SearchPicFolders");

        ListView listview = (ListView) findViewById(R.id.folderlist);
        adapter = new FolderAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PicFolderListActivity.this, PicMultiSelectActivity.class);
            // pic_from_index 1 tells PicMultiSelectActivity to read
            // PicFolderListActivity.picFolders at pic_position.
            intent.putExtra("pic_position", position);
            intent.putExtra("pic_from_index", 1);
            startActivityForResult(intent, 8025);
        }
    };
}
