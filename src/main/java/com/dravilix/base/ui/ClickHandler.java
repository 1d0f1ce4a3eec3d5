/*
 * Marker annotation for methods. It is kept at runtime so that reflection can find it, and it
 * carries no values.
 */
package com.dravilix.base.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ClickHandler {}
