package com.dravilix.base.utils.executor;

/**
 * A Runnable handed to a TaskExecutor's pool.
 */
public abstract class PoolRunnable implements Runnable {
}
