/*
 * A single hook that lets an object claim a back press; DefaultActivityCallback returns false.
 */
package com.pelnotia.gamebox.base.lifecycle;

public interface BackPressHandler {
    boolean interceptBackPress();
}
