/*
 * Drives the profile edit screen: it fills the view from a User and turns taps into edit flows.
 * Nickname and signature open other activities, sex is saved at once, and the cover or avatar go
 * through pick or capture, crop, upload and then a profile save. These flows span several activity
 * results, so fields carry state between steps: imageType picks cover or avatar, cameraUri holds
 * the capture file and cropOutputUri the crop target. Request codes are 1 camera, 2 gallery, 3
 * crop, 4 signature and 5 nickname, and every accepted save reloads the user and redraws.
 */
package com.evteria.knights.ui.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evteria.knights.BackgroundHandler;
import com.evteria.knights.BackgroundTask;
import com.evteria.knights.BaseContext;
import com.evteria.knights.R;
import com.evteria.knights.StringConstants;
import com.evteria.knights.account.user.MyUserInfoManager;
import com.evteria.knights.dialog.BottomSelectDialogView;
import com.evteria.knights.dialog.DialogHelper;
import com.evteria.knights.log.LogFacade;
import com.evteria.knights.model.User;
import com.evteria.knights.ui.register.PhoneBindActivity;
import com.evteria.knights.ui.register.SetUserInfoListener;
import com.evteria.knights.ui.register.SetUserInfoResult;
import com.evteria.knights.ui.register.SetUserInfoTask;
import com.evteria.knights.ui.register.UploadPhotoTask;
import com.evteria.knights.util.AppUtils;
import com.evteria.knights.util.BitmapUtils;
import com.evteria.knights.util.DeviceInfo2;
import com.evteria.knights.util.ImageUrlBuilder;
import com.evteria.knights.util.LaunchUtils;
import com.evteria.knights.util.PermissionHelper;
import com.evteria.knights.util.TaskExecutors;

import java.io.File;
import java.io.IOException;

public class PersonalEditPresenter extends BaseContext{
    private PersonalEditView view;
    private User user;

    /**
     * 0 for the cover and 1 for the avatar. It is set in onClick and read later by cropImage and
     * uploadAvatarFile, so it must still hold that choice when the crop result arrives.
     */
    private int imageType;

    /**
     * Holds the most recent SetUserInfoTask; each save replaces it with a new instance.
     */
    private SetUserInfoTask saveRequest;
    /**
     * File URI the camera writes to. takePhoto sets it, and it is read when request code 1
     * returns.
     */
    private Uri cameraUri;
    /**
     * Where the crop activity writes its output. It is set just before the crop is launched and
     * read by uploadCroppedAvatar after request code 3.
     */
    private Uri cropOutputUri;

    private SetUserInfoListener saveCallback = new SetUserInfoListener() {
        @Override
        public void onResult(SetUserInfoResult result) {
            // Loading is hidden on every outcome, failures included.
            view.hideLoading();
            // An accepted save reloads the locally stored user, which the task has just updated,
            // so the screen shows the new values.
            if(result!=null&&result.getRetCode()==0){
                loadUser();
            }
        }

        @Override
        public void onCode(int retCode) {
            view.hideLoading();
        }
    };

    /**
     * Receives the upload outcome for the request type set in uploadAvatarFile: 1 for avatar, 2
     * for cover. A success chains into a SetUserInfoTask that records what the returned photo id
     * gives.
     */
    private UploadPhotoTask.UploadListener uploadCallback = new UploadPhotoTask.UploadListener() {
        @Override
        public void onUploadFailed(int requestType) {
            AppUtils.showToastForRes(R.string.upload_photo_error, Toast.LENGTH_LONG);
            view.hideLoading();
        }

        @Override
        public void onUploadSucceeded(int requestType, String photoId) {
            // A fresh task per upload, so nothing set on an earlier save carries over.
            saveRequest = new SetUserInfoTask();
            saveRequest.setListener(saveCallback);
            // A cover upload stores the photo id itself. For an avatar only the timestamp parsed
            // from the id is set on the task.
            if (requestType == 2) {
                saveRequest.setCoverPhoto(photoId);
            } else if (requestType == 1) {
                // An empty avatar id ends the flow with an error toast and no save.
                if(TextUtils.isEmpty(photoId)){
                    AppUtils.showToastForRes(R.string.upload_photo_error, Toast.LENGTH_LONG);
                    view.hideLoading();
                    return;
                }
                // For an id such as "abc_123", split gives ["abc", "123"] and 123 becomes the avatar
                // time. An id with no underscore, extra underscores or a non-integer tail still runs
                // the task, just without an avatar time.
                if(photoId.contains("_")){
                    String strArrs [] = photoId.split("_");
                    if(strArrs!=null&&strArrs.length==2){
                        String headImgTsStr = strArrs[1];
                        if(AppUtils.isInteger(headImgTsStr)){
                            saveRequest.setHeadImgTs(Long.parseLong(headImgTsStr));
                        }
                    }
                }
            }
            TaskExecutors.executeLevel2(saveRequest);
        }
    };

