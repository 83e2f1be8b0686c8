/*
 * Annotation on a field that gives a resource id and a ResType saying what kind of resource to
 * load into it. It is kept at runtime for reflection.
 */
package com.welravia.common.annotation;

import com.welravia.common.annotation.helper.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * desc:读取资源文件到成员变量
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ResInject {

	int id();

	ResType type();
}
