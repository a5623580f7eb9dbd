package com.garvitor.common.networking;

import com.garvitor.common.logger.Logger;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ResponseFuture<T> implements Future<T> {
	
	private static final Logger log = Logger.getLogger();
	
	private volatile T response;
	private volatile boolean cancelled = false;
	private final CountDownLatch responseLatch;
	private final ConcurrentMap<Long, ResponseFuture<T>> futurePool;
	final private Long id;
	
	/**
	 * Initializes the future with the given {@code Long} id.
	 * @param id
	 * */
	public ResponseFuture(Long id, ConcurrentMap<Long, ResponseFuture<T>> futurePool) {
		this.id = id;
		this.responseLatch = new CountDownLatch(1);
		this.futurePool = futurePool;
	}
	
	public Long getId() {
		return this.id;
	}
	
	/**
	 * Attempts to cancel the execution of the task.<br>
	 * Releases waiting threads, marks the future as cancelled and removes it from the pool.
	 * @return false if already done, otherwise whether the future is still not done after cancelling
	 * */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		if(this.isDone())
			return false; // can't cancel something that's done already
		
		this.responseLatch.countDown(); // countdown to notify cancellation
		this.cancelled = true; // cancelled is set to true
		
		// remove self from pool
		this.futurePool.remove(getId());
		
		return (false == isDone());
	}

	@Override
	public boolean isCancelled() {
		return this.cancelled;
	}

	@Override
	public boolean isDone() {
		return this.responseLatch.getCount() == 0;
	}

	/**
	 * Block thread until the result is yielded, then return result.
	 * If the thread awaiting this future is externally interrupted,
	 * an {@code InterruptedException} is thrown.
	 * @throws InterruptedException if at any point the current thread is interrupted.
	 * Prevailing {@code ResponseFuture} is removed from the futurePool.
	 */
	@Override
	public T get() throws InterruptedException {
		try {
			this.responseLatch.await();
		} catch (InterruptedException e) {
			this.futurePool.remove(this.getId()); // remove self from pool
			throw e;
		}
		return response;
	}

	/**
	 * Block thread until either the result is yielded, or the thread times out.
	 * If the thread awaiting this future is externally interrupted,
	 * an {@code InterruptedException} is thrown. If timeout occurs before
	 * a result was committed, {@code null} is returned.
	 * @throws InterruptedException if at any point the current thread is interrupted.
	 * Prevailing {@code ResponseFuture} is removed from the futurePool.
	 */
	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException{
		try {
			this.responseLatch.await(timeout, unit);
		} catch (InterruptedException e) {
			this.futurePool.remove(this.getId()); // remove self from pool
			throw e;
		}
		return response;
	}
	
	/**
	 * Sets the future's result and notifies all blocking threads.
	 * @param response
	 */
	public void commit(T response) {
		this.response = response;
		this.responseLatch.countDown();
		
		// remove self from pool
		this.futurePool.remove(getId());
	}

}
