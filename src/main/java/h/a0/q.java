/*
 * Parameter annotation kept at run time, whose only element, encoding, defaults to "binary" when
 * not given.
 */
package h.a0;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface q {
    String encoding() default "binary";
}
