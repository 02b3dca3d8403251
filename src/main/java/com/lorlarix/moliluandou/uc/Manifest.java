/*
 * Holds custom permission names as nested static string constants.
 */
package com.lorlarix.moliluandou.uc;

public final class Manifest {
	
	public static final class permission {
		
		public static final String JPUSH_MESSAGE =
			"com.lorlarix.moli.permission.JPUSH_MESSAGE";
		
	}
	
}
