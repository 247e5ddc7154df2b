/*
 * Shows and edits the signed-in user's profile: name, id, phone, birthday, gender, WeChat link,
 * password entry and avatar. Each onStart calls getUserInfo, which fetches the profile through
 * RetrofitSingleton, fills the bound views and decides which rows stay tappable. Gender and
 * birthday edits change the label first, then send that one field to updateUser. A failed request
 * or a zero status shows a toast and reloads the profile to put the saved value back. A new avatar
 * comes from the gallery or the camera, is previewed with Glide, compressed, and uploaded by
 * putPhoto, whose success also reloads the profile.
 */
package com.alretra.alretra.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.UpdateUserBean;
import com.alretra.alretra.bean.userAllInforBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.retrofit.RetrofitUtil;
import com.alretra.alretra.twoversionactivity.BindPhoneActivity;
import com.alretra.alretra.twoversionactivity.ResetPasswordActivity;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.GlideOptions;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.widget.LvActionSheetDialog;
import com.alretra.alretra.widget.LvAlertDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息
 */
public class UserInforActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.rl_id)
    RelativeLayout rlId;
    @BindView(R.id.tv_user_id)
    TextView tvUserId;
    @BindView(R.id.rl_user_phone)
    RelativeLayout rluserPhone;
    @BindView(R.id.tv_user_phone)
    TextView tvUserPhone;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.tv_user_gender)
    TextView tvUserGender;
    @BindView(R.id.rl_gender)
    RelativeLayout rlGender;
    @BindView(R.id.tv_user_wechart)
    TextView tvUserWechart;
    @BindView(R.id.rl_wechart)
    RelativeLayout rlWechart;
    @BindView(R.id.iv_user)
    ImageView ivUser;
    @BindView(R.id.iv_set_wechart)
    ImageView ivSetWechart;
    @BindView(R.id.iv_set_phone)
    ImageView ivSetPhone;
    /*图片*/
    public static final int CHOOSE_PHOTO = 2;
    /**
     * Request code for the camera intent started in takePhoto. CHOOSE_PHOTO (2) marks a gallery
     * pick, and onActivityResult tells the two apart. These codes are separate from the permission
     * codes 1 and 2 handled in onRequestPermissionsResult.
     */
    public static final int TAKE_POHTO = 3;
    @BindView(R.id.set_pwd)
    RelativeLayout rlSetPwd;
    @BindView(R.id.tv_pwd)
    TextView tvPwd;
    /**
     * Last profile received by getUserInfo. It is null until the first successful response and is
     * replaced on each later one.
     */
    private userAllInforBean mUserInforBean;

    @Override
    public View initView() {
        setContentView(R.layout.activity_user_infor);
        ButterKnife.bind(this);
        return null;
    }


    /**
     * Shows the phone number saved under phoneNum, falling back to an empty default, until
     * getUserInfo replaces it with the server's value.
     */
    @Override
    public void initData() {
        String phone = (String) AllSPUtils.get(context, "phoneNum", "");
        tvUserPhone.setText("" + phone);
    }

    /**
     * Reloads the profile every time the screen becomes visible, so changes made in
     * AmentNameActivity, BindPhoneActivity or ResetPasswordActivity appear on return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getUserInfo();
    }

    /**
     * Sets the password row's label from the isSetPw flag: 修改密码 (change password) when set, 设置密码
     * (set password) otherwise. The row is made visible in both cases, and the onStart that
     * follows repeats the same step inside getUserInfo.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        boolean isSetPw = (boolean) AllSPUtils.get(context, "isSetPw", false);
        if (isSetPw) {
            rlSetPwd.setVisibility(View.VISIBLE);
            tvPwd.setText("修改密码");
        } else {
            rlSetPwd.setVisibility(View.VISIBLE);
            tvPwd.setText("设置密码");
        }
    }

    /**
     * One handler serves every tappable item. Each row and its text view share a case body, so
     * either target behaves the same. The name cases pass the currently shown name to
     * AmentNameActivity under the key name, trimmed of surrounding spaces.
     */
    @OnClick({R.id.iv_back, R.id.rl_user_name, R.id.tv_user_name, R.id.tv_user_phone, R.id.rl_user_phone, R.id.tv_user_wechart, R.id.rl_wechart, R.id.iv_user, R.id.rl_birstday, R.id.tv_user_birthday, R.id.rl_gender, R.id.set_pwd})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user_name:
                Bundle b = new Bundle();
                b.putString("name", tvUserName.getText().toString().trim());
                gotoActivity(AmentNameActivity.class, b, false);
                break;
            case R.id.tv_user_name:
                Bundle bundle = new Bundle();
                bundle.putString("name", tvUserName.getText().toString().trim());
                gotoActivity(AmentNameActivity.class, bundle, false);
                break;
            case R.id.tv_user_phone:
                BindPhoneActivity.start(this, true);
                break;
            case R.id.rl_user_phone:
                BindPhoneActivity.start(this, true);
                break;
            // Confirming starts WeChat authorization and writes isBindWechart as true right away,
            // before any answer arrives. The rl_wechart case does the same two steps in the
            // opposite order. getUserInfo leaves these rows tappable only while the profile has no
            // nickname.
            case R.id.tv_user_wechart:
                new LvAlertDialog(UserInforActivity.this).builder()
                        .setTitle("微信绑定")
                        .setMsg("你将要把手机号和此手机上的微信进行绑定")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginToWeiXin();
                        AllSPUtils.put(context, "isBindWechart", true);
                    }
                }).show();
                break;
            case R.id.rl_wechart:
                new LvAlertDialog(UserInforActivity.this).builder()
                        .setTitle("微信绑定")
                        .setMsg("你将要把手机号和此手机上的微信进行绑定")
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AllSPUtils.put(context, "isBindWechart", true);
                        loginToWeiXin();
                    }
                }).show();
                break;
            // The gallery choice needs READ_EXTERNAL_STORAGE. Without it, the permission is
            // requested with code 1, and onRequestPermissionsResult opens the gallery once it is
            // granted. The camera choice goes straight to takePhoto with no permission check here.
            case R.id.iv_user:
                new LvActionSheetDialog(this).builder()
                        .setTitle("请选择上传类型")
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("从手机相册选择", LvActionSheetDialog.SheetItemColor.Blue,
                                which -> {
                                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        //未授权，申请授权(从相册选择图片需要读取存储卡的权限)
                                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                    } else {
                                        selectFromAlbum();
                                    }
                                }).addSheetItem("拍照", LvActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            takePhoto();
                        }).show();
                break;
            case R.id.rl_birstday:
                showTime();
                break;
            case R.id.tv_user_birthday:
                showTime();
                break;
            case R.id.rl_gender:
                showGender();
                break;
            // Opens the password screen only when the phone row shows text, passing that number
            // along. With an empty phone row the tap does nothing.
            case R.id.set_pwd:

                if (!TextUtils.isEmpty(tvUserPhone.getText().toString())) {
                    ResetPasswordActivity.start(this, tvUserPhone.getText().toString());
                }
                break;
        }
    }

    /**
     * The sheet cannot be dismissed by tapping outside or cancelling, so a choice must be made.
     * Each item changes the label at once and sends a code to upGender: 1 for 男 (male), 2 for 女
     * (female). getUserInfo uses the same codes when it reads getGender().
     */
    private void showGender() {
        new LvActionSheetDialog(this).builder()
                .setTitle("请选择性别")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)

                .addSheetItem("男", LvActionSheetDialog.SheetItemColor.Blue,
                        which -> {
                            tvUserGender.setText("男");
                            upGender(1);
                        }).addSheetItem("女", LvActionSheetDialog.SheetItemColor.Blue,
                which -> {
                    tvUserGender.setText("女");
                    upGender(2);
                }).show();

    }

    /**
     * Sends only the gender field, as a string; for example, gender 2 becomes the single pair
     * gender → "2". A reply counts as success only if HTTP succeeded, the body parsed, and its
     * status is nonzero. Only then is the number also stored locally under gender.
     */
    private void upGender(int gender) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gender", gender + "");
        RetrofitSingleton.get().updateUser(params).enqueue(new Callback<UpdateUserBean>() {
            @Override
            public void onResponse(@NonNull Call<UpdateUserBean> call, @NonNull Response<UpdateUserBean> response) {
                if (response.isSuccessful() && response.body() != null && response.body().status != 0) {
                    ToastUtils.LvToastView(context, "修改成功");
                    // The local copy of gender is only updated after the server accepts it.
                    AllSPUtils.put(context, "gender", gender);
                } else {
                    // Funnels every rejected reply into onFailure so there is one error path: a
                    // toast plus a profile reload. For example, an HTTP 200 whose status is 0
                    // becomes an IOException reading "HTTP 200".
                    onFailure(call, new IOException("HTTP " + response.code()));
                }

            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserBean> call, @NonNull Throwable t) {
                // The label already shows the new value; the profile is read again to restore it.
                ToastUtils.LvToastView(context, "修改失败");
                getUserInfo();
            }
        });
    }

    /**
     * Date picker that shows only year, month and day, from the first three true flags of setType.
     * Choosing a date formats it with ComUtils.DataToString, once for the label and once for the
     * value sent to upUserBirth.
     */
    private void showTime() {
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                tvUserBirthday.setText(ComUtils.DataToString(date));
                upUserBirth(ComUtils.DataToString(date));

            }

        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .isCenterLabel(true)
                .setTitleText("日期选择")
                .setOutSideCancelable(true)
                .isCenterLabel(false)
                .isDialog(true)
                .build();
        pvTime.show();
    }

    /**
     * Follows the same success rule and failure path as upGender, but sends the birth field as a
     * one-entry map. Unlike upGender, a success stores nothing locally.
     */
    private void upUserBirth(String s) {
        RetrofitSingleton.get().updateUser(Collections.singletonMap("birth", s)).enqueue(new Callback<UpdateUserBean>() {
            @Override
            public void onResponse(@NonNull Call<UpdateUserBean> call, @NonNull Response<UpdateUserBean> response) {
                if (response.isSuccessful() && response.body() != null && response.body().status != 0) {
                    ToastUtils.LvToastView(context, "修改成功");
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserBean> call, @NonNull Throwable t) {
                ToastUtils.LvToastView(context, "修改失败");
                getUserInfo();
            }
        });
    }


    /**
     * Sets the password row from isSetPw synchronously, then fetches the full profile
     * asynchronously. The callback returns early if the activity is already destroyed, because
     * everything after that touches bound views. An unsuccessful reply, a null body or a null user
     * leaves the views unchanged, and a network failure is ignored.
     */
    private void getUserInfo() {

        boolean isSetPw = (boolean) AllSPUtils.get(context, "isSetPw", false);
        if (isSetPw) {
            rlSetPwd.setVisibility(View.VISIBLE);
            tvPwd.setText("修改密码");
        } else {
            rlSetPwd.setVisibility(View.VISIBLE);
            tvPwd.setText("设置密码");
        }
        RetrofitSingleton.get().userAllInfo().enqueue(new Callback<userAllInforBean>() {
            @Override
            public void onResponse(@NonNull Call<userAllInforBean> call, @NonNull Response<userAllInforBean> response) {
                if (isDestroyed()) return;
                if (response.isSuccessful()) {
                    mUserInforBean = response.body();
                    if (mUserInforBean != null) {
                        if (mUserInforBean.getUser() != null) {
                            try {

                                // The display name falls back in order: name, then the decoded
                                // nickname, then the mobile number. For example, with name and
                                // nickname both empty, the row shows the mobile number.
                                if (TextUtils.isEmpty(mUserInforBean.getUser().getName())) {
                                    if (TextUtils.isEmpty(mUserInforBean.getUser().getNickname())) {
                                        tvUserName.setText("" + mUserInforBean.getUser().getMobile());
                                    } else {
                                        tvUserName.setText(ComUtils.decodeToChart("" + mUserInforBean.getUser().getNickname()));
                                    }
                                } else {
                                    tvUserName.setText("" + mUserInforBean.getUser().getName());
                                }
                                tvUserId.setText("" + mUserInforBean.getUser().getId());
                                // The server's mobile number is shown unless it is empty or the
                                // literal text null. In that case, the number saved locally under
                                // bindPhoneNum is shown instead.
                                String phone = (String) AllSPUtils.get(UserInforActivity.this.context, "bindPhoneNum", "");

                                if (!TextUtils.isEmpty(mUserInforBean.getUser().getMobile()) && !mUserInforBean.getUser().getMobile().equals("null")) {
                                    tvUserPhone.setText("" + mUserInforBean.getUser().getMobile());
                                } else {
                                    tvUserPhone.setText(phone);
                                }

                                tvUserBirthday.setText("" + mUserInforBean.getUser().getBirth());
                                // The WeChat row shows the decoded nickname. A non-empty nickname
                                // makes the row and its text untappable and hides the arrow icon;
                                // with no nickname, the row stays tappable so binding can start.
                                tvUserWechart.setText("" + ComUtils.decodeToChart(mUserInforBean.getUser().getNickname()));
/*进行按钮特效设置*/
                                if (TextUtils.isEmpty(mUserInforBean.getUser().getNickname())) {
                                    rlWechart.setClickable(true);
                                    tvUserWechart.setClickable(true);
                                    ivSetWechart.setVisibility(View.VISIBLE);
                                } else {
                                    rlWechart.setClickable(false);
                                    tvUserWechart.setClickable(false);
                                    ivSetWechart.setVisibility(View.INVISIBLE);
                                }
                                // The phone row stays editable when the server has no mobile
                                // number or the local isBindPhone flag is false. It is locked,
                                // with its arrow hidden, only when both a number exists and the
                                // flag is true.
                                boolean bindPhone = (boolean) AllSPUtils.get(context, "isBindPhone", false);
                                if (TextUtils.isEmpty(mUserInforBean.getUser().getMobile()) || !bindPhone) {
                                    rluserPhone.setClickable(true);
                                    tvUserPhone.setClickable(true);
                                    ivSetPhone.setVisibility(View.VISIBLE);
                                } else {
                                    rluserPhone.setClickable(false);
                                    tvUserPhone.setClickable(false);
                                    ivSetPhone.setVisibility(View.INVISIBLE);
                                }
                                // An empty head path loads the bundled avatar. Otherwise, the
                                // stored path is appended to a fixed base address, with the
                                // bundled avatar shown as a placeholder. Both are cropped by the
                                // circle options, and both load through the application context
                                // rather than the activity.
                                if (TextUtils.isEmpty(mUserInforBean.getUser().getHead())) {
                                    Glide.with(context.getApplicationContext()).load(R.drawable.ic_avatar).apply(GlideOptions.getCircleOptions()).into(ivUser);
                                } else {
                                    Glide.with(context.getApplicationContext()).load("https://cdn.example/" + mUserInforBean.getUser().getHead()).placeholder(R.drawable.ic_avatar).apply(GlideOptions.getCircleOptions()).into(ivUser);
                                }
                                // Only 1 maps to 男 (male); every other value, including 0, shows 女
                                // (female).
                                if (mUserInforBean.getUser().getGender() == 1) {
                                    tvUserGender.setText("男");
                                } else {
                                    tvUserGender.setText("女");
                                }
                            } catch (Exception e) {
                                LvLog.e(e);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<userAllInforBean> call, @NonNull Throwable t) {

            }
        });
    }


    /***
     * ============================绑定微信==============================================
     */

    /**
     * 登陆微信
     */
    private void loginToWeiXin() {
        // Registers with the WeChat SDK and, if the WeChat app is installed, sends an
        // authorization request with scope snsapi_userinfo. The state string travels with the
        // request so the reply can be matched to it. This activity finishes right after sending,
        // so it never sees the reply. Without WeChat installed, only a toast appears.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            //用于保持请求和回调的状态
            req.state = "wechat_sdk_demo_test_neng";
            api.sendReq(req);
            finish();
        } else {
            Toast.makeText(this, "您还未安装微信", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 拍照
     */
    private void takePhoto() {
        // The capture target is take_image.jpg in the external cache directory. onActivityResult
        // rebuilds the same path to read the photo. An existing file is deleted and a missing one
        // is created; an IO error here is only printed.
        File outputImage = new File(context.getExternalCacheDir(), "take_image.jpg");
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            } else {
                outputImage.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // FileProvider turns the file into a content URI that the camera app is allowed to write
        // to. The authority string must match the provider declared for this app, or the call
        // throws.
        Uri imageUri = FileProvider.getUriForFile(context, "com.alretra.alretra.file.provider", outputImage);
        if (imageUri != null) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(takePhotoIntent, TAKE_POHTO);
        } else {
            ToastUtils.showToast(this, "操作失败");
        }
    }

    /**
     * 从相册选择图片
     */
    private void selectFromAlbum() {
        // Asks any app that handles the pick action for an image from external media. The result
        // comes back under CHOOSE_PHOTO.
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, CHOOSE_PHOTO);
    }


    /**
     * Gallery results reach handleImageOnKitKat only on RESULT_OK, and any other result is
     * dropped. A camera result is previewed from the cache file at once, then compressed and
     * uploaded. A compression error is printed and skips the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_PHOTO:
                LogUtils.e("图片选取:" + resultCode);
                if (resultCode == RESULT_OK) {
                    handleImageOnKitKat(data);
                }
                break;
            case TAKE_POHTO:
                // A cancelled capture leaves nothing to show or upload. This path must match the
                // one built in takePhoto.
                if (resultCode != RESULT_OK) {
                    break;
                }
                File file = new File(context.getExternalCacheDir() + "/take_image.jpg");
                LogUtils.e("拍照的路径：：：" + file.getPath());
                Glide.with(context.getApplicationContext()).load(file).placeholder(R.drawable.ic_avatar).apply(GlideOptions.getCircleOptions()).into(ivUser);
                try {
                    putPhoto(new Compressor(context).compressToFile(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传照片
     */
    private void putPhoto(File file) {
        // Uploads the file as a multipart part named head. On success, it removes the saved
        // thirdUserImg value and reloads the profile so the server's new avatar path is used.
        // Success follows the same nonzero status rule as upGender.
        RetrofitSingleton.get().updateUserHead(RetrofitUtil.createFilePart(this, "head", file)).enqueue(new Callback<UpdateUserBean>() {
            @Override
            public void onResponse(@NonNull Call<UpdateUserBean> call, @NonNull Response<UpdateUserBean> response) {
                if (response.isSuccessful() && response.body() != null && response.body().status != 0) {
                    ToastUtils.LvToastView(context, "头像修改成功");
                    AllSPUtils.remove(context, "thirdUserImg");
                    getUserInfo();
                } else {
                    onFailure(call, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<UpdateUserBean> call, @NonNull Throwable t) {
                // The preview already shows the new picture; the profile is read again to restore
                // the saved avatar.
                ToastUtils.LvToastView(context, "头像修改失败");
                getUserInfo();
            }
        });
    }

    /**
     * 处理从相册选取返回的图片
     */
    private void handleImageOnKitKat(Intent data) {
        // Turns the picked URI into a file path. Media-provider documents are looked up by id in
        // the images table, and downloads documents are resolved by the form of their id. Plain
        // content URIs are queried directly, and file URIs give their own path. Documents from any
        // other provider leave the path null, which ends processing.
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(context, uri)) {
            //如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document ids have the form type:number, so the part after the colon is the
                // row id. For example, image:42 gives the selection _id=42.
                String id = docId.split(":")[1];//解析出数字格式的id

                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // Downloads document ids are a number, "raw:" and the file's path, or another
                // provider-made id that only the document itself can resolve.
                if (docId.startsWith("raw:")) {
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    // An all-digit id is treated as a row of the public downloads table and
                    // appended to that table's URI as its id. For example, 17 selects row 17.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                } else {
                    imagePath = getImagePath(uri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);

        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();

        }
        //未能解析出路径时不继续处理
        if (imagePath == null) {
            return;
        }
        Log.e("4.4版本以上:", imagePath);

        // The original file is shown as the preview while a compressed copy is uploaded. If
        // compression fails, the error is printed and nothing is uploaded, though the preview
        // stays.
        File file = new File(imagePath);
        Glide.with(context.getApplicationContext()).load(file).placeholder(R.drawable.ic_avatar).apply(GlideOptions.getCircleOptions()).into(ivUser);

        try {
            putPhoto(new Compressor(context).compressToFile(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Queries the resolver for all columns, using the selection when one is given. A null cursor
     * returns null without reading anything, and the cursor is closed after the single read.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        //通过URI和selection获取真实路径
        Cursor cursor = context.getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // Reads the DATA column of the first row only; a missing row or a provider without
            // that column gives a null path.
            if (column >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(column);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Code 1 is the storage request made from the avatar sheet; when granted, it opens the
     * gallery. Code 2 reruns takePhoto when granted. A denied result, or an empty result array
     * from an interrupted request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                //如果授权成功，进入标准相册页面
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectFromAlbum();
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;
        }
    }


}
