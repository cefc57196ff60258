/*
 * Turns a response body into a value by reading its character stream with a Gson JsonReader and
 * the TypeAdapter for the target type.
 */
package h.z.a;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import java.io.IOException;

final class c_2<T> implements Converter<ResponseBody, T> {
    /**
     * gson对象
     */
    private final Gson a;

    /**
     * 自定义的TypeAdapter
     */
    private final TypeAdapter<T> b;

    /**
     * 构造方法
     */
    c_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    /**
     * 将response的响应体通过反序列化得到成员变量的数据类型
     *
     * @param value 响应体
     * @return 成员变量类型的数据
     */
    @Override
    public T convert(ResponseBody value) throws IOException {
        com.google.gson.stream.JsonReader jsonReader = a.newJsonReader(value.charStream());
        try {
            T result = b.read(jsonReader);
            // Any content left after the first JSON value fails the conversion instead of being
            // ignored.
            if (jsonReader.peek() != com.google.gson.stream.JsonToken.END_DOCUMENT) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed both on success and when reading throws.
            value.close();
        }
    }
}
