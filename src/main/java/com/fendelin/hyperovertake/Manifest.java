/*
 * Exposes one permission name as a compile-time string constant, inlined wherever referenced.
 */
package com.fendelin.hyperovertake;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.fendelin.infiniteovertakehyper.permission.C2D_MESSAGE";
	}
}
