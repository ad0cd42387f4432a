/*
 * Marks a field to be filled from an XML dimension attribute given by name. AttributesHelper skips
 * the field if defaultDimenValue is negative.
 */
package com.pelmezo.ui.views.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 注解类
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Attribute {
	String name() default "";

	int defaultDimenValue() default -1;
}
