package unnamed;

import j.n.b.l_2;
import j.n.c.g_2;
import j.n.c.h_2;

/**
 * One-argument function that requires a non-null {@link Throwable} and ignores it, returning {@code null}.
 */
public final class ThrowableIgnorer extends h_2 implements l_2 {
	public static final ThrowableIgnorer ignoreFirst = new ThrowableIgnorer(0);
	public static final ThrowableIgnorer ignoreSecond = new ThrowableIgnorer(1);

	public final int variant;

	public ThrowableIgnorer(int variant) {
		super(1);
		this.variant = variant;
	}

	@Override
	public final Object c(Object throwable) {
		switch (this.variant) {
			case 0: {
				g_2.f(((Throwable) throwable), "it");
				return null;
			}
			case 1: {
				g_2.f(((Throwable) throwable), "it");
				return null;
			}
		}
		throw null;
	}
}
