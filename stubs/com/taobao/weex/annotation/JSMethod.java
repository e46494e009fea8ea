// Stand-in for the Weex SDK's @JSMethod (the Weex SDK is not served): marks a module method that pages may call.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    /** true: the call runs on the main thread and returns nothing to the page; false: it runs at once and returns its value. */
    boolean uiThread() default true;
}
