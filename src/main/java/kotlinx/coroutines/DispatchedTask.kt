/*
 * Routes a DispatchedTask's resumption either through its dispatcher or straight into the delegate
 * continuation. dispatch picks the path from the mode. resume turns the task's stored state into a
 * Result and delivers it, switching thread context when asked. resumeUnconfined runs tasks whose
 * dispatcher declines to dispatch on a thread-local event loop, so nested resumes queue up instead
 * of recursing.
 */
package kotlinx.coroutines

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext

internal fun <T> DispatchedTask<T>.dispatch(mode: Int) {
    val delegate = this.delegate
    // MODE_UNDISPATCHED always bypasses the dispatcher.
    val undispatched = mode == MODE_UNDISPATCHED
    if (!undispatched && delegate is DispatchedContinuation<*> && mode.isCancellableMode == resumeMode.isCancellableMode) {
        // dispatch directly using this instance's Runnable implementation
        val dispatcher = delegate.dispatcher
        val context = delegate.context
        if (dispatcher.isDispatchNeeded(context)) {
            dispatcher.dispatch(context, this)
        } else {
            // no dispatch needed: run in place on the unconfined event loop
            resumeUnconfined()
        }
    } else {
        // undispatched mode, another delegate or another cancellability: resume the delegate directly
        resume(delegate, undispatched)
    }
}

/**
 * MODE_CANCELLABLE and MODE_CANCELLABLE_REUSABLE both count as cancellable, so they can share the
 * direct dispatch path.
 */
internal val Int.isCancellableMode get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

internal val Int.isReusableMode get() = this == MODE_CANCELLABLE_REUSABLE

@Suppress("UNCHECKED_CAST")
internal fun <T> DispatchedTask<T>.resume(delegate: Continuation<T>, useMode: Boolean) {
    // An exceptional state becomes Result.failure, and any other state is read as a success value.
    val state = takeState()
    val exception = getExceptionalResult(state)
    val result = if (exception != null) Result.failure(exception) else Result.success(getSuccessfulResult<T>(state))
    if (useMode) {
        // resume in the continuation's own thread context
        val dispatched = delegate as DispatchedContinuation<T>
        val continuation = dispatched.continuation
        val countOrElement = dispatched.countOrElement
        val context = continuation.context
        val oldValue = updateThreadContext(context, countOrElement)
        // NO_THREAD_ELEMENTS means no element changed the thread context, so there is no
        // undispatched completion to track.
        val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
            continuation.updateUndispatchedCompletion(context, oldValue)
        } else {
            null
        }
        try {
            dispatched.continuation.resumeWith(result)
        } finally {
            // The context is restored here when there is no undispatched completion or its
            // clearThreadContext returns true; otherwise that completion is left to restore it.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                restoreThreadContext(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

private fun DispatchedTask<*>.resumeUnconfined() {
    val eventLoop = ThreadLocalEventLoop.eventLoop
    if (eventLoop.isUnconfinedLoopActive) {
        // loop already running: queue the task on it
        eventLoop.dispatchUnconfined(this)
    } else {
        // Was not active -- run event loop until all unconfined tasks are executed
        eventLoop.incrementUseCount(unconfined = true)
        // The use count marks the unconfined loop as active for this run, so resumes triggered
        // inside it take the queueing branch.
        try {
            resume(delegate, useMode = true)
            while (true) {
                if (!eventLoop.processUnconfinedEvent()) break
            }
        } catch (e: Throwable) {
            // A throwable from this task or a queued one goes to handleFatalException, and the use
            // count is released in finally either way.
            handleFatalException(e)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}
