/*
 * Annotation on a field whose value is the id of the view to inject. parentId defaults to 0 when
 * omitted, as in the fields of VshopQrCodeActivity.
 */
package com.welravia.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:将view元素注入到成员变量
 * 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

	int value();

	int parentId() default 0;
}
