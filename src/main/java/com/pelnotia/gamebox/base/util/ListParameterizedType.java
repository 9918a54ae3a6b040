/*
 * Describes the generic type ArrayList<elementType> for reflection, letting GsonUtils.fromJsonList
 * ask Gson for a typed list; its owner type is null.
 */
package com.pelnotia.gamebox.base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

final class ListParameterizedType implements ParameterizedType {
    final Class elementType;

    ListParameterizedType(Class elementType) {
        this.elementType = elementType;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return new Type[]{elementType};
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return ArrayList.class;
    }
}
