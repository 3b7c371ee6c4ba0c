package dispatch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.LimitedDispatcher
import kotlinx.coroutines.internal.checkParallelism

/**
 * Base class for coroutine dispatchers. A dispatcher is the [ContinuationInterceptor]
 * element of a coroutine context.
 */
public abstract class CoroutineDispatcher :
    AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
    /**
     * Returns true if execution should be dispatched via [dispatch]. Always true by default.
     */
    public open fun isDispatchNeeded(context: CoroutineContext): Boolean = true

    /**
     * Validates [parallelism] and returns a [LimitedDispatcher] view of this dispatcher
     * with that parallelism.
     */
    public open fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        // The parallelism value is checked before any wrapper is built.
        parallelism.checkParallelism()
        return LimitedDispatcher(this, parallelism)
    }

    /**
     * Dispatches execution of a runnable [block] in the given [context].
     */
    public abstract fun dispatch(context: CoroutineContext, block: Runnable)

    /**
     * Dispatches [block] in the given [context]; delegates to [dispatch] by default.
     */
    internal open fun dispatchYield(context: CoroutineContext, block: Runnable) = dispatch(context, block)

    /**
     * This is final, so every intercepted continuation is a DispatchedContinuation, which the cast
     * in releaseInterceptedContinuation relies on.
     */
    final override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
        DispatchedContinuation(this, continuation)

    final override fun releaseInterceptedContinuation(continuation: Continuation<*>) {
        // Continuations handed back here were wrapped by interceptContinuation.
        @Suppress("UNCHECKED_CAST")
        (continuation as DispatchedContinuation<*>).t()
    }

    /**
     * This uses ContinuationInterceptor's lookup, which understands polymorphic keys. A lookup by
     * either ContinuationInterceptor or CoroutineDispatcher.Key therefore finds this element.
     */
    public override fun <T : CoroutineContext.Element> get(key: CoroutineContext.Key<T>): T? =
        super<ContinuationInterceptor>.get(key)


    /**
     * The removal uses the same polymorphic key handling as get, so removing by either key drops
     * this element.
     */
    public override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext =
        super<ContinuationInterceptor>.minusKey(key)

    override fun toString(): String = "$classSimpleName@$hexAddress"

    /**
     * Key for [ContinuationInterceptor] elements that are [CoroutineDispatcher]s.
     */
    @ExperimentalStdlibApi
    public companion object Key : AbstractCoroutineContextKey<ContinuationInterceptor, CoroutineDispatcher>(
        ContinuationInterceptor,
        { it as? CoroutineDispatcher })
}
