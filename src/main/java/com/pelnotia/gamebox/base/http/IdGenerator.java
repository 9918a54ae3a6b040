/*
 * Hands out consecutive ids by returning the value and then incrementing it: new IdGenerator(1)
 * yields 1, 2, 3.
 */
package com.pelnotia.gamebox.base.http;

public class IdGenerator {
    private int value;

    public IdGenerator(int value) {
        this.value = value;
    }

    // 非线程安全
    public int nextId() {
        return value++;
    }
}
