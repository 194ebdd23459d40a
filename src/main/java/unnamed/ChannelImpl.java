package unnamed;

final class ChannelImpl<E> extends JobSupport implements CompletableDeferred<E> {
    public ChannelImpl(Job delegate) {
        super(true);
        U(delegate);
    }

    @Override
    public boolean completeExceptionally(Throwable exception) {
        // Failure is stored as a CompletedExceptionally wrapper so it can be told apart from a
        // normal completion value passed to the same method.
        return d0(new CompletedExceptionally(exception, false, 2, null));
    }

    @Override
    public boolean complete(E element) {
        return d0(element);
    }

    @Override
    public boolean O() {
        return true;
    }

    @Override
    public Object await(Continuation<? super E> continuation) {
        Object result = p(continuation);
        // The result of this call is discarded.
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        return result;
    }

}
