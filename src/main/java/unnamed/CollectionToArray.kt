/*
 * Copies a collection into an array and treats its size only as a starting length. If the iterator
 * yields fewer elements the result is trimmed, and if it yields more the array grows through
 * newCapacity. The second overload fills the caller's array when it is large enough.
 */
package unnamed

import java.util.Arrays

private val EMPTY_ARRAY = arrayOf<Any?>()

fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY_ARRAY
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return EMPTY_ARRAY
    var arrayOfNulls = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        // Example: size is 4 but there are six elements. After the fourth, hasNext is true, so the
        // array grows to (4*3+1) ushr 1 = 6 and ends full. With only two elements it is trimmed to
        // length 2.
        arrayOfNulls[index++] = iterator.next()
        if (index < arrayOfNulls.size) {
            if (!iterator.hasNext()) {
                return Arrays.copyOf(arrayOfNulls, index)
            }
        } else {
            if (!iterator.hasNext()) {
                return arrayOfNulls
            }
            arrayOfNulls = Arrays.copyOf(
                arrayOfNulls,
                newCapacity(
                    index
                )
            )
        }
    }
}

fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    var arrayOfNulls = if (size <= array.size) {
        array
    } else {
        // A caller array that is too small is replaced by a new one of the same component type,
        // sized to the collection.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var index = 0
    while (true) {
        arrayOfNulls[index++] = iterator.next()
        if (index < arrayOfNulls.size) {
            if (!iterator.hasNext()) {
                if (arrayOfNulls === array) {
                    // When the caller's array has spare room, the slot after the last element is
                    // set to null instead of trimming.
                    array[index] = null
                    return array
                }
                return Arrays.copyOf(arrayOfNulls, index)
            }
        } else {
            if (!iterator.hasNext()) {
                return arrayOfNulls
            }
            arrayOfNulls = Arrays.copyOf(
                arrayOfNulls,
                newCapacity(
                    index
                )
            )
        }
    }
}

// Grows the capacity by about half, capped just below Int.MAX_VALUE.
private fun newCapacity(size: Int): Int {
    var newSize = (size * 3 + 1) ushr 1
    if (newSize <= size) {
        if (size >= 2147483645) {
            throw OutOfMemoryError()
        }
        newSize = 2147483645
    }
    return newSize
}
