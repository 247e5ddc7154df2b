/*
 * Builds multipart request pieces: a file part with a MIME type taken from the ContentResolver,
 * and a map of plain form fields.
 */
package com.alretra.alretra.retrofit;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RetrofitUtil {

    public static MultipartBody.Part createFilePart(Context context, String key, File file) {
        ContentResolver contentResolver = context.getContentResolver();
        // getType may return null for a file Uri, in which case the part is sent as text/plain.
        String mimeType = contentResolver.getType(Uri.fromFile(file));
        //定义我们通过网络传输的时候使用的类型
        RequestBody requestFile = RequestBody.create(
                MediaType.parse(mimeType == null ? "text/plain" : mimeType),
                file);
        //创建参数。参数一：字段名；参数二：文件名
        return MultipartBody.Part.createFormData(key, file.getName(), requestFile);
    }

    /**
     * Each value is sent as its toString() with the multipart/form-data type, and null becomes an
     * empty string. For example, {"age": 5, "note": null} yields parts "5" and "". An empty input
     * map yields an empty result.
     */
    public static Map<String, RequestBody> createFieldMap(Map<String, Object> paramMap) {
        Map<String, RequestBody> requestMap = new HashMap<>();
        for (String key : paramMap.keySet()) {
            Object object = paramMap.get(key);
            if (object == null) {
                object = "";
            }
            RequestBody body = RequestBody.create(MultipartBody.FORM, object.toString());
            requestMap.put(key, body);
        }
        return requestMap;
    }
}
