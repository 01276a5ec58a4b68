package com.braranor.pixy.testing;

import static com.braranor.pixy.testing.BackendSettings.backend;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.braranor.pixy.app.video.proto.VideoAddRequest;
import com.braranor.pixy.app.video.proto.VideoAddResponse;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * What the short-video tests need besides a user of the app: other users and the videos they post
 * from their own devices (at the backend stand-in), a small MP4 clip, and the device's part for a
 * clip in the media folders (the media index, the decoder's metadata and frame, the player).
 */
public final class ShortVideos {

    private ShortVideos() {
    }

    /** Another user, with an account at the stand-in only; returns the uid. */
    public static long otherUser(String name) throws Exception {
        String answer = AppUsers.post("user/signup/activebyemail?", new JSONObject().put("email", AppUsers.newEmail())
                .put("password", "secret").put("name", name).toString());
        return new JSONObject(answer).getJSONObject("profile").getLong("uid");
    }

    /** An RPC a user sends from another device, its answer parsed. */
    public static <T extends Message> T send(long uid, String method, Message request, Class<T> answer) throws IOException {
        // The request goes out as that user's own device would send it, and the raw answer is
        // parsed into the given type.
        return new Wire().parseFrom(backend().send(uid, method, request), answer);
    }

    /** A video a user posts from another device: the clip and its cover uploaded, then video.videoAdd; returns its id. */
    public static long postVideo(long uid, String title, int diamonds, File clip) throws Exception {
        // The filename is always "video". The cover is only the eight-byte PNG signature with no
        // image data, which is enough for an upload that nothing decodes.
        VideoAddRequest add = new VideoAddRequest.Builder().uid(uid).filename("video").title(title).dimond(diamonds)
                .url(upload("video", clip.getName(), Files.readAllBytes(clip.toPath())))
                .cover(upload("image", "cover.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}))
                .build();
        return send(uid, "video.videoAdd", add, VideoAddResponse.class).vid;
    }

    private static String upload(String kind, String name, byte[] bytes) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse(kind + "/*"), bytes)).build();
        Request request = new Request.Builder().url(backend().httpBase() + "back/" + kind + "/upload").post(body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The answer's body text, as it stands, becomes the url or cover of the request.
            return response.body().string();
        }
    }

    /**
     * Writes an MP4 of the given length: a 320x240 avc1 video track at 10 frames a second with a
     * key frame each second, and an mp4a sound track. The samples hold placeholder bytes: nothing
     * here decodes them, the app reads and cuts the container.
     */
    public static File clip(File file, int seconds) throws IOException {
        Movie movie = new Movie();
        // The video track is added first, then the sound track. Both have the same length in
        // seconds.
        movie.addTrack(new ClipTrack(true, seconds));
        movie.addTrack(new ClipTrack(false, seconds));
        Container mp4 = new DefaultMp4Builder().build(movie);
        // Makes the parent folder if it is missing, so the file can be written into a fresh test
        // folder.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            mp4.writeContainer(out.getChannel());
        }
        return file;
    }

    /**
     * The device's part for clips in the media folders: the media index (MediaStore's videos)
     * lists them, the metadata retriever knows their length and gives a frame, the media player
     * can open them.
     */
    public static void inMediaFolders(File... clips) {
        // The list is static and shared across tests, so it is cleared first. Otherwise clips from
        // an earlier call would still be listed.
        MediaIndex.videos.clear();
        MediaIndex.videos.addAll(Arrays.asList(clips));
        // Registers MediaIndex under MediaStore's authority, so the app's queries on MediaStore
        // URIs reach it.
        Robolectric.setupContentProvider(MediaIndex.class, MediaStore.AUTHORITY);
        for (File clip : clips) {
            String path = clip.getAbsolutePath();
            // The length comes from the written container itself, so the index, the retriever and
            // the player all agree with the file.
            String duration = String.valueOf(MediaIndex.durationMs(clip));
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            // A negative time asks for any frame that stands for the video.
            ShadowMediaMetadataRetriever.addFrame(path, -1, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
            // The 0 is the player's preparation delay, so the clip prepares at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                    new ShadowMediaPlayer.MediaInfo(MediaIndex.durationMs(clip), 0));
        }
    }

    /** MediaStore's video table as the device's media scanner would fill it for the clips. */
    public static class MediaIndex extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; inMediaFolders can
         * only reach it through this list.
         */
        static final List<File> videos = new ArrayList<>();

        static int durationMs(File clip) {
            try (IsoFile iso = new IsoFile(clip.getAbsolutePath())) {
                MovieHeaderBox mvhd = iso.getMovieBox().getMovieHeaderBox();
                // Multiplying before dividing keeps the fraction of a second; the result is
                // truncated to whole milliseconds. For example, a duration of 90000 at timescale
                // 30000 gives 3000 ms.
                return (int) (mvhd.getDuration() * 1000 / mvhd.getTimescale());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the caller's projection, which must not be null. Selection, arguments
            // and sort order are ignored, so every clip is listed in list order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < videos.size(); i++) {
                File clip = videos.get(i);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.Video.Media._ID:
                            // Ids are the 1-based position in the list, so they change if the list
                            // is reordered.
                            row[c] = i + 1;
                            break;
                        case MediaStore.Video.Media.DATA:
                            row[c] = clip.getAbsolutePath();
                            break;
                        case MediaStore.Video.Media.DURATION:
                            row[c] = durationMs(clip);
                            break;
                        default:
                            // Any column the index does not know comes back null.
                            row[c] = null;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The index is read-only; any write fails.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }

    /** One track of the clip: samples of placeholder bytes, equal durations, its sample entry. */
    private static final class ClipTrack extends AbstractTrack {
        private final boolean video;
        private final TrackMetaData meta = new TrackMetaData();
        private final SampleDescriptionBox stsd = new SampleDescriptionBox();
        private final List<Sample> samples = new ArrayList<>();
        private final long[] durations;

        ClipTrack(boolean video, int seconds) {
            super(video ? "video" : "sound");
            this.video = video;
            // The video track has 10 frames a second, and sound has 20 samples a second.
            int perSecond = video ? 10 : 20;
            meta.setTimescale(video ? 90000 : 8000);
            meta.setLanguage("eng");
            // Sample count is seconds times rate. Three seconds give 30 video and 60 sound
            // samples; zero seconds give empty tracks.
            durations = new long[seconds * perSecond];
            // All samples last the same: 90000/10 = 9000 ticks per frame and 8000/20 = 400 ticks
            // per sound sample, each 0.1 s or 0.05 s.
            Arrays.fill(durations, meta.getTimescale() / perSecond);
            for (int i = 0; i < durations.length; i++) {
                // Samples are zero-filled. In a 64-byte video sample the length field holds 60,
                // the bytes that follow it.
                ByteBuffer sample = ByteBuffer.allocate(video ? 64 : 24);
                if (video) {
                    // One NAL unit behind its 4-byte length: an IDR slice each second, else a plain one.
                    sample.putInt(60).put((byte) (i % perSecond == 0 ? 0x65 : 0x41));
                }
                // Writing moved the buffer's position, so it is set back to let the whole sample
                // be written out. For sound nothing was written.
                sample.rewind();
                samples.add(new SampleImpl(sample));
            }
            if (video) {
                meta.setWidth(320);
                meta.setHeight(240);
                VisualSampleEntry avc1 = new VisualSampleEntry("avc1");
                avc1.setDataReferenceIndex(1);
                avc1.setWidth(320);
                avc1.setHeight(240);
                avc1.setDepth(24);
                avc1.setFrameCount(1);
                avc1.setHorizresolution(72);
                avc1.setVertresolution(72);
                AvcConfigurationBox avcC = new AvcConfigurationBox();
                avcC.setConfigurationVersion(1);
                avcC.setAvcProfileIndication(66);
                avcC.setAvcLevelIndication(30);
                // NAL lengths are 4 bytes, matching the putInt in each video sample.
                avcC.setLengthSizeMinusOne(3);
                avcC.setSequenceParameterSets(Collections.singletonList(new byte[]{0x67, 0x42, 0x00, 0x1e}));
                avcC.setPictureParameterSets(Collections.singletonList(new byte[]{0x68, (byte) 0xce, 0x38, (byte) 0x80}));
                avc1.addBox(avcC);
                stsd.addBox(avc1);
            } else {
                meta.setVolume(1);
                AudioSampleEntry mp4a = new AudioSampleEntry("mp4a");
                mp4a.setDataReferenceIndex(1);
                mp4a.setChannelCount(1);
                mp4a.setSampleSize(16);
                // The sample rate matches the sound track's 8000 timescale.
                mp4a.setSampleRate(8000);
                stsd.addBox(mp4a);
            }
        }

        @Override
        public SampleDescriptionBox getSampleDescriptionBox() {
            return stsd;
        }

        @Override
        public long[] getSampleDurations() {
            return durations;
        }

        @Override
        public TrackMetaData getTrackMetaData() {
            return meta;
        }

        @Override
        public String getHandler() {
            return video ? "vide" : "soun";
        }

        @Override
        public List<Sample> getSamples() {
            return samples;
        }

        @Override
        public long[] getSyncSamples() {
            if (!video) {
                // With no sync sample table, every sample counts as a sync sample, which is the
                // rule for sound.
                return null;
            }
            // Sample numbers are 1-based: 1, 11, 21…, one per second. These are the frames written
            // with the IDR byte at i % 10 == 0. This relies on 10 frames a second; a clip of zero
            // seconds has none.
            long[] sync = new long[durations.length / 10];
            for (int i = 0; i < sync.length; i++) {
                sync[i] = i * 10 + 1;
            }
            return sync;
        }

        @Override
        public void close() {
        }
    }
}
