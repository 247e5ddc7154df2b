/*
 * Declares the app's requests for Retrofit to implement, covering login and account, courses and
 * units, previews and homework, videos, study logging and file downloads. Each method returns an
 * unexecuted Call, so the caller chooses execute or enqueue and may cancel it. FormUrlEncoded
 * methods send Field values as a form body, Multipart methods send file parts, and Query values go
 * into the URL.
 */
package com.alretra.alretra.retrofit;

import com.alretra.alretra.bean.BaseBean;
import com.alretra.alretra.bean.CourseLevel;
import com.alretra.alretra.bean.CursonInfoBean;
import com.alretra.alretra.bean.HomeShortVideo;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.LevelLesson;
import com.alretra.alretra.bean.PracticeBean;
import com.alretra.alretra.bean.PracticeProgressBean;
import com.alretra.alretra.bean.PreviewWord;
import com.alretra.alretra.bean.ScoreBean;
import com.alretra.alretra.bean.SmsCode;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.bean.UpdateUserBean;
import com.alretra.alretra.bean.WordsByLesson;
import com.alretra.alretra.bean.WxAccessTokenBean;
import com.alretra.alretra.bean.WxUserBean;
import com.alretra.alretra.bean.thirdLogonbean;
import com.alretra.alretra.bean.userAllInforBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's API, relative to NetUrl.HomeUrl (no leading "/"). Envelope&lt;X&gt; returns the whole
 * envelope; a plain X is unwrapped by EnvelopeConverterFactory; @NotEnvelope beans carry their own
 * code/status; ResponseBody is the raw body. @Url methods take full URLs.
 */
public interface SpeakaService {

    @NotEnvelope @FormUrlEncoded @POST("sms/send")
    Call<SmsCode> sendSms(@Field("mobile") String phone);

    /**
     * FieldMap sends each map entry as one form field; Retrofit rejects a null key or value in the
     * map with an exception.
     */
    @NotEnvelope @FormUrlEncoded @POST("user/login")
    Call<thirdLogonbean> registerOrLogin(@FieldMap Map<String, String> params);

    // The user comes from the token; code is the SMS code of the login (may be null).
    @NotEnvelope @FormUrlEncoded @POST("user/password")
    Call<BaseBean> setPassword(@Field("password") String pw, @Field("repassword") String pw2, @Field("verifyCode") String code);

    // UpdateUserBean.status: non-zero = OK.
    @NotEnvelope @FormUrlEncoded @POST("user/update")
    Call<UpdateUserBean> updateUser(@FieldMap Map<String, String> params);

    /**
     * head must be a ready MultipartBody.Part; its part name and file name come from the caller,
     * not from this declaration.
     */
    @NotEnvelope @Multipart @POST("user/head")
    Call<UpdateUserBean> updateUserHead(@Part MultipartBody.Part head);

    @GET("user/info")
    Call<userAllInforBean> userAllInfo();

    /**
     * Takes a full URL with its query already built, so the base URL is not applied.
     */
    @NotEnvelope @GET
    Call<WxAccessTokenBean> getWxAccessToken(@Url String url);

    @NotEnvelope @GET
    Call<WxUserBean> getWxUser(@Url String url);

    /**
     * Kept as Envelope, so callers see the wrapper's status next to the list of levels.
     */
    @GET("course/levels")
    Call<Envelope<List<LearnLevelBean>>> lessonList();

    // null = the user's current unit.
    @GET("course/unit")
    Call<Envelope<UnitBean>> unit(@Query("course_id") Integer unitId);

    /**
     * These ids go as strings, while the other calls take ints, so callers convert them first.
     */
    @FormUrlEncoded @POST("study/record")
    Call<ResponseBody> studyRecord(@Field("course_id") String courseId, @Field("lesson_id") String lessonId, @Field("part_id") String partId);

    @GET("lesson/preview")
    Call<Envelope<List<PreviewWord>>> previewBeforeLesson(@Query("course_id") int courseId, @Query("lesson_id") int lessonId);

