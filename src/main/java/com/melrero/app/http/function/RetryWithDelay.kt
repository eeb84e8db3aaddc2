/*
 * A retryWhen handler: each error becomes either a timer whose tick resubscribes the source or,
 * once past the limit, the error itself.
 */
package com.melrero.app.http.function

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit

/**
 * Retries a failed request a few times after a delay, then lets the error pass on.
 */
class RetryWithDelay(private val maxRetries: Int = 3, private val delayMillis: Long = 1000) :
        Function<Observable<Throwable>, ObservableSource<*>> {

    /**
     * The count is never reset, so one instance serves one request. With the defaults, failures 1
     * to 3 retry after 1 s and the 4th is passed on.
     */
    private var retryCount = 0

    override fun apply(attempts: Observable<Throwable>): ObservableSource<*> = attempts.flatMap {
        if (++retryCount <= maxRetries) Observable.timer(delayMillis, TimeUnit.MILLISECONDS) else Observable.error<Any>(it)
    }
}
