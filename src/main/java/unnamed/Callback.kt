package unnamed

import rx.Observer

/**
 * An Observer that gets each value in onResult and the end of the stream in onComplete.
 */
interface Callback<T> : Observer<T> {
    fun onResult(result: T)

    fun onComplete()

    /**
     * onError stays abstract, so implementers still have to handle failures.
     */
    override fun onNext(value: T) = onResult(value)

    override fun onCompleted() = onComplete()
}
