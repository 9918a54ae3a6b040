/*
 * Fills view fields marked with BindView by walking the target's class chain, collecting declared
 * fields from the runtime class upward until stopClass. It then looks up each annotated field's id
 * in sourceView or, when sourceView is null, in the target Activity. Fields that already hold a
 * value are skipped, so a second call does not overwrite earlier injections. When the target is
 * also a View.OnClickListener and the annotation allows it, each found view gets the target as its
 * click listener.
 */
package com.pelnotia.gamebox.base.common;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewInjector {

    /**
     * Stopping at the direct superclass means only fields declared in the activity's own class are
     * injected.
     */
    public static void injectFields(Activity activity) {
        injectFields(activity, activity.getClass().getSuperclass());
    }

    public static void injectFields(Activity activity, Class<?> lastSuperClass) {
        injectFields(activity, lastSuperClass, null);
    }

    public static void injectFields(Object target, Class<?> stopClass, View sourceView) {
        if (sourceView == null && !(target instanceof Activity))
            throw new RuntimeException("target must be Activity or its subclass when sourceView is null");

        List<Field> fieldList = new ArrayList<>();
        Class<?> clazz = target.getClass();
        // stopClass must lie on the target's class chain; neither it nor any class above it
        // contributes fields.
        while (!clazz.equals(stopClass)) {
            Field[] fields = clazz.getDeclaredFields();
            if (fields != null && fields.length > 0) {
                Collections.addAll(fieldList, fields);
            }
            clazz = clazz.getSuperclass();
        }

        for (Field field : fieldList) {
            try {
                // 设置可访问
                field.setAccessible(true);
                // 如果已经被注入，则跳过
                if (field.get(target) != null) {
                    continue;
                }

                BindView bindView = field.getAnnotation(BindView.class);
                if (bindView != null) {
                    int resId = bindView.value();
                    View view;

                    if (sourceView != null) {
                        view = sourceView.findViewById(resId);
                    } else {
                        view = ((Activity) target).findViewById(resId);
                    }

                    if (view != null) {
                        if (target instanceof View.OnClickListener && bindView.bindClick()) {
                            view.setOnClickListener((View.OnClickListener) target);
                        }
                    }

                    field.set(target, view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
