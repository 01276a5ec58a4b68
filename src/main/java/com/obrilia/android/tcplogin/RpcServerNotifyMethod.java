package com.obrilia.android.tcplogin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a push handler of a ServerNotifyImplBase: methodName is the notify method it takes
 * (the Java method's name when empty); the handler is called with (method, data).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RpcServerNotifyMethod {
	String methodName() default "";
}
