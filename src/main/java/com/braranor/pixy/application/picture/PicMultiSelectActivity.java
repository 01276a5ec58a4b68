package com.braranor.pixy.application.picture;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.pixy.R;
import com.braranor.pixy.analytics.TrackingEvents;
import com.braranor.pixy.application.common.ToolbarActivity;
import com.braranor.pixy.application.publish.VideoCutEditorActivity;

import java.util.ArrayList;

/**
 * Shows a folder's items in a three-column grid. With fromIndex 1 it returns one picked image
 * path; with 2 it opens the video cutter for a video.
 */
public class PicMultiSelectActivity extends ToolbarActivity {

    /**
     * Static and aliased to the source folder's list, not copied, so PictureCache and the adapter
     * read the same data.
     */
    public static ArrayList<String> paths = new ArrayList<String>();
    private GridView gridView;
    private ThumbnailLoader imageLoader;
    private String title;
    private int screenWidth;
    private int fromIndex;
    private ArrayList<Integer> ids = new ArrayList<Integer>();
    private ArrayList<Long> durations = new ArrayList<Long>();

    private void initViews() {
        gridView = (GridView) findViewById(R.id.grid_view);
    }

    /**
     * If the extras or position are missing, paths keeps its previous static contents.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        fromIndex = bundle.getInt("pic_from_index");
        int position = intent.getIntExtra("pic_position", -1);
        if (position < 0) {
            return;
        }
        if (1 == fromIndex) {
            // Like the video branch, this finishes the activity on a bad position.
            PicFolderListActivity.PicFolder folder;
            try {
                folder = PicFolderListActivity.picFolders.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            PicMultiSelectActivity.paths = folder.filePaths;
            ids = folder.imageIds;
            title = folder.name;
        } else if (2 == fromIndex) {
            VideoFolderListActivity.Folder folder;
            try {
                folder = VideoFolderListActivity.folders.get(position);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            PicMultiSelectActivity.paths = folder.imagePaths;
            ids = folder.imageIds;
            durations = folder.durations;
            title = folder.name;
        }
    }

    private void setupGrid() {
        this.setTitle(title);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        gridAdapter = new PicGridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setSelection(0);
        gridView.setOnItemClickListener(itemClickListener);

        inflater = LayoutInflater.from(this);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (2 == fromIndex) {
                Intent intent;
                try {
                    String path = paths.get(position);
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(path);

                    // Duration is in milliseconds, and videos shorter than 3000 ms are rejected. A
                    // null value makes parseFloat throw, and the catch below shows the
                    // unsupported-file toast.
                    String length = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    int secs = 3000;
                    if (Float.parseFloat(length) < secs) {
                        postToast(getString(R.string.prince_publishvideo_choosevideo_tooshortalert, String.valueOf(3)));
                        return;
                    }

                    intent = new Intent(PicMultiSelectActivity.this, VideoCutEditorActivity.class);
                    intent.putExtra("video_path", path);
                    startActivityForResult(intent, 9004);
                    TrackingEvents.sendEvent(TrackingEvents.uploadVideoIntercept);
                } catch (Throwable t) {
                    showToastResourceIfResumed(R.string.baba_video_unsupfile);
                }
            } else {
                // PictureCache.paths is reset to hold exactly the one chosen path before it is
                // returned.
                PictureCache.paths.clear();
                PictureCache.paths.add(paths.get(position));
                Intent intent = new Intent();
                ArrayList<String> list = new ArrayList<String>();
                list.clear();
                list.addAll(PictureCache.paths);

                if (list.size() > 0) {
                    intent.putExtra("KEY_PHOTO_MULTIPLE_FILES", list.get(0));
                }
                PicMultiSelectActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        }
    };

    @Override
    protected void onBeforeDestroy() {
        super.onBeforeDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.pic_multi_select_activity);
        // The grid view must be found before setupGrid uses it.
        initViews();
        readIntent();
        // This must come after readIntent so the loader gets the selected folder's paths and ids.
        imageLoader = new ThumbnailLoader(getApplicationContext(), paths, ids);
        setupGrid();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private LayoutInflater inflater = null;

    private PicGridAdapter gridAdapter;

    class PicGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int i) {
            return paths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                if (inflater == null) {
                    inflater = LayoutInflater.from(PicMultiSelectActivity.this);
                }
                convertView = inflater.inflate(R.layout.gridview_item, null);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) convertView.findViewById(R.id.grid_avatar);
                // Square-ish cells: for example, a 1080 px screen gives (1080-10)/3 = 356 px
                // height.
                viewHolder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (screenWidth - 10) / 3));
                viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

                viewHolder.extraView = (TextView) convertView.findViewById(R.id.grid_desc);

                View descLayout = convertView.findViewById(R.id.grid_desc_layout);
                int visible = fromIndex == 2 ? View.VISIBLE : View.INVISIBLE;
                descLayout.setVisibility(visible);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (fromIndex == 2) {
                // durations is filled only in the video branch, so this is read only when
                // fromIndex is 2. It must be index-aligned with paths.
                Long duration = durations.get(position);
                // Integer division already drops the fraction, so the ceil below has no effect.
                // For example, 125400 ms gives 125 s, shown as "02:05".
                duration = duration / 1000L;

                int min = (int) (duration / 60);
                long second = Double.valueOf(Math.ceil(duration)).longValue();
                int sec = (int) second - 60 * min;
                String showtext = String.format("%02d:%02d", min, sec);
                viewHolder.extraView.setText(showtext);
            }

            viewHolder.path = paths.get(position);
            // Flag 0x2 asks the loader for video thumbnails.
            Bitmap bitmap = imageLoader.getThumbnail(paths.get(position), thumbnailCallback, viewHolder, fromIndex == 2 ? 0x2 : 0);
            if (bitmap != null) {
                viewHolder.loaded = true;
                viewHolder.thumbnail.setImageBitmap(bitmap);
            } else {
                viewHolder.loaded = false;
                viewHolder.thumbnail.setImageDrawable(getResources().getDrawable(R.mipmap.picfolder_item_default));
            }
            return convertView;
        }
    }

    private ThumbnailLoader.LoadCallback thumbnailCallback = new ThumbnailLoader.LoadCallback() {
        @Override
        public void onLoaded(final ViewHolder viewHolder, final Bitmap bitmap, final String path) {
            PicMultiSelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This check drops a bitmap whose holder has since been rebound to another
                    // path.
                    if (path != null && path.equals(viewHolder.path)) {
                        viewHolder.thumbnail.setImageBitmap(bitmap);
                        viewHolder.loaded = true;
                    } else {
                        viewHolder.loaded = false;
                    }
                }
            });
        }
    };
}
