package h.z.a;

import c.c.b.e_2;
import c.c.b.t;

import f.b0;
import f.h0;

import h.h_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

final class b_2<T> implements h_2<T, h0> {
    /**
     * The declared charset and the writer charset must match, or the body would be mislabelled.
     */
    private static final b0 c = b0.a("application/json; charset=UTF-8");
    private static final Charset d = Charset.forName("UTF-8");

    /**
     * gson对象
     */
    private final e_2 a;
    /**
     * 自定义的TypeAdapter
     */
    private final t<T> b;

    b_2(e_2 gson, t<T> adapter) {
        this.a = gson;
        this.b = adapter;
    }

    /**
     * 将接口的方法参数转为json格式
     * @param value 方法参数
     */
    @Override
    public h0 a(T value) throws IOException {
        g.c_2 buffer = new g.c_2();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.c(), d);
        c.c.b.y.c_2 jsonWriter = a.a(writer);
        b.a(jsonWriter, value);
        // Close before reading the buffer, so characters held by the writers reach it and the body
        // is complete.
        jsonWriter.close();
        return h0.a(c, buffer.u());
    }
}
