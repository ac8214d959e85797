/*
 * Marks an item class for list view tracking: keys name fields joined into the item key, params
 * list "name:field" pairs.
 */
package com.mitera.bradelia.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列表打点工具
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ListAnalytics {
    String[] keys() default {};
    String[] params() default {};
}
