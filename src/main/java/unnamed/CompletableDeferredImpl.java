/*
 * Kotlin-coroutines CompletableDeferred built on JobSupport. A value or an exception is delivered
 * once through makeCompleting. await, getCompleted and onAwait read that outcome back through
 * JobSupport's internal methods, with unchecked casts to E.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.CompletableDeferred;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.selects.SelectClause1;

final class CompletableDeferredImpl<E> extends JobSupport implements CompletableDeferred<E> {
    public CompletableDeferredImpl(Job parent) {
        // true creates the job already active. initParentJob then links it to the parent job.
        super(true);
        initParentJob(parent);
    }

    @Override
    public boolean completeExceptionally(Throwable exception) {
        // false marks the exception as not yet handled. The return value is false when the job had
        // already completed.
        return makeCompleting$kotlinx_coroutines_core(new CompletedExceptionally(exception, false));
    }

    @Override
    public boolean complete(E element) {
        return makeCompleting$kotlinx_coroutines_core(element);
    }

    @Override
    public boolean getOnCancelComplete$kotlinx_coroutines_core() {
        // true makes cancelling this job complete it at once, since there is no body to wait for.
        return true;
    }

    @Override
    public Object await(Continuation<? super E> continuation) {
        Object result = awaitInternal((Continuation<Object>) continuation);
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E getCompleted() {
        return (E) getCompletedInternal$kotlinx_coroutines_core();
    }

    @SuppressWarnings("unchecked")
    @Override
    public SelectClause1<E> getOnAwait() {
        return (SelectClause1<E>) getOnAwaitInternal();
    }

}
