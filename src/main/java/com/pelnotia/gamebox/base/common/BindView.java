/*
 * Field annotation kept at runtime, holding a view id and a bindClick flag that is false unless
 * set.
 */
package com.pelnotia.gamebox.base.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BindView
{
    int value();

    boolean bindClick() default false;
}
