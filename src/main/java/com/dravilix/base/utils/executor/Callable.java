/*
 * Redeclares the standard Callable so this package's FutureTask can require this type.
 */
package com.dravilix.base.utils.executor;

public interface Callable<V> extends java.util.concurrent.Callable<V> {
	V call() throws Exception;
}
