/*
 * Checks that both ThrowableIgnorer members, called as one-argument functions, return null for a
 * throwable and throw NullPointerException for null.
 */
package unnamed

import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ThrowableIgnorerTest {
    @Test
    fun takesANonNullThrowableAndReturnsNull() {
        for (ignorer in listOf(ThrowableIgnorer.ignoreFirst, ThrowableIgnorer.ignoreSecond)) {
            // The cast is unchecked, so a mismatched function type fails only when called.
            @Suppress("UNCHECKED_CAST")
            val function = ignorer as (Throwable?) -> Any?
            assertNull(function(IllegalStateException()))
            assertThrows(NullPointerException::class.java) { function(null) }
        }
    }
}
