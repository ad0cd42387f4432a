/*
 * Defines a cancellation callback that receives the cause; UserSupplied wraps a Kotlin function
 * and forwards each invocation to it.
 */
package kotlinx.coroutines;

import kotlin.jvm.functions.Function1;

public interface CancelHandler extends NotCompleted {
    void invoke(Throwable cause);

    final class UserSupplied implements CancelHandler {
        private final Function1 handler;

        public UserSupplied(Function1 handler) {
            this.handler = handler;
        }

        @Override
        public void invoke(Throwable cause) {
            this.handler.invoke(cause);
        }

        @Override
        public String toString() {
            // The debug label combines the wrapped function's simple class name with this
            // wrapper's hex address.
            return "CancelHandler.UserSupplied[" + DebugStringsKt.getClassSimpleName(this.handler) + "@" + DebugStringsKt.getHexAddress(this) + ']';
        }
    }
}
