package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Reads with the declared type's adapter; writes each value with the adapter of its runtime class
 * when that class is more specific than the declared type.
 */
final class TypeAdapterRuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final Gson gson;
    private final TypeAdapter<T> delegate;
    private final Type type;

    TypeAdapterRuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        // Reading uses only the declared type, since the JSON carries no runtime class.
        return delegate.read(in);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter<T> adapter = delegate;
        // Only a Class or TypeVariable declared type switches adapters; a field declared Base
        // holding a Sub writes Sub's fields, and null keeps the declared adapter.
        if (value != null && value.getClass() != type && (type instanceof Class || type instanceof TypeVariable)) {
            adapter = (TypeAdapter<T>) gson.getAdapter(value.getClass());
        }
        adapter.write(out, value);
    }
}
