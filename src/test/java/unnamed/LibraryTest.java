/*
 * Plain JUnit tests for three helpers: a Gson type adapter factory for collections, the toArray
 * functions of CollectionToArrayKt and NamedRunnable. Gson is built with CollectionAdapterFactory
 * backed by a ConstructorConstructor that has no instance creators, so list types are read and
 * written through it. The toArray tests use sized collections whose size() differs from what their
 * iterator yields, to check that the copy follows the iterator.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LibraryTest {
    static class Animal {
        String name;

        Animal(String name) {
            this.name = name;
        }
    }

    static class Dog extends Animal {
        boolean barks = true;

        Dog(String name) {
            super(name);
        }
    }

    private final Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new CollectionAdapterFactory(new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList())))
            .create();

    @Test
    public void collectionsReadInOrderAndWriteEachElementWithItsOwnAdapter() {
        Type strings = new TypeToken<List<String>>() {}.getType();
        // Nulls inside the array keep their positions, and a JSON null yields a null list rather
        // than an empty one.
        assertEquals(Arrays.asList("a", null, "b"), gson.fromJson("[\"a\", null, \"b\"]", strings));
        assertNull(gson.fromJson("null", strings));

        Type animals = new TypeToken<List<Animal>>() {}.getType();
        List<Animal> list = Arrays.asList(new Dog("Rex"), new Animal("Tom"));
        // Each element is written with the adapter for its runtime class, so Rex's barks field
        // appears even though the declared element type is Animal.
        assertEquals("[{\"barks\":true,\"name\":\"Rex\"},{\"name\":\"Tom\"}]", gson.toJson(list, animals));
    }

    /**
     * A collection whose size() disagrees with what its iterator yields, as when it changes while
     * it is copied.
     */
    private static Collection<Object> sized(int size, Object... elements) {
        return new AbstractCollection<Object>() {
            @Override
            public Iterator<Object> iterator() {
                return Arrays.asList(elements).iterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Test
    public void toArrayCopiesWhatTheIteratorYields() {
        assertArrayEquals(new Object[]{"a", "b"}, CollectionToArrayKt.toArray(Arrays.asList("a", "b")));
        // size() claims 5 but the iterator yields 2, so the result is trimmed to 2 elements.
        assertArrayEquals(new Object[]{"a", "b"}, CollectionToArrayKt.toArray(sized(5, "a", "b")));
        // size() claims 1 but 3 elements come out, so the array grows to hold all of them.
        assertArrayEquals(new Object[]{"a", "b", "c"}, CollectionToArrayKt.toArray(sized(1, "a", "b", "c")));
    }

    @Test
    public void toArrayIntoAGivenArray() {
        String[] large = {"x", "x", "x", "x"};
        // The given array is large enough, so it is filled and returned; the slot after the last
        // element is set to null and later slots keep their x.
        assertSame(large, CollectionToArrayKt.toArray(Arrays.asList("a", "b"), large));
        assertArrayEquals(new String[]{"a", "b", null, "x"}, large);

        // A String[] that is too small is replaced by a new array with the same component type,
        // grown here to 3 elements.
        Object[] grown = CollectionToArrayKt.toArray(sized(1, "a", "b", "c"), new String[0]);
        assertEquals(String[].class, grown.getClass());
        assertArrayEquals(new String[]{"a", "b", "c"}, grown);
        // size() claims 3 but only 1 element comes out, so the new array is trimmed to one.
        assertArrayEquals(new String[]{"a"}, CollectionToArrayKt.toArray(sized(3, "a"), new String[0]));

        // A null destination array throws NullPointerException.
        assertThrows(NullPointerException.class, () -> CollectionToArrayKt.toArray(Arrays.asList("a"), null));
    }

    @Test
    public void aNamedRunnableRunsUnderItsNameAndRestoresTheOldOne() {
        Thread thread = Thread.currentThread();
        String before = thread.getName();
        String[] seen = new String[1];
        // The pattern is formatted with its arguments, so backend and 2 give the thread name
        // OkHttp backend #2 while execute runs.
        new NamedRunnable("OkHttp %s #%d", "backend", 2) {
            @Override
            protected void execute() {
                seen[0] = Thread.currentThread().getName();
            }
        }.run();
        assertEquals("OkHttp backend #2", seen[0]);
        assertEquals(before, thread.getName());

        NamedRunnable failing = new NamedRunnable("failing") {
            @Override
            protected void execute() {
                throw new IllegalStateException();
            }
        };
        // The old thread name is restored even when execute throws, and the exception still
        // propagates to the caller.
        assertThrows(IllegalStateException.class, failing::run);
        assertEquals(before, thread.getName());
    }
}
