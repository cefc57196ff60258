package h.z.a;

import c.c.b.e_2;
import c.c.b.k;
import c.c.b.t;

import f.j0;

import h.h_2;

final class c_2<T> implements h_2<j0, T> {
    /**
     * gson对象
     */
    private final e_2 a;

    /**
     * 自定义的TypeAdapter
     */
    private final t<T> b;

    /**
     * 构造方法
     */
    c_2(e_2 gson, t<T> adapter) {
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
    public T a(j0 value) {
        c.c.b.y.a_2 jsonReader = a.a(value.b());
        try {
            T result = b.a(jsonReader);
            // Trailing content after the first value is rejected, not silently ignored.
            if (jsonReader.C() != c.c.b.y.b_2.END_DOCUMENT) {
                throw new k("JSON document was not fully consumed.");
            }
            return result;
        } finally {
            // The body is closed on every path, including a failed or partial parse.
            value.close();
        }
    }
}