    public PersonalEditPresenter(Context context,
                                 PersonalEditView view) {
        super(context);
        this.view = view;
    }

    /**
     * 由MyUserInfoManager的account从本地中获取
     */
    private void loadUser() {
        // Returns without touching the view when the manager has no user.
        user = MyUserInfoManager.getInstance().getUser();
        if(user!=null){
            showUserInfo();
        }
    }

    /**
     * 由Intent带来的账号信息
     */
    public void loadUserFromIntent(Intent intent){
        if(intent!=null){
            // A missing extra only logs an error and leaves the previous user and the view as they
            // were.
            user = intent.getParcelableExtra("intent_user_info");
            if(user==null){
                LogFacade.error("PersonalEditPrenster User is null");
            }else{
                showUserInfo();
            }
        }
    }

    /**
     * Requires user to be non-null; both callers check this first.
     */
    private void showUserInfo() {
        view.setNickName(user.getNickname());
        // Gender 1 shows male. Any other value, including the 2 that the sex dialog saves for
        // female, shows female.
        view.setSex(user.getGender() == 1 ? context
                .getString(R.string.male) : context.getString(R.string.female));
        view.setAvatar(ImageUrlBuilder.buildUserImageUrl(user.getUid(),1));
        // An empty signature shows a placeholder prompt instead.
        view.setSign(TextUtils.isEmpty(user.getSignature()) ? context.getString(R.string.introduce_self) : user.getSignature());
        // The user's avatar URL drives the cover. If it is empty the cover is cleared; otherwise a
        // fixed image-processing suffix is appended before display.
        if(TextUtils.isEmpty(user.getAvatarUrl())){
            view.showCover(null);
        }else{
            view.showCover(StringConstants.emptyString+user.getAvatarUrl()+ "@base@tag=imgScale&q=80&F=webp&w1080");
        }
        // With no phone the row stays enabled and tappable to start binding. A bound phone is
        // shown masked, and the row can't be tapped.
        if(TextUtils.isEmpty(user.getPhone())){
            view.setPhoneEnabled(true);
            view.setPhoneClickable(true);
            view.setPhoneText(context.getResources().getString(R.string.no_bind));
            view.setPhoneIcon(R.drawable.phone_not_bind_tip);
        }else{
            view.setPhoneEnabled(false);
            view.setPhoneClickable(false);
            String phoneStr = user.getPhone();
            // Keeps everything before the last eight characters plus the last four, and replaces
            // the four in between. For example, 13812345678 gives 138 + **** + 5678, which is
            // 138****5678.
            String newPhoneStr = phoneStr.substring(0,phoneStr.length()-8)+"****"+phoneStr.substring(phoneStr.length()-4,phoneStr.length());
            view.setPhoneText(newPhoneStr);
            view.setPhoneIcon(0);
        }

    }

