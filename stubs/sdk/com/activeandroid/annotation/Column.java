// Stand-in for ActiveAndroid: marks a Model field stored in the column of this name.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * Only name is declared here, while ActiveAndroid's Column also has optional elements such as
	 * notNull, unique and onDelete.
	 */
	String name();
}
