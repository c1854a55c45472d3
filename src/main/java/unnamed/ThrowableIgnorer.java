/*
 * Supplies two shared Kotlin one-argument functions that throw when given a null Throwable and
 * otherwise return null; invoke branches on variant.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * One-argument function that requires a non-null {@link Throwable} and ignores it, returning {@code null}.
 */
public final class ThrowableIgnorer extends Lambda implements Function1 {
	public static final ThrowableIgnorer ignoreFirst = new ThrowableIgnorer(0);
	public static final ThrowableIgnorer ignoreSecond = new ThrowableIgnorer(1);

	public final int variant;

	public ThrowableIgnorer(int variant) {
		// Arity 1 passed to Lambda matches Function1.
		super(1);
		this.variant = variant;
	}

	@Override
	public final Object invoke(Object throwable) {
		switch (this.variant) {
			case 0: {
				// The cast runs first, so a non-Throwable argument fails with ClassCastException.
				Intrinsics.checkNotNullParameter(((Throwable) throwable), "it");
				return null;
			}
			case 1: {
				Intrinsics.checkNotNullParameter(((Throwable) throwable), "it");
				return null;
			}
		}
		// Any variant other than 0 or 1 throws NullPointerException here.
		throw null;
	}
}
