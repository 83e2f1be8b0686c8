/*
 * Annotation on a field whose value is the shared preference key to load into it. It is kept at
 * runtime so reflection can read it.
 */
package com.welravia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:读取shared preference xml 到成员变量
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PreferenceInject {
	String value();
}
