/*
 * A one-method callback; AdAgent passes each load's filled flag through it.
 */
package ybad;

public interface ResultCallback<T> {
    void onResult(T result);
}
