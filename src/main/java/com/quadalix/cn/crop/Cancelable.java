/*
 * Contract for a background task that a caller can block on until it ends, read a result from, or
 * ask to stop.
 */
package com.quadalix.cn.crop;

import java.util.concurrent.ExecutionException;

public abstract interface Cancelable<T> {
  public abstract void await() throws InterruptedException;

  public abstract T get() throws InterruptedException, ExecutionException;

  public abstract boolean requestCancel();
}
