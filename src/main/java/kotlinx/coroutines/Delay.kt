/*
 * Suspends the calling coroutine for timeMillis without blocking a thread, by scheduling a
 * cancellable continuation on the context's Delay.
 */
package kotlinx.coroutines

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

suspend fun delay(timeMillis: Long) {
    if (timeMillis <= 0) return // don't delay
    return suspendCoroutineUninterceptedOrReturn { uCont ->
        val cont = CancellableContinuationImpl(uCont.intercepted(), MODE_CANCELLABLE)
        cont.initCancellability()
        // Long.MAX_VALUE waits forever, so nothing is scheduled
        if (timeMillis < Long.MAX_VALUE) {
            cont.context.delay.scheduleResumeAfterDelay(timeMillis, cont)
        }
        cont.getResult()
    }
}

/**
 * The dispatcher serves as the timer only when it implements Delay; otherwise DefaultDelay
 * schedules the resume.
 */
internal val CoroutineContext.delay: Delay get() = get(ContinuationInterceptor) as? Delay ?: DefaultDelay
