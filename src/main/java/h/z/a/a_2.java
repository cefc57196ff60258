package h.z.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A converter factory which uses Gson to convert objects to and from JSON.
 */
public final class a_2 extends Converter.Factory {
    /**
     * 执行反序列化的Gson类
     */
    private final Gson a;

    /**
     * 构造方法
     */
    private a_2(Gson gson) {
        this.a = gson;
    }

    /**
     * Create an instance using a default {@link Gson} instance for conversion.
     */
    public static a_2 a() {
        // Each call builds a new instance, so nothing is shared between factories made this way.
        return a(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(Gson gson) {
        // A null is rejected here, at creation, rather than on the first conversion.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new a_2(gson);
    }

    /**
     * 通过TypeToken和Gson对象得到自定义的{@link c_2}对象
     *
     * @param type    请求的数据类型
     * @param retrofit retrofit类
     */
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Annotations and the retrofit argument are not consulted; the adapter depends only on the
        // declared type.
        TypeAdapter<?> adapter = a.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new c_2<>(a, adapter);
    }

    /**
     * 通过TypeToken和Gson对象得到自定义的{@link b_2}对象
     * @param type    请求的数据类型
     * @param retrofit retrofit类
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = a.getAdapter(com.google.gson.reflect.TypeToken.get(type));
        return new b_2<>(a, adapter);
    }
}
