/*
 * Takes a single video through selection, metadata loading, optional compression and upload,
 * reporting each step to a VideoEditView. selectVideo resolves a file path and starts
 * loadVideoInfo on a new thread; once that thread has a cover frame it posts back to the UI
 * thread, which shows the info and calls compressVideo. The compression result moves the status to
 * COMPRESS_SUCCESS, after which the caller invokes uploadVideo; a successful video upload starts
 * the cover upload, whose success builds the VideoInfo message. The status, needCompress and
 * compressedPath fields are shared by the background threads, the task callbacks and cancel, which
 * acts on whatever status is current.
 */
package com.evteria.knights.ui.videoedit.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evteria.knights.R;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.ui.tavern.task.ImageUploadTask;
import com.evteria.knights.ui.tavern.task.VideoUploadTask;
import com.evteria.knights.ui.videoedit.model.LocalVideoModel;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.BitmapUtils;
import com.evteria.knights.util.FileUtils;
import com.evteria.knights.util.TaskExecutors;
import com.evteria.knights.util.TextFormatter;
import com.evteria.knights.proto.VideoInfoProto;

import java.io.File;
import java.io.IOException;

public class VideoSelectPresenter implements ImageUploadTask.UploadCallback, VideoUploadTask.UploadListener,
        VideoCompressTask.CompressCallback {
    private static final String TAG = VideoSelectPresenter.class.getSimpleName();

    private VideoEditView view;

    private Context context;

    private String selectedPath;
    private String fileName;

    private String coverPath;
    private String coverFileName;

    private String uploadedUrl;
    private String coverUrl;

    private long durationMs;

    private int videoWidth;
    private int videoHeight;

    private int compressedSize;

    private LocalVideoModel videoModel;
    private VideoInfoProto.VideoInfo videoInfo;

    private VideoEditStatus status;
    private VideoCompressTask compressTask;

    private ImageUploadTask coverUploadTask;
    private VideoUploadTask uploadTask;

    /**
     * Three seconds in microseconds, the frame time for the default cover.
     */
    private final long frameTimeUs = 3000 * 1000;
    /**
     * Fifteen minutes in milliseconds; longer videos are rejected in loadVideoInfo.
     */
    private final long maxDurationMs = 15 * 60 * 1000;
    /**
     * 1,048,576, compared against the reported bitrate: a bitrate at or below it skips
     * compression.
     */
    private final long maxSizeBytes = 1 * 1024 * 1024;

    private boolean coverReady = false;
    /**
     * True means compressedPath names a generated file this presenter may delete; each place that
     * sets it to false also sets compressedPath to selectedPath, so cancel and release leave the
     * source alone.
     */
    private boolean needCompress = true;

    private String compressedPath;

    /**
     * Ordered steps of one selection; cancel and the failure callbacks move back through them, and
     * isUploadSuccess tests for the last one.
     */
    public enum VideoEditStatus {
        STATUS_TYPE_BEGIN,
        STATUS_TYPE_SELECT_FILE,
        STATUS_TYPE_COMPRESSING,
        STATUS_TYPE_COMPRESS_SUCCESS,
        STATUS_TYPE_UPLOAD_VIDEO,
        STATUS_TYPE_UPLOAD_SUCCESS
    }

    public VideoSelectPresenter(Context context, VideoEditView view) {
        this.context = context;
        this.view = view;

        setStatus(VideoEditStatus.STATUS_TYPE_BEGIN);
    }


    public void selectVideo(Uri uri) {
        if (uri != null) {
            // Document URIs whose id has the form video:id are looked up in MediaStore by _id;
            // other content URIs are queried directly, and any other scheme uses the URI path as
            // is.
            if (TextUtils.equals(uri.getScheme(), "content")) {
                if (DocumentsContract.isDocumentUri(context, uri)) {
                    String docId = DocumentsContract.getDocumentId(uri);
                    String[] split = docId.split(":");
                    if ("video".equals(split[0])) {
                        Uri documentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        String selection = "_id=?";
                        String[] selectionArgs = new String[]{split[1]};
                        selectedPath = FileUtils.getPathFromUri(documentUri, context.getContentResolver(), selection, selectionArgs);
                    } else {
                        selectedPath = FileUtils.getPathFromUri(uri, context.getContentResolver(), null, null);
                    }
                } else {
                    selectedPath = FileUtils.getPathFromUri(uri, context.getContentResolver(), null, null);
                }

            } else {
                selectedPath = uri.getPath();
            }

            LogFacade.info(TAG, "path = " + selectedPath);

            if (!TextUtils.isEmpty(selectedPath)) {
                setStatus(VideoEditStatus.STATUS_TYPE_SELECT_FILE);
                // Reset for each new selection; loadVideoInfo may clear it again after reading the
                // bitrate.
                needCompress = true;
                // Example: /sdcard/DCIM/clip.mp4 gives cover name clip.jpg, file name clip.mp4,
                // and an output path in the app directory ending in /clip.mp4.
                coverFileName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1, selectedPath.lastIndexOf(".")) + ".jpg";
                fileName = selectedPath.substring(selectedPath.lastIndexOf("/") + 1, selectedPath.length());

                compressedPath = AppUtils.getKnightsDirPath() + "/" + fileName;
                loadVideoInfo();
            }
        }
    }

    /**
     * Undoes only the current step: while selecting, the saved cover is deleted; while
     * compressing, the task is stopped and the status goes back to SELECT_FILE; after compression,
     * a generated output is deleted; during upload, the upload is stopped but the status stays.
     * BEGIN and UPLOAD_SUCCESS do nothing.
     */
    public void cancel() {
        if (status == VideoEditStatus.STATUS_TYPE_SELECT_FILE) {
            LogFacade.info(TAG, "cancle select video");
            coverReady = false;
            // BEGIN also tells a still-running loadVideoInfo to delete its cover instead of
            // showing it.
            setStatus(VideoEditStatus.STATUS_TYPE_BEGIN);
            view.onReset();
            FileUtils.deleteFile(coverPath);
        } else if (status == VideoEditStatus.STATUS_TYPE_COMPRESSING) {
            LogFacade.info(TAG, "cancle compress video");
            setStatus(VideoEditStatus.STATUS_TYPE_SELECT_FILE);
            if (compressTask != null) {
                compressTask.cancelCompress();
            }
            view.onCancelled();
        } else if (status == VideoEditStatus.STATUS_TYPE_COMPRESS_SUCCESS) {
            coverReady = false;
            setStatus(VideoEditStatus.STATUS_TYPE_BEGIN);
            view.onReset();
            if(needCompress) {
                FileUtils.deleteFile(compressedPath);
            }
        } else if (status == VideoEditStatus.STATUS_TYPE_UPLOAD_VIDEO) {
            LogFacade.info(TAG, "cancle upload video");
            if (uploadTask != null) {
                uploadTask.cancelUpload();
            }
            view.onCancelled();
        }
    }

    /**
     * When compression is not needed the finish path runs at once with the source size; if that
     * size can't be read, no callback fires and the status does not change.
     */
    public void compressVideo() {
        if(needCompress) {
            setStatus(VideoEditStatus.STATUS_TYPE_COMPRESSING);
            compressTask = new VideoCompressTask(selectedPath, compressedPath, this);
            TaskExecutors.executeLevel2(compressTask, new Void[0]);
        } else {
            try {
                onCompressFinished(true, FileUtils.getFileSize(new File(selectedPath)));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads compressedPath, which is the source itself when compression was skipped or its
     * output came out larger.
     */
    public void uploadVideo() {
        setStatus(VideoEditStatus.STATUS_TYPE_UPLOAD_VIDEO);
        uploadTask = new VideoUploadTask(compressedPath, this);
        TaskExecutors.executeLevel2(uploadTask, new Void[0]);
    }

    private void uploadCover() {
        coverUploadTask = new ImageUploadTask();
        coverUploadTask.setLocalPath(coverPath);
        coverUploadTask.setUploadType(2);
        coverUploadTask.setListener(this);
        TaskExecutors.executeLevel2(coverUploadTask, new Void[0]);
    }

    /**
     * Runs on a new thread; the argument is multiplied by 1000 before being used as the frame time
     * in microseconds. The full frame is saved as the cover file and replaces coverPath, while
     * only the resized thumbnail is shown.
     */
    public void extractCover(long timeUs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(selectedPath);
                    Bitmap bitmap = retriever.getFrameAtTime(timeUs * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
                    if(bitmap == null) {
                        return;
                    }
                    if (bitmap != null) {
                        int size = context.getResources().getDimensionPixelSize(R.dimen.view_dimen_220);
                        final Bitmap thumbnail = BitmapUtils.resizeBitmap(bitmap, size, size);
                        coverPath = BitmapUtils.saveBitmapPathWithName(bitmap, coverFileName);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setVideoCover(thumbnail);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Reads metadata on a new thread; any exception, such as missing duration or size metadata
     * failing to parse, is printed and leaves the view unchanged.
     */
    private void loadVideoInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(selectedPath);
                        durationMs = Long.valueOf(retriever.extractMetadata
                                (MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // Too long: the status returns to BEGIN and the view is told, with no
                        // cover and no compression.
                        if (durationMs > maxDurationMs) {
                            setStatus(VideoEditStatus.STATUS_TYPE_BEGIN);
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.onVideoTooLong();
                                }
                            });
                            return;
                        }

                        videoWidth = Integer.valueOf(retriever.extractMetadata
                                (MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        videoHeight = Integer.valueOf(retriever.extractMetadata
                                (MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                        videoModel = new LocalVideoModel(fileName, selectedPath, durationMs, 0, videoWidth, videoHeight);

                        String bitrate = retriever.extractMetadata
                                (MediaMetadataRetriever.METADATA_KEY_BITRATE);
                        if (!TextUtils.isEmpty(bitrate)) {
                            // A low-bitrate source is uploaded as it is, so the output path
                            // becomes the source path.
                            if (Long.valueOf(bitrate) <= maxSizeBytes) {
                                needCompress = false;
                                compressedPath = selectedPath;
                            }
                        }


                        // Falls back to any frame when the video has none at three seconds.
                        Bitmap bitmap = retriever.getFrameAtTime(frameTimeUs, MediaMetadataRetriever.OPTION_CLOSEST);
                        if (bitmap == null) {
                            bitmap = retriever.getFrameAtTime();
                        }
                        if (bitmap != null) {
                            int size = context.getResources().getDimensionPixelSize(R.dimen.view_dimen_220);
                            final Bitmap thumbnail = BitmapUtils.resizeBitmap(bitmap, size, size);
                            coverPath = BitmapUtils.saveBitmapPathWithName(bitmap, coverFileName);

                            // A cancel during loading sets BEGIN, and the saved cover is then
                            // deleted instead of shown. The status is checked again on the UI
                            // thread because cancel may run between posting and running.
                            if (status != VideoEditStatus.STATUS_TYPE_BEGIN) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (status == VideoEditStatus.STATUS_TYPE_BEGIN) {
                                            return;
                                        }
                                        coverReady = true;
                                        view.showVideoInfo(fileName, TextFormatter.formatClockFull(durationMs, false, false));
                                        view.setVideoCover(thumbnail);

                                        // Compression starts by itself once the info and cover are
                                        // shown.
                                        compressVideo();
                                    }
                                });
                            } else {
                                FileUtils.deleteFile(coverPath);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();

    }

    private void setStatus(VideoEditStatus status) {
        this.status = status;
    }


    public boolean isCoverReady() {
        return coverReady;
    }

    public LocalVideoModel getVideoModel() {
        return videoModel;
    }


    /**
     * Upload progress arrives from the upload task and is posted to the UI thread.
     */
    @Override
    public void onProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onUploadProgress(progress);
            }
        });
    }

    @Override
    public void onCompressProgress(final int progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onCompressProgress(progress);
            }
        });
    }

    /**
     * Calls the view directly, without posting; it is reached from the compress task's completion
     * handling and from compressVideo. True means the source should be kept, so compressedPath
     * switches back to it and needCompress turns false; the size is kept for the VideoInfo
     * message.
     */
    @Override
    public void onCompressFinished(boolean success, int compressSize) {
        LogFacade.info(TAG, "compress success");
        setStatus(VideoEditStatus.STATUS_TYPE_COMPRESS_SUCCESS);
        compressedSize = compressSize;
        if(success) {
            compressedPath = selectedPath;
            needCompress = false;
        } else {
            needCompress = true;
        }
        view.onReadyToUpload();
    }

    /**
     * Back to SELECT_FILE, so cancel treats this as a plain selection and compressVideo can be
     * tried again.
     */
    @Override
    public void onCompressFailed() {
        setStatus(VideoEditStatus.STATUS_TYPE_SELECT_FILE);
        view.onCompressFailed();
    }

    /**
     * Video upload success; the status stays UPLOAD_VIDEO until the cover upload started here also
     * succeeds.
     */
    @Override
    public void onSuccess(final String url) {
        LogFacade.info(TAG, "upload success");
        uploadedUrl = url;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onVideoUploaded(url);
            }
        });
        uploadCover();
    }

    /**
     * Video upload failure returns to COMPRESS_SUCCESS so uploadVideo can be called again.
     */
    @Override
    public void onFailure() {
        setStatus(VideoEditStatus.STATUS_TYPE_COMPRESS_SUCCESS);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onUploadFailed();
            }
        });
    }

    /**
     * Cover upload success: builds the message from the stored video URL, the metadata width and
     * height, the compressed size and the duration in milliseconds narrowed to int.
     */
    @Override
    public void onSuccess(int i, final String s, String t, int position) {
        LogFacade.info(TAG, "upload cover success");
        setStatus(VideoEditStatus.STATUS_TYPE_UPLOAD_SUCCESS);
        coverUrl = s;

        videoInfo = VideoInfoProto.VideoInfo.newBuilder()
                .setUrl(uploadedUrl)
                .setWidth(videoWidth)
                .setHigh(videoHeight)
                .setSize(compressedSize)
                .setDuration((int) durationMs)
                .setCover(coverUrl)
                .build();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onCoverUploaded(s);
            }
        });
    }

    /**
     * A cover failure also returns to COMPRESS_SUCCESS, so a retry through uploadVideo uploads the
     * video again before the cover.
     */
    @Override
    public void onFailure(int i) {
        setStatus(VideoEditStatus.STATUS_TYPE_COMPRESS_SUCCESS);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.onUploadFailed();
            }
        });
    }

    public VideoInfoProto.VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isUploadSuccess() {
        return status == VideoEditStatus.STATUS_TYPE_UPLOAD_SUCCESS;
    }

    /**
     * Cancels the current step, then deletes the cover and any generated output; the source is
     * kept because needCompress is false whenever compressedPath is the source.
     */
    public void release() {
        cancel();
        FileUtils.deleteFile(coverPath);
        if(needCompress) {
            FileUtils.deleteFile(compressedPath);
        }
    }

    /**
     * Screen callbacks; calls raised on the presenter's own threads or by upload progress and
     * results are posted through runOnUiThread on the context cast to Activity.
     */
    public interface VideoEditView {
        void setVideoCover(Bitmap bitmap);

        void showVideoInfo(String title, String duration);

        void onVideoTooLong();

        void onReset();

        void onUploadProgress(int progress);

        void onUploadFailed();

        void onReadyToUpload();

        void onCompressProgress(int progress);

        void onCompressFailed();

        void onVideoUploaded(String url);

        void onCoverUploaded(String url);

        void onCancelled();
    }
}
