package h.z.a;

import c.c.b.e_2;
import c.c.b.t;

import f.h0;
import f.j0;

import h.h_2;
import h.u;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A converter factory which uses Gson to convert objects to and from JSON.
 */
public final class a_2 extends h_2.a_2 {
    /**
     * 执行反序列化的Gson类
     */
    private final e_2 a;

    /**
     * 构造方法
     */
    private a_2(e_2 gson) {
        this.a = gson;
    }

    /**
     * Create an instance using a default {@link e_2} instance for conversion.
     */
    public static a_2 a() {
        // Each call builds a new instance, so nothing is shared between factories made this way.
        return a(new e_2());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static a_2 a(e_2 gson) {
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
    public h_2<j0, ?> a(Type type, Annotation[] annotations, u retrofit) {
        // Annotations and the retrofit argument are not consulted; the adapter depends only on the
        // declared type.
        t<?> adapter = a.a(c.c.b.x.a_2.a(type));
        return new c_2<>(a, adapter);
    }

    /**
     * 通过TypeToken和Gson对象得到自定义的{@link b_2}对象
     * @param type    请求的数据类型
     * @param retrofit retrofit类
     */
    @Override
    public h_2<?, h0> a(Type type,
                        Annotation[] parameterAnnotations, Annotation[] methodAnnotations, u retrofit) {
        t<?> adapter = a.a(c.c.b.x.a_2.a(type));
        return new b_2<>(a, adapter);
    }
}