    @GET("homework/progress")
    Call<Envelope<List<PracticeProgressBean>>> practiceProgress(@Query("part_id") int partId);

    // ids: comma-joined homework ids.
    @GET("homework/detail")
    Call<Envelope<List<PracticeBean.DataBean>>> homeworkDetail(@Query("part_id") int partId, @Query("homework_ids") String ids);

    /**
     * Envelope<Object>: only the wrapper's status is of use here; data is left to Gson's generic
     * parse.
     */
    @FormUrlEncoded @POST("homework/log")
    Call<Envelope<Object>> homeworkLog(@Field("homework_id") int homeworkId, @Field("part_id") int partId, @Field("root_id") int rootId);

    @NotEnvelope @FormUrlEncoded @POST("homework/finish")
    Call<ScoreBean> finishWork(@Field("work_type") int workType, @Field("right_num") int rightNum, @Field("error_num") int errorNum);

    /**
     * A bare List with no Envelope, so the converter unwraps it from the envelope's data.
     */
    @GET("course/courseLevel")
    Call<List<CourseLevel>> courseLevel();

    @GET("course/levelLessons")
    Call<Envelope<LevelLesson>> levelLessonList(@Query("level") int level);

    @NotEnvelope @GET("course/detail")
    Call<CursonInfoBean> courseDetail(@Query("course_id") int courseId);

    // page is 1-based.
    @GET("video/index")
    Call<Envelope<List<HomeShortVideo>>> index(@Query("page") int page, @Query("size") int size);

    /**
     * Only the wrapper's status comes back; data is not typed.
     */
    @FormUrlEncoded @POST("study/log")
    Call<Envelope<Object>> studyLog(@Field("type") int type);

    /**
     * Coordinates are sent as strings, so their format and precision are up to the caller.
     */
    @FormUrlEncoded @POST("user/location")
    Call<Envelope<Object>> uploadUserLocation(@Field("longitude") String lng, @Field("latitude") String lat);

    /**
     * Each map entry becomes one form field, and the reply is left raw and unparsed.
     */
    @FormUrlEncoded @POST("statistics")
    Call<ResponseBody> statistics(@FieldMap Map<String, String> params);

    /**
     * The reply is raw and left to the caller to read or ignore.
     */
    @FormUrlEncoded @POST("task/finish")
    Call<ResponseBody> finishUserTask(@Field("type") int taskType);

    /**
     * Subtitle text comes back raw for the caller to parse; the URL is absolute.
     */
    @GET
    Call<ResponseBody> subtitle(@Url String url);

    // The header marks the call for ProgressInterceptor, which strips it.
    @Streaming @GET
    Call<ResponseBody> downloadFile(@Url String url, @Header("HEADER_PROGRESS_TASK_ID") String taskId);

    /**
     * Only the wrapper's status comes back, which tells whether the code was taken.
     */
    @FormUrlEncoded @POST("user/redeem")
    Call<Envelope<Object>> redeemCode(@Field("code") String code);

    // page is 1-based.
    @GET("word/book")
    Call<Envelope<List<WordsByLesson>>> wordBook(@Query("page") int page, @Query("size") int size);

    /**
     * The content is sent as one form field, as given.
     */
    @FormUrlEncoded @POST("user/suggestion")
    Call<Envelope<Object>> suggestion(@Field("content") String content);

    // Answers code 10000 on success.
    @NotEnvelope @FormUrlEncoded @POST("user/bindPhone")
    Call<BaseBean> bindPhone(@Field("mobile") String phone, @Field("verifyCode") String code);

    /**
     * The ids travel as URL query values even on this POST, while the recording is the only
     * multipart part.
     */
    @Multipart @POST("homework/recording")
    Call<Envelope<Object>> uploadRecording(@Query("part_id") int partId, @Query("root_id") int rootId, @Query("voice_type") int voiceType, @Part MultipartBody.Part voice);
}
