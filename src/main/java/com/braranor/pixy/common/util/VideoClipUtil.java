/*
 * Trims a recorded MP4 between a ShortVideoBlob's start and end times using mp4parser. If either
 * side exceeds 640, the video is also passed to VideoTool with the result size. clipVideo moves
 * the start back to a sync sample, crops video by sample index (optionally via a raw H.264 file),
 * crops audio to match, and writes a new MP4 whose path and size go back on the blob. The
 * cancelByUser flag is polled throughout. updateCompressionRate and estimateFileSize give a size
 * estimate before any clipping.
 */
package com.braranor.pixy.common.util;

import android.os.Environment;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.coremedia.iso.IsoFile;
import com.coremedia.iso.IsoTypeReaderVariable;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.H264TrackImpl;
import com.googlecode.mp4parser.util.Path;
import com.braranor.cocovoice.VideoTool;
import com.braranor.pixy.dao.model.ShortVideoBlob;
import com.mp4parser.iso14496.part15.AvcConfigurationBox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class VideoClipUtil {

    /**
     * Both temporary paths are fixed, and clipVideo deletes them after each video track.
     */
    private static final String beforeScalePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp_before_scale.h264";

    private static final String afterScalePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tmp_after_scale.h264";

    /**
     * Returns the time of the sync sample at or before correctedStartSeconds, or, with later set,
     * the first one strictly after it. Sync start times come from summing sample durations over
     * the timescale, and binarySearch relies on getSyncSamples being sorted. Example: sync times
     * 0, 2.0 and 4.0 with a target of 3.0 give 2.0, or 4.0 when later is set; a target past 4.0
     * gives 4.0 either way.
     */
    private static double getClosestSyncTime(Track track, double correctedStartSeconds, boolean later) {
        double currentTime = 0;
        double[] startTimes = new double[track.getSyncSamples().length];
        double lastTime = 0;
        long currentSample = 0;
        for (int i = 0; i < track.getSampleDurations().length; i++) {
            long delta = track.getSampleDurations()[i];

            if (Arrays.binarySearch(track.getSyncSamples(), currentSample + 1) >= 0) {
                // samples always start with 1 but we start with zero therefore +1
                startTimes[Arrays.binarySearch(track.getSyncSamples(), currentSample + 1)] = currentTime;
            }
            currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
            currentSample++;

        }
        for (double startTime : startTimes) {
            if (startTime > correctedStartSeconds) {
                if(later){
                    return startTime;
                }else{
                    return lastTime;
                }

            }
            lastTime = startTime;
        }
        return startTimes[startTimes.length - 1];
    }

    /**
     * If the track at /moov/trak has an avcC box, the rate is chosen by resultQuality_soft: 1, 3
     * or any other value. Without one, the rate is 1.0, so the estimate keeps the original bytes
     * per unit of duration.
     */
    public static void updateCompressionRate(ShortVideoBlob item) throws IOException{
        IsoFile isoFile = new IsoFile(item.localorgpath);

        TrackBox trackbox = (TrackBox) Path.getPath(isoFile, "/moov/trak");

        AvcConfigurationBox avcbox = (AvcConfigurationBox)Path.getPath(trackbox, "mdia/minf/stbl/stsd/avc1/avcC");
        if(avcbox != null){
            switch (item.resultQuality_soft) {
                case 1:
                    item.compressionRate = 0.118125f;
                    break;
                case 3:
                    item.compressionRate = 0.0503125f;
                    break;
                default:
                    item.compressionRate = 0.07625f;
                    break;
            }
        } else {
            item.compressionRate = 1.0f;
        }
    }

    /**
     * Returns false and writes nothing when there is no avcC box. Otherwise the first sequence and
     * picture parameter sets are written first, each behind the four-byte prefix held in sps.
     */
    public static boolean writeH264Samples(final ShortVideoBlob item, final Track track, final String outputPath, long startSample, long endSample) throws IOException{
        IsoFile isoFile = new IsoFile(item.localorgpath);

        TrackBox trackbox = (TrackBox) Path.getPath(isoFile, "/moov/trak");

        AvcConfigurationBox avcbox = (AvcConfigurationBox)Path.getPath(trackbox, "mdia/minf/stbl/stsd/avc1/avcC");

        if(avcbox == null){
            return false;
        }

        FileOutputStream os = new FileOutputStream(outputPath);
        FileChannel h264Channel = os.getChannel();

        ByteBuffer sps = ByteBuffer.wrap(new byte[]{0,0,0,1});
        h264Channel.write((ByteBuffer)sps.rewind());
        h264Channel.write(ByteBuffer.wrap(avcbox.getSequenceParameterSets().get(0)));
        h264Channel.write((ByteBuffer)sps.rewind());
        h264Channel.write(ByteBuffer.wrap(avcbox.getPictureParameterSets().get(0)));

        // NAL units inside each sample sit behind length fields of this many bytes. The loop reads
        // each length, writes the prefix in its place and copies that many bytes; with 4-byte
        // fields, a length of 5 becomes the prefix plus 5 payload bytes.
        int nalus_length = 1 + avcbox.getLengthSizeMinusOne();

        // CroppedTrack's upper bound is exclusive, so endSample + 1 keeps endSample in the output.
        Track tempTrack = new CroppedTrack(track, startSample, endSample + 1);
        List<Sample> samples = tempTrack.getSamples();

        for(Sample s:samples){
            ByteBuffer buffer = s.asByteBuffer();

            while(buffer.remaining() > 0){
                int length = (int)IsoTypeReaderVariable.read(buffer, nalus_length);
                h264Channel.write((ByteBuffer)sps.rewind());
                h264Channel.write((ByteBuffer)buffer.slice().limit(length));
                buffer.position(buffer.position() + length);
            }
        }
        h264Channel.close();

        return true;
    }

    /**
     * Scales the original size by duration over originalDuration and by compressionRate, truncated
     * to int. Example: 10,000,000 bytes, duration 15000 of 30000 and rate 0.07625 give 381,250. An
     * originalDuration of 0 divides by a double zero, so the cast yields Integer.MAX_VALUE or 0
     * rather than throwing.
     */
    public static int estimateFileSize(final ShortVideoBlob item) {
        return (int)(item.videoOriginalSize * item.duration * item.compressionRate / (double)item.originalDuration);
    }


    public static void clipVideo(final ShortVideoBlob item) throws Exception {
        String inVideo = item.localorgpath;

        double startTime = item.startTime;
        double endTime = item.endTime;
        // A negative startTime means from the beginning, and a negative endTime means up to
        // originalDuration. startTime and endTime are divided by 1,000,000 and originalDuration by
        // 1,000.
        double startTimeSeconds = startTime < 0 ? 0 : startTime / 1000000d;
        double endTimeSeconds = endTime < 0 ? item.originalDuration / 1000d : endTime / 1000000d;
        Movie video = MovieCreator.build(inVideo);

        Movie clippedVideo = new Movie();

        List<Track> tracks = video.getTracks();

        video.setTracks(new LinkedList<Track>());

        boolean correctedStartTime = false;

        double correctedStartSeconds = startTimeSeconds;
        // Only one track may carry sync samples; a second throws, since the start was already
        // shifted by the first. If no track has sync samples, the start stays as requested.
        for (Track track : tracks) {
            checkCancelled(item);
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {

                if (correctedStartTime) {
                    AZusLog.e("VideoClipUtil","The startTime has already been corrected by another track with SyncSample. Not Supported.");
                    throw new RuntimeException("The startTime has already been corrected by another track with SyncSample. Not Supported.");
                }

                correctedStartSeconds = getClosestSyncTime(track, correctedStartSeconds, false);
                correctedStartTime = true;
            }
        }
        boolean needScale = false;
        for (Track track : tracks) {
            checkCancelled(item);
            if (track.getHandler().equals("vide")) {

                double currentTime = 0;
                double lastTime = -1;
                long startSample1 = 0;
                long syncStartSample1 = 0;
                long endSample1 = 0;


                long currentSample = 0;
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    checkCancelled(item);
                    // The walk stops once past the end, and currentTime > lastTime skips samples
                    // starting at the same time as the previous one. Each index ends as the last
                    // sample starting at or before its time, e.g. sync start 30, start 42, end 90.
                    if (currentTime > endTimeSeconds) {
                        break;
                    }
                    long delta = track.getSampleDurations()[i];

                    if (currentTime > lastTime && currentTime <= correctedStartSeconds) {
                        syncStartSample1 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= startTimeSeconds) {
                        startSample1 = currentSample;
                    }

                    if (currentTime > lastTime && currentTime <= endTimeSeconds) {
                        endSample1 = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;
                }
                // Average sample duration in timescale units, truncated, given to the re-encoded
                // track.
                int duration = (int)(track.getDuration()/track.getSampleDurations().length);

                // needScale is true only when a side exceeds 640 and an avcC box was found; the
                // audio pass sees the value from the last video track.
                if(item.originalWidth > 640 || item.originalHeight > 640){
                    needScale = writeH264Samples(item, track, beforeScalePath, syncStartSample1, endSample1);
                } else {
                    needScale = false;
                }

                Track croppedTrack = null;

                if(needScale){
                    float reqfps = 26;
                    switch (item.resultQuality_soft) {
                        case 1:
                            reqfps = 23;
                            break;
                        case 3:
                            reqfps = 29;
                            break;
                        default:
                            reqfps = 26;
                            break;
                    }
                    // The raw file begins at the sync sample, so VideoTool gets an offset of
                    // startSample1 - syncStartSample1 and a count of endSample1 - startSample1 +
                    // 1; with 30, 42 and 90 that is 12 and 49.
                    VideoTool.clipAndScaleH264(beforeScalePath, afterScalePath, (int)(startSample1 - syncStartSample1), (int)(endSample1 - startSample1 + 1), item.resultWidth, item.resultHeight, reqfps);
                    croppedTrack = new H264TrackImpl(new FileDataSourceImpl(afterScalePath),"eng",track.getTrackMetaData().getTimescale(),duration);
                    // The rebuilt track carries only the timescale and average duration, so the
                    // display matrix is copied across.
                    croppedTrack.getTrackMetaData().setMatrix(track.getTrackMetaData().getMatrix());
                }else{
                    // Without scaling, the video starts at the sync sample and stops before
                    // endSample1, since the upper bound is exclusive.
                    croppedTrack = new CroppedTrack(track, syncStartSample1, endSample1);
                }

                clippedVideo.addTrack(croppedTrack);

                File file = new File(beforeScalePath);
                if(file.exists()){
                    file.delete();
                }
                file = new File(afterScalePath);
                if(file.exists()){
                    file.delete();
                }
            }
        }
        for (Track track : tracks) {
            checkCancelled(item);

            double correctedStartTime1 = correctedStartSeconds;

            // When the video was scaled, audio is cut from the requested start rather than from
            // the corrected sync time used for unscaled video.
            if(needScale){
                correctedStartTime1 = startTimeSeconds;
            }

            if (track.getHandler().equals("soun")) {


                double currentTime = 0;
                double lastTime = -1;
                long syncStartSample1 = 0;
                long endSample1 = 0;

                long currentSample = 0;
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    checkCancelled(item);
                    long delta = track.getSampleDurations()[i];

                    if (currentTime > lastTime && currentTime <= correctedStartTime1) {
                        syncStartSample1 = currentSample;
                    }
                    if (currentTime > lastTime && currentTime <= endTimeSeconds) {
                        endSample1 = currentSample;
                    }
                    lastTime = currentTime;
                    currentTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
                    currentSample++;

                }
                Track croppedTrack = new CroppedTrack(track, syncStartSample1, endSample1);
                clippedVideo.addTrack(croppedTrack);
            }
        }
        // The last cancel check comes before the build, so a cancel here leaves no output file.
        checkCancelled(item);
        Container out = new DefaultMp4Builder().build(clippedVideo);
        String outputPath = FileStore.genNewFilePath();

        FileOutputStream fos = new FileOutputStream(outputPath);
        FileChannel fc = fos.getChannel();
        out.writeContainer(fc);
        fc.close();
        fos.close();
        item.local16mpath = outputPath;
        File file = new File(outputPath);
        if (file.exists()) {
            item.videosize = file.length();
        }
    }

    /**
     * Called between tracks and samples; a user cancel aborts clipVideo with an exception whose
     * message is UserCanceled.
     */
    private static void checkCancelled(final ShortVideoBlob item) throws Exception{
        if(item.cancelByUser){
            throw new Exception("UserCanceled");
        }
    }
}
