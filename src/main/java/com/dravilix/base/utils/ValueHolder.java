/*
 * Mutable single-value box whose public field any holder of the reference can read or replace.
 */
package com.dravilix.base.utils;

public class ValueHolder<T> {
    public T value;

    public ValueHolder() {
    }

    public ValueHolder(T v) {
        value = v;
    }
}
