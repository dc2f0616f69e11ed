/*
 * Supplies a single value on demand; JsonRequest returns that value in place of its decoded text
 * when one is set.
 */
package com.selnofen;

public interface ValueProvider<T> {
    public abstract T get();
}
