/*
 * Loads the list of feedback issue types and submits feedback reports on background tasks, and
 * reports results to an IssueListListener. A type load runs in two stages. LoadFeedbackTypesTask
 * reads the cached list from IssueStore and hands a non-empty list to the listener at once.
 * FetchFeedbackTypesTask then requests the list from the server, saves it to the store, and
 * notifies the listener only when the cache was empty. A submission uploads each selected image in
 * turn, blocking its background thread until each upload's callback answers, then sends the report
 * with the returned remarks. The typesLoading and submitting flags drop repeat calls while work is
 * pending, and listeners are held weakly so a pending task does not keep them reachable.
 */
package com.evteria.knights.feedback;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cloud.upload.exception.UploadError;
import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.feedback.listener.IssueListListener;
import com.evteria.knights.feedback.model.IssueItem;
import com.evteria.knights.feedback.request.GetIssueListRequest;
import com.evteria.knights.feedback.request.ReportFeedbackRequest;
import com.evteria.knights.feedback.store.IssueStore;
import com.evteria.knights.upload.UploadManager;
import com.evteria.knights.upload.UploadResponseHandler;
import com.evteria.knights.logging.LogSettings;
import com.evteria.knights.proto.FeedbackProto;
import com.evteria.knights.store.Attachment;
import com.evteria.knights.util.MimeTypeUtil;
import com.evteria.knights.util.TaskExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FeedbackPresenter {

    protected boolean typesLoading = false;

    /**
     * Set by submitFeedback and cleared only in ReportFeedbackTask.deliverResult, so a second
     * submit while one is running is dropped and its listener is never called.
     */
    protected boolean submitting = false;

    public void loadFeedbackTypes(IssueListListener listener) {
        // Ignored while a load is pending. FetchFeedbackTypesTask's delivery clears the flag, or
        // LoadFeedbackTypesTask does when the listener is gone before a fetch starts.
        if (!typesLoading) {
            typesLoading = true;
            TaskExecutors.executeLevel2(new LoadFeedbackTypesTask(AccountManager2.getInstance().getUuid(), listener), new Void[0]);
        }
    }

    /**
     * The title argument is sent as the report content. The images are local file paths and may be
     * null or empty.
     */
    public void submitFeedback(IssueListListener listener, String gameId, int type, String title, String
            contact, List<String> images) {
        if (!submitting) {
            submitting = true;
            TaskExecutors.executeLevel2(new ReportFeedbackTask(listener, AccountManager2.getInstance().getUuid(), gameId, type, title, contact, images), new Void[0]);
        }
    }

    /**
     * Blocks the calling thread until the upload callback answers, so it must run on a background
     * thread. It returns the attachment's remark on success, and null for an empty path, an upload
     * that does not start, or a reported failure.
     */
    private static String uploadImage(final String path) {
        String res = null;
        if (!TextUtils.isEmpty(path)) {
            final UploadInfo info = buildUploadInfo(path);
            UploadResponseHandler responseHandler = new UploadResponseHandler(info.attachment) {
                @Override
                public void onFailure(int statusCode, UploadError responseBody, Header[] headers, String responseString, Throwable throwable, StringBuffer remark) {
                    LogSettings.logObjectTagged("FeedbackPresenter", "onTaskFailure:" + path);
                    info.uploaded = Boolean.valueOf(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, StringBuffer remark) {
                    LogSettings.logObjectTagged("FeedbackPresenter", "onTaskSuccess:" + path);
                    info.uploaded = Boolean.valueOf(true);
                }
            };
            // When upload returns false, no callback is awaited and null is returned at once.
            if (UploadManager.getInstance().upload(info.attachment, responseHandler, 7)) {
                // wait until one of the callbacks has reported the result
                while (info.uploaded == null) {
                    try {
                        Thread.sleep(500L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Safe to unbox here because the loop only exits once a callback has stored a
                // non-null value.
                if (info.uploaded) {
                    // This remark is what ReportFeedbackTask treats as the image's URL and adds to
                    // the report.
                    res = info.attachment.getRemark();
                }
            }
        }

        return res;
    }

    /**
     * Sets inJustDecodeBounds so BitmapFactory fills in only the width and height, without loading
     * the pixels, before the attachment is described for upload.
     */
    private static UploadInfo buildUploadInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Attachment attachment = new Attachment();
        attachment.setState(2);
        attachment.setFileName(path);
        attachment.setWidth(options.outWidth);
        attachment.setHeight(options.outHeight);
        attachment.setMimeType(MimeTypeUtil.getMimeType(2, path));
        UploadInfo info = new UploadInfo();
        info.attachment = attachment;
        // Null means pending, and the polling loop in uploadImage waits until a callback replaces
        // it.
        info.uploaded = null;
        return info;
    }

    private static class UploadInfo {

        public Attachment attachment;

        /**
         * Volatile so the value written by an upload callback is seen by the thread polling in
         * uploadImage.
         */
        public volatile Boolean uploaded;

    }

    /**
     * The first load stage. It is a raw AsyncTask, so doInBackground and onPostExecute take Object
     * and cast to the real types.
     */
    private class LoadFeedbackTypesTask extends AsyncTask {

        protected long userId;

        private WeakReference<IssueListListener> listenerRef;

        protected LoadFeedbackTypesTask(long userId, IssueListListener listener) {
            this.userId = userId;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadCachedTypes((Void[]) params);
        }

        protected List<IssueItem> loadCachedTypes(Void... params) {
            return IssueStore.loadIssues();
        }

        @Override
        protected void onPostExecute(Object issues) {
            deliverTypes((List<IssueItem>) issues);
        }

        protected void deliverTypes(List<IssueItem> issues) {
            super.onPostExecute(issues);
            IssueListListener listener = listenerRef.get();
            if (listener != null) {
                // A non-empty cache is shown immediately and then refreshed silently
                // (notifyOnSuccess false). An empty cache makes the fetch deliver its own result
                // to the listener instead.
                if (!issues.isEmpty()) {
                    listener.onIssuesLoaded(issues);
                    TaskExecutors.executeLevel2(new FetchFeedbackTypesTask(userId, listener, false), new Void[0]);
                } else {
                    TaskExecutors.executeLevel2(new FetchFeedbackTypesTask(userId, listener, true), new Void[0]);
                }
            } else {
                // No fetch is started on this path, so the flag must be cleared here or later
                // loads would be ignored.
                typesLoading = false;
            }
        }
    }

    private class FetchFeedbackTypesTask extends AsyncTask<Void, Void, List<IssueItem>> {

        protected long userId;

        /**
         * True only when the cache was empty. When true, the listener receives whatever the fetch
         * returns, including null after a failure.
         */
        private boolean notifyOnSuccess;

        private WeakReference<IssueListListener> listenerRef;

        protected FetchFeedbackTypesTask(long userId, IssueListListener listener, boolean
                notifyOnSuccess) {
            this.userId = userId;
            this.notifyOnSuccess = notifyOnSuccess;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected List<IssueItem> doInBackground(Void[] params) {
            return fetchTypes(params);
        }

        protected List<IssueItem> fetchTypes(Void... params) {
            // Runs on the background thread. A null response or a non-zero retCode yields null and
            // leaves the stored list unchanged.
            FeedbackProto.GetFeedbackIssueListRsp rsp = new GetIssueListRequest(userId).getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("FeedbackPresenter", "SyncFeedbackTypeListTask rsp:" + rsp
                        .getRetCode() + " " + notifyOnSuccess);
                if (rsp.getRetCode() == 0) {
                    List<IssueItem> list = new ArrayList<>();
                    if (rsp.getIssueList() != null) {
                        for (FeedbackProto.IssueInfo issue : rsp.getIssueList()) {
                            // Entries for which fromProto returns null are dropped from the list.
                            IssueItem item = IssueItem.fromProto(issue);
                            if (item != null) {
                                list.add(item);
                            }
                        }
                    }
                    // An empty server list also overwrites the cache, so the next load finds it
                    // empty and takes the notify path.
                    IssueStore.saveIssues(list);
                    return list;
                }
            } else {
                LogSettings.logObjectTagged("FeedbackPresenter", "SyncFeedbackTypeListTask rsp null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<IssueItem> issues) {
            deliverTypes(issues);
        }

        protected void deliverTypes(List<IssueItem> issues) {
            super.onPostExecute(issues);
            // Cleared whatever the result, so a later loadFeedbackTypes call is accepted.
            typesLoading = false;
            if (notifyOnSuccess) {
                IssueListListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onIssuesLoaded(issues);
                }
            }
        }
    }

    private class ReportFeedbackTask extends AsyncTask<Void, Void, Boolean> {

        protected long userId;
        private int type;
        private String content;
        private String contact;
        private List<String> imagePaths;
        private WeakReference<IssueListListener> listenerRef;
        private String gameId;

        protected ReportFeedbackTask(IssueListListener listener, long userId, String gameId, int type, String title,
                                     String contact, List<String> selectedImages) {
            this.userId = userId;
            this.gameId = gameId;
            this.type = type;
            this.content = title;
            this.contact = contact;
            this.imagePaths = selectedImages;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        protected Boolean doInBackground(Void[] params) {
            return report(params);
        }

        /**
         * Uploads images in order and stops at the first failure without sending the report. For
         * example, with three paths where the second upload fails, the method returns false, the
         * third image is never tried and no report request is made.
         */
        protected Boolean report(Void... params) {
            List<String> urls = new ArrayList<>();
            if (imagePaths != null && !imagePaths.isEmpty()) {
                for (String path : imagePaths) {
                    String url = uploadImage(path);
                    if (TextUtils.isEmpty(url)) {
                        return false;
                    } else {
                        urls.add(url);
                    }
                }
            }

            ReportFeedbackRequest reportFeedbackRequest = new ReportFeedbackRequest(userId,
                    gameId, 1, type, content, contact, urls);
            FeedbackProto.ReportFeedbackRsp rsp = reportFeedbackRequest.getResult();
            if (rsp != null) {
                LogSettings.logObjectTagged("FeedbackPresenter", "ReportFeedbackTask rsp:" + rsp
                        .getRetCode());
                // Only retCode 0 counts as success; a null response is a failure.
                return rsp.getRetCode() == 0;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            deliverResult(success);
        }


        protected void deliverResult(Boolean success) {
            super.onPostExecute(success);
            // The flag is cleared before notifying, so a retry started from onFeedbackSubmitted is
            // accepted.
            submitting = false;
            IssueListListener listener = listenerRef.get();
            if (listener != null) {
                listener.onFeedbackSubmitted(success);
            }
        }
    }
}
