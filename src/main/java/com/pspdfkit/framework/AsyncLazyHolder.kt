/*
 * Holds a single value that arrives later and hands it to callers that may ask for it before it
 * exists. setValue keeps the first value and pushes it into a ReplaySubject that then completes,
 * so subscribers that come later still receive it. observeValue and subscribeOptionally either use
 * the stored value directly or wait on that subject and deliver on the Android main thread.
 * Pending deliveries are tracked in a CompositeDisposable, and reset cancels them and swaps in a
 * fresh subject.
 */
package com.pspdfkit.framework

import android.annotation.SuppressLint

import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.exceptions.Exceptions
import io.reactivex.observers.DisposableMaybeObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject

import java.util.concurrent.Executors

import com.pspdfkit.utils.PdfLog

class AsyncLazyHolder<T : Any> {

    private var value: T? = null
    private val scheduler: Scheduler = Schedulers.single()
    private val disposables = CompositeDisposable()
    private var errorHandler: Consumer<Throwable>? = null
    private var subject: ReplaySubject<T> = ReplaySubject.create(1)

    fun setValue(value: T) {
        // Only the first value after construction or reset is kept; later calls return here.
        if (this.value != null) return
        this.value = value
        if (subject.hasComplete()) {
            // If the subject completed, we can ignore any further values:
            return
        }
        subject.onNext(value)
        subject.onComplete()
    }

    fun getValue(): T? {
        return this.value
    }

    fun observeValue(): Single<T> {
        val value = this.value
        return if (value != null) {
            Single.just(value)
        } else {
            // If reset runs before a value arrives, the old subject completes empty and this
            // Single fails with NoSuchElementException.
            subject.firstOrError().subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread())
        }
    }

    fun requireValue(): T {
        val value = this.value
        checkState(value != null, "lazy object was null")
        return value!!
    }

    fun hasValue(): Boolean {
        return value != null
    }

    @SuppressLint("CheckResult")
    fun subscribe(function: ValueApplier<T>) {
        subscribeOptionally(function, false)
    }

    @SuppressLint("CheckResult")
    fun subscribeOptionally(function: ValueApplier<T>, forceMainThread: Boolean) {
        val errorHandler = this.errorHandler
        val value = this.value
        // The value is applied synchronously on the calling thread only when it exists, the caller
        // did not force the main thread, nothing is observing the subject and
        // FeatureSupport.isSupported() returns true; for example, forceMainThread=true always goes
        // through the subject, even when a value is stored.
        if (value != null && !forceMainThread &&
                // The value is applied immediately only while nobody else is observing the subject.
                !subject.hasObservers() && FeatureSupport.isSupported()) {
            function.apply(value)
        } else {
            // Otherwise use the provided scheduler:
            disposables.add(subject.firstElement()
                                    .subscribeOn(scheduler)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(ErrorHandlingObserver(function, errorHandler)))
        }
    }

    /**
     * Resets this holder.
     */
    fun reset() {
        value = null
        // Pending appliers are disposed before the old subject completes, so none of them runs
        // after reset.
        disposables.clear()
        subject.onComplete() // Complete the old subject.
        subject = ReplaySubject.create(1)
    }

    /**
     * Applies the delivered value. If the applier throws, the exception goes to the error handler
     * when one was given and is rethrown otherwise.
     */
    private class ErrorHandlingObserver<T : Any>(private val function: ValueApplier<T>, private val errorHandler: Consumer<Throwable>?) : DisposableMaybeObserver<T>() {
        override fun onError(e: Throwable) {
            PdfLog.e("PSPDFKit", e, e.message)
        }

        override fun onComplete() {
            // Ignored.
        }

        override fun onSuccess(value: T) {
            try {
                this.function.apply(value)
            } catch (e: Throwable) {
                // If we have an error handler, call it.
                val handler = this.errorHandler ?: throw e
                try {
                    handler.accept(e)
                } catch (e2: Throwable) {
                    // Fatal errors are rethrown; any other failure of the handler is logged and
                    // swallowed.
                    Exceptions.throwIfFatal(e2)
                    // Ignore any exceptions thrown by user provided error handler.
                    PdfLog.w("PSPDFKit", e2, "Custom error handler illegally threw unhandled exception.")
                }
            }
        }
    }

    /**
     * Interface to be used with [AsyncLazyHolder.subscribe].
     * @param <T> The type of the value hold by the [AsyncLazyHolder].
     */
    interface ValueApplier<T> {
        fun apply(value: T)
    }
}
