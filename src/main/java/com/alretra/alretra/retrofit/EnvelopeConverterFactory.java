/*
 * Retrofit converter factory that decodes each response body as an Envelope through the next
 * converter (Gson in RetrofitSingleton) and unwraps it. Endpoints declared as Envelope<X> receive
 * the whole envelope, even a bad one. Other return types receive only data, and a null or bad
 * envelope becomes an exception. Status -1 posts a logout event in both cases. It must be
 * registered before the Gson factory, because Retrofit asks factories in order and this one
 * delegates to the next.
 */
package com.alretra.alretra.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.alretra.alretra.R;
import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EnvelopeConverterFactory extends Converter.Factory {

    private static final String TAG = EnvelopeConverterFactory.class.getSimpleName();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type,
                                                            Annotation[] annotations,
                                                            final Retrofit retrofit) {
        /** 当有NotEnvelope注解，就不用处理，交给下一个转换器*/
        for (Annotation annotation : annotations) {
            if (annotation.annotationType() == NotEnvelope.class) {
                // Returning null makes Retrofit skip this factory and try the next one, so
                // NotEnvelope responses are parsed as their plain type.
                return null;
            }
        }
        final boolean isEnvelopeType;
        final Type envelopeType;
        /** 判断当前类型是否是Envelope<*> */
        if (type instanceof ParameterizedType
                && ((ParameterizedType) type).getRawType() == Envelope.class) {
            envelopeType = type;
            isEnvelopeType = true;
        } else {
            // A plain return type is wrapped for parsing: an endpoint returning User is read as
            // Envelope<User>.
            envelopeType = TypeToken.getParameterized(Envelope.class, type).getType();
            isEnvelopeType = false;
        }
        /**
         * 获得Response的转换器
         */
        final Converter<ResponseBody, Envelope> nextResponseBodyConverter =
                retrofit.nextResponseBodyConverter(this, envelopeType, annotations);

        /**
         * 返回一个新的Converter，去解包这个Envelope
         */
        return new Converter<ResponseBody, Object>() {
            @Nullable
            @Override
            public Object convert(@NonNull ResponseBody value) throws IOException {
                Envelope envelope = nextResponseBodyConverter.convert(value);
                // Checked before unwrapping, so expired-token replies trigger logout for both
                // envelope and plain endpoints. The event is posted only while an access token is
                // stored.
                if (envelope != null && envelope.status == -1) {
                    LvLog.d(TAG, "status -1, token expired " + envelope.err + ", for type " + type);
                    if (!TextUtils.isEmpty(AllSPUtils.getAccessToken(MyApplication.get()))) {
                        EventBus.getDefault().post(new Event("TYPE_LOGOUT"));
                    }
                }
                // Envelope callers get the raw result, including null or a non-zero status, and
                // must check isGood themselves.
                if (isEnvelopeType) {
                    return envelope;
                }
                if (envelope == null) {
                    throw new RuntimeException(MyApplication.get()
                            .getString(R.string.msg_api_error_msg, "返回内容为空"));
                } else if (!envelope.isGood()) {
                    // Also reached for status 0 with null data, so the message can show status 0.
                    throw new RuntimeException(MyApplication.get()
                            .getString(R.string.msg_api_error_code, envelope.status));
                }
                return envelope.data;
            }
        };
    }
}
