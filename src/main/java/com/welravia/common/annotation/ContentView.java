/*
 * Annotation on a type whose value is a layout resource id for setContentView. It is kept at
 * runtime so reflection can read it.
 */
package com.welravia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:setContentView(contentViewId);
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {

	int value();
}
