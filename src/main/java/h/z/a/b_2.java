/*
 * Turns a value into a JSON request body. The Gson TypeAdapter writes the value through a Gson
 * JsonWriter into an in-memory okio buffer as UTF-8. The buffered bytes then become a RequestBody
 * with media type application/json and charset UTF-8.
 */
package h.z.a;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements Converter<T, RequestBody> {
    private static final MediaType c = MediaType.get("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    /**
     * gson对象
     */
    private final Gson a;
    /**
     * 自定义的TypeAdapter
     */
    private final TypeAdapter<T> b;

    b_2(Gson gson, TypeAdapter<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    /**
     * 将接口的方法参数转为json格式
     * @param value 方法参数
     */
    @Override
    public RequestBody convert(T value) throws IOException {
        okio.Buffer buffer = new okio.Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), d);
        com.google.gson.stream.JsonWriter jsonWriter = a.newJsonWriter(writer);
        b.write(jsonWriter, value);
        // Closing the writer flushes the OutputStreamWriter into the buffer; reading the bytes
        // before this could miss output still held in the writer.
        jsonWriter.close();
        return RequestBody.create(c, buffer.readByteString());
    }
}
