/*
 * Sends cup gains and game activations for the logged-in user to the server, off the main thread.
 * uploadCup decodes and decrypts the cup description and may upload a local screenshot first
 * through AttachmentUploadTask. It then runs an UploadCupTask, whose result code is reported to a
 * MessageView. activeCup runs an ActivateCupTask, which calls back an EmptyCallback on success.
 * Both depend on userUuid, which is read once from AccountManager2 when the manager is built, so a
 * manager built while getUuid returns zero or less ignores both calls.
 */
package com.evteria.knights.ui.achievement.presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evteria.knights.account.AccountManager2;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.proto.HonorProto;
import com.evteria.knights.ui.achievement.request.ActiveHolyCupRequest;
import com.evteria.knights.ui.achievement.request.GainHolyCupRequest;
import com.evteria.knights.ui.achievement.upload.AttachmentUploadTask;
import com.evteria.knights.ui.achievement.view.EmptyCallback;
import com.evteria.knights.ui.achievement.view.MessageView;
import com.evteria.knights.util.AesUtil;
import com.xiaomi.gamecenter.alipay.util.Base64Util;
import com.evteria.knights.util.TaskExecutors;

import java.io.File;

import org.json.JSONObject;

public class HolyCupManager {
    private final static String TAG = HolyCupManager.class.getSimpleName();
    private long userUuid;
    /**
     * Callback for the activation in flight. activeCup sets it and ActivateCupTask reads it on
     * completion, so a later activeCup call replaces the callback that an earlier task will use.
     */
    private EmptyCallback view;

    public HolyCupManager() {
        userUuid = AccountManager2.getInstance().getUuid();
    }

    /**
     * cupData must decode to JSON with an integer cup type and an image name, and it may include
     * an imagePath. Decoding, decryption or JSON errors are caught and printed; no task starts and
     * the callback is never called.
     */
    public void uploadCup(final String cupData, final String packageName, final String gameName, final MessageView callback) {
        final long userId = this.userUuid;
        try {
            if (userId > 0) {
                // cupData is a base64 encoded, encrypted JSON description of the cup
                String str = new String(AesUtil.decryptString(Base64Util.decode(cupData), ""));
                if (!TextUtils.isEmpty(str)) {
                    JSONObject jsonObject = new JSONObject(str);
                    final int cupType = jsonObject.getInt("");
                    String localUrl = "";
                    if (jsonObject.has("imagePath")) {
                        localUrl = jsonObject.getString("imagePath");
                    }
                    final String imageName = jsonObject.getString("");
                    final File file = new File(localUrl);
                    // With no image path, or a path to a file that does not exist, the cup is sent
                    // straight away with an empty image URL.
                    if (TextUtils.isEmpty(localUrl) || !file.exists()) {
                        TaskExecutors.executeLevel2(
                                new UploadCupTask(packageName, gameName, cupType, "", imageName, callback), new Void[0]);
                    } else {
                        AttachmentUploadTask.UploadListener listener = new AttachmentUploadTask.UploadListener() {
                            @Override
                            public void onSuccess(int oldPosition, String url) {
                                // The local image is deleted after either outcome of its upload.
                                file.delete();
                                // Only a returned URL that contains an underscore leads to the cup
                                // request. Any other URL ends the flow with the file deleted and
                                // no callback.
                                if (url.contains("_")) {
                                    TaskExecutors.executeLevel2(
                                            new UploadCupTask(packageName,
                                                    gameName,
                                                    cupType,
                                                    url,
                                                    imageName,
                                                    callback), new Void[0]);
                                }
                            }

                            @Override
                            public void onFailure(int oldPosition) {
                                file.delete();
                                // A failed image upload still sends the cup, just with an empty
                                // image URL.
                                TaskExecutors.executeLevel2(
                                        new UploadCupTask(packageName, gameName, cupType, "", imageName, callback), new Void[0]);
                            }
                        };
                        uploadImage(localUrl, listener);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void activeCup(String packageName, String gameName, EmptyCallback callback) {
        if (userUuid > 0) {
            LogFacade.info(TAG, "activeCup");
            view = callback;
            TaskExecutors.executeLevel2(new ActivateCupTask(packageName, gameName), new Void[0]);
        }
    }

    private void uploadImage(String localUrl, AttachmentUploadTask.UploadListener listener) {
        AttachmentUploadTask task = new AttachmentUploadTask();
        task.setListener(listener);
        task.setPosition(1);
        task.setLocalPath(localUrl);
        TaskExecutors.executeLevel2(task, new Void[0]);
    }

    /**
     * Sends one GainHolyCupRequest on a worker thread and reports the result to the MessageView on
     * the main thread. The result is -1 when there is no user or no response; otherwise it is the
     * server's retCode.
     */
    private class UploadCupTask extends AsyncTask<Void, Void, Integer> {
        private final String TAG = UploadCupTask.class.getSimpleName();
        private String packageName, gameName, imageUrl, imageName;
        private int cupType;
        private MessageView callback;


        public UploadCupTask(String packageName, String gameName, int cupType, String imageUrl, String imageName, MessageView callback) {

            this.packageName = packageName;
            this.gameName = gameName;
            this.cupType = cupType;
            this.imageUrl = imageUrl;
            this.imageName = imageName;
            this.callback = callback;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            Integer result;
            if (userUuid <= 0) {
                result = -1;
            } else {
                GainHolyCupRequest request = new GainHolyCupRequest(userUuid, packageName, gameName, cupType, imageUrl);
                HonorProto.GainHolyCupRsp response = request.getResult();
                if (response != null) {
                    LogFacade.info(HolyCupManager.TAG, "upload response : " + response.getErrMsg() + " " + response.getRetCode());
                    result = response.getRetCode();
                } else {
                    LogFacade.info(HolyCupManager.TAG, "upload response is null");
                    result = -1;
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result != null) {
                // Code 0 reports the gained cup through showMessage with its image name and type,
                // and code 20002 calls onConfirm. Every other code, including -1, gives no
                // callback.
                switch (result) {
                    case 0:
                        callback.showMessage(imageName, cupType);
                        break;
                    case 20002:
                        callback.onConfirm();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sends an ActiveHolyCupRequest for the user and counts only a response with retCode 0 as
     * success. activeCup passes its package name in here as gameId.
     */
    private class ActivateCupTask extends AsyncTask<Void, Void, Boolean> {
        private String gameId, gameName;

        public ActivateCupTask(String gameId, String gameName) {
            this.gameId = gameId;
            this.gameName = gameName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            ActiveHolyCupRequest request = new ActiveHolyCupRequest(userUuid, gameId, gameName);
            HonorProto.ActiveHolyCupGameRsp response = request.getResult();
            Boolean result;
            if (response != null) {

                LogFacade.info(TAG, " Active : " + response.getRetCode());
                result = (response.getRetCode() == 0);
            } else {
                LogFacade.info(TAG, "Active response is null");
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A null response or a non-zero code is only logged, and the callback is told nothing.
            if (result != null && result) {
                view.onDone();
            }
        }
    }
}
