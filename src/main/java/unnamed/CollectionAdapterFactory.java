/*
 * Gson type adapter factory that serializes any Collection type as a JSON array and deserializes
 * it back. create() accepts only Collection types and finds their element type. It looks up that
 * element's adapter from Gson and gets a constructor for the concrete collection type. These go
 * into a CollectionAdapter, which writes or reads each element in turn through the wrapped element
 * adapter.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Adapt a homogeneous collection of objects.
 */
public final class CollectionAdapterFactory implements TypeAdapterFactory {
    /**
     * Supplies the ObjectConstructor used to build an empty instance of the requested collection
     * type when reading.
     */
    private final ConstructorConstructor objectConstructor;

    public CollectionAdapterFactory(ConstructorConstructor objectConstructor) {
        this.objectConstructor = objectConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();

        Class<? super T> rawType = typeToken.getRawType();
        // Returning null tells Gson that this factory does not handle the type, so Gson asks the
        // next registered factory.
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }

        // For a raw collection with no type argument, Gson resolves the element type to Object.
        Type elementType = $Gson$Types.getCollectionElementType(type, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(elementType));
        // Chosen per requested type, so an ArrayList, a Set or an interface type each get a
        // matching concrete instance.
        ObjectConstructor<T> constructor = objectConstructor.get(typeToken);

        @SuppressWarnings({"unchecked", "rawtypes"}) // create() doesn't define a type parameter
        TypeAdapter<T> result = new CollectionAdapter(gson, elementType, elementTypeAdapter, constructor);
        return result;
    }

    private static final class CollectionAdapter<E> extends TypeAdapter<Collection<E>> {
        private final TypeAdapter<E> elementAdapter;
        private final ObjectConstructor<? extends Collection<E>> objectConstructor;

        public CollectionAdapter(Gson gson, Type elementType, TypeAdapter<E> elementAdapter,
                                 ObjectConstructor<? extends Collection<E>> objectConstructor) {
            // The element adapter is wrapped together with the declared element type, and all
            // element reads and writes go through the wrapper.
            this.elementAdapter =
                    new TypeAdapterRuntimeTypeWrapper<E>(gson, elementAdapter, elementType);
            this.objectConstructor = objectConstructor;
        }

        @Override
        public void write(JsonWriter out, Collection<E> collection) throws IOException {
            writeCollection(out, collection);
        }

        @Override
        public Collection<E> read(JsonReader reader) throws IOException {
            // A JSON null is consumed and read as a null collection, not an empty one.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }

            // A fresh collection is built on every read. Each array element, including a JSON
            // null, is handed to the element adapter and its result is added as is.
            Collection<E> collection = objectConstructor.construct();
            reader.beginArray();
            while (reader.hasNext()) {
                E instance = elementAdapter.read(reader);
                collection.add(instance);
            }
            reader.endArray();
            return collection;
        }

        public void writeCollection(JsonWriter writer, Collection<E> collection) throws IOException {
            // A null collection is written as JSON null, matching how read() treats null.
            if (collection == null) {
                writer.nullValue();
                return;
            }

            writer.beginArray();
            for (E element : collection) {
                elementAdapter.write(writer, element);
            }
            writer.endArray();
        }
    }
}
