/*
 * Parameter annotation kept at run time, with an optional string value, empty by default, and an
 * encoding defaulting to "binary".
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
public @interface p {
    String value() default "";
    String encoding() default "binary";
}