    /**
     * Cover and avatar taps record imageType before the dialog opens, so the later steps know
     * which image they handle. Nickname and signature edits come back under request codes 5 and 4.
     */
    public void onClick(View v) {
        Class activity = null;
        switch (v.getId()) {
            case R.id.cover_banner:
                imageType = 0;
                showPhotoDialog();
                break;
            case R.id.avatar_edit:
                imageType = 1;
                showPhotoDialog();
                break;
            case R.id.nick_name_edit:
                activity = PersonalEditNameActivity.class;
                Intent in = new Intent(context, activity);
                ((Activity)context).startActivityForResult(in,5);
                break;
            case R.id.sex_edit:
                showSexDialog();
                break;
            case R.id.sign_edit:
                activity = PersonalEditSignActivity.class;
                Intent intent = new Intent(context, activity);
                ((Activity)context).startActivityForResult(intent,4);
                break;
            case R.id.phone_edit:
                Intent bindIntent = new Intent(this.context, PhoneBindActivity.class);
                LaunchUtils.startActivity(this.context, bindIntent);
                break;
            default:
                break;
        }

    }

    /**
     * The top choice is male and saves sex 1; the bottom choice is female and saves sex 2. Cancel
     * does nothing.
     */
    private void showSexDialog(){
        DialogHelper.showBottomSelectDialog(context,
                R.string.male,
                R.string.female,
                new BottomSelectDialogView.SelectDialogListener() {
                    @Override
                    public void onTop() {
                        saveRequest = new SetUserInfoTask();
                        saveRequest.setSex(1);
                        saveRequest.setListener(saveCallback);
                        TaskExecutors.executeLevel2(saveRequest);
                    }

                    @Override
                    public void onBottom() {
                        saveRequest = new SetUserInfoTask();
                        saveRequest.setSex(2);
                        saveRequest.setListener(saveCallback);
                        TaskExecutors.executeLevel2(saveRequest);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }



    private void showPhotoDialog(){
        DialogHelper.showBottomSelectDialog(context,
                R.string.get_photo_from_gallery,
                R.string.get_photo_from_camera,
                new BottomSelectDialogView.SelectDialogListener() {
                    @Override
                    public void onTop() {
                        // Gallery choice. pickFromGallery runs only when checkPermissions returns
                        // false for these permissions, with 2 passed as the code.
                        String[] requestPermissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE};
                        if (!PermissionHelper.checkPermissions(context, requestPermissions,
                                2)) {
                            pickFromGallery();
                        }
                    }

                    @Override
                    public void onBottom() {
                        // The camera choice also asks for CAMERA. takePhoto runs only when
                        // checkPermissions returns false, with 1 passed as the code.
                        String[] requestPermissions = new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE};
                        if (!PermissionHelper.checkPermissions(context, requestPermissions,
                                1)) {
                            takePhoto();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Reloads from MyUserInfoManager, not from the intent.
     */
    public void refresh() {
        loadUser();
    }

    private void pickFromGallery() {
        Intent intent = new Intent();
        // The result comes back under request code 2, with the chosen image's URI in the data
        // intent.
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((Activity) context).startActivityForResult(intent,
                2);
    }

    /**
     * 处理拍照、相册选图和裁切的返回
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery and camera results both feed cropImage, each with its own temporary file. Only
        // the crop result starts the upload.
        switch (requestCode) {
            case 2:
                // A gallery result without data is ignored.
                if (data != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        cropImage(data.getData(),
                                "/tmp_gallery.jpg");
                    }
                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The image is read from cameraUri, which takePhoto set before launching the
                    // camera, not from the returned data.
                    cropImage(cameraUri, "/tmp_crop.jpg");
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    //上传图片
                    uploadCroppedAvatar();

                }
                break;
        }
    }

    //image crop
    private void cropImage(final Uri source, final String fileName) {
        // The output file is created in a BackgroundTask. A null source skips this, so onResult
        // gets null and launches nothing.
        BackgroundHandler.getInstance().post(new BackgroundTask<Uri>() {
            @Override
            public Uri compute() {
                return source == null ? null : createOutputUri(fileName);
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback<Uri>() {
            @Override
            public void onResult(Uri outputUri) {
                if (outputUri != null) {
                    cropOutputUri = outputUri;

                    // Generic crop action; the extras below are read by whichever app handles it.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(source, "image/*");
                    intent.putExtra("crop", "true");
                    // Avatar crops are square at 320 by 320. Cover crops use a 135:76 ratio at
                    // 1080 by 608, since 1080 / 135 = 8 and 8 × 76 = 608.
                    if(imageType == 1){
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", 320);
                        intent.putExtra("outputY", 320);
                    }else if(imageType == 0){
                        intent.putExtra("aspectX", 135);
                        intent.putExtra("aspectY", 76);
                        intent.putExtra("outputX", 1080);
                        intent.putExtra("outputY", 608);
                    }

                    intent.putExtra("scale", true);
                    intent.putExtra("scaleUpIfNeeded", true);
                    // With return-data false the cropper writes to EXTRA_OUTPUT instead of
                    // returning a bitmap inside the intent.
                    intent.putExtra("return-data", false);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                    intent.putExtra("noFaceDetection", true);

                    // The receiving app needs permission on the output URI to write the file,
                    // which matters for FileProvider content URIs.
                    AppUtils.grantUriPermissions(context, outputUri, intent);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    ((Activity) context).startActivityForResult(intent,
                            3);
                }
            }
        });
    }

    /**
     * @return a Uri created from a file url.
     */
    private Uri createOutputUri(String fileName) {
        // Any old file with the same name is deleted and recreated empty. If creation fails, the
        // error is only printed and the URI is still returned.
        File cropFile = new File(AppUtils.getPicDirPath() + fileName);
        if(cropFile.exists()) {
            cropFile.delete();
        }
        try {
            cropFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // From Android N, passing a file URI to another app throws FileUriExposedException, so a
        // FileProvider content URI is used there.
        if (DeviceInfo2.sdkVersion >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,"com.evteria.knights.fileProvider",cropFile);
        } else {
            return Uri.fromFile(cropFile);
        }

    }

    private void takePhoto(){
        BackgroundHandler.getInstance().post(new BackgroundTask<Uri>() {
            @Override
            public Uri compute() {
                return createOutputUri("/tmp_camera.jpg");
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback<Uri>() {
            @Override
            public void onResult(Uri outputUri) {
                // Stored so the camera result for request code 1 can find the photo.
                cameraUri = outputUri;
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                AppUtils.grantUriPermissions(context, outputUri, intent);

                intent.putExtra("android.intent.extra.videoQuality", 1);

                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                ((Activity) context).startActivityForResult(intent,
                        1);
            }
        });
    }

    /**
     * Returns null if every read gives null, or as soon as any read throws.
     */
    private Bitmap loadBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            // 读取失败时最多重试三次
            for (int i = 0; bitmap == null; i++) {
                if(i>2){
                    break;
                }
                bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(),
                        uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reads the bitmap at cropOutputUri, saves it with BitmapUtils.saveBitmapPath and passes the
     * resulting path to uploadAvatarFile.
     */
    private void uploadCroppedAvatar() {
        BackgroundHandler.getInstance().post(new BackgroundTask<String>() {
            @Override
            public String compute() {
                return BitmapUtils.saveBitmapPath(loadBitmap(cropOutputUri));
            }

            @Override
            public boolean runOnMainThread() {
                return true;
            }
        }, new BackgroundTask.ResultCallback<String>() {
            @Override
            public void onResult(String path) {
                uploadAvatarFile(path);
            }
        });
    }

    /**
     * Handles both images: imageType 1 maps to request type 1 and 0 maps to type 2, and
     * uploadCallback uses that type to choose avatar or cover.
     */
    private void uploadAvatarFile(String filePath){
        // Shown here and hidden by onUploadFailed, by the empty-id return in onUploadSucceeded or
        // by saveCallback.
        view.showLoading();
        UploadPhotoTask uploadPhotoTask = new UploadPhotoTask();
        uploadPhotoTask.setCallback(uploadCallback);
        if (imageType==1) {
            uploadPhotoTask.setRequestType(1);
        } else if (imageType==0) {
            uploadPhotoTask
                    .setRequestType(2);
        }

        uploadPhotoTask.setPhotoPath(filePath);
        TaskExecutors.executeLevel2(uploadPhotoTask);
    }
}
