/*
 * Static helpers for reading, writing and repeatedly acting on an AtomicReference.
 */
package kotlinx.coroutines.internal;

import kotlin.jvm.functions.Function2;

import java.util.concurrent.atomic.AtomicReference;

public final class Concurrent_commonKt {
    public static /* synthetic */ void getValue$annotations(AtomicReference from) {
    }

    public static final <T> T getValue(AtomicReference<T> reference) {
        return reference.get();
    }

    /**
     * Keeps calling action with the reference and its current value; the loop ends only if action
     * throws.
     */
    public static final <T> void loop(AtomicReference<T> reference, Function2 action) {
        while (true) {
            action.invoke(reference, getValue(reference));
        }
    }

    public static final <T> void setValue(AtomicReference<T> reference, T value) {
        reference.set(value);
    }
}
