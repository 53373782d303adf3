package com.zallavik.blockpuzzle.summer;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
	
	public Manifest() {}
	
	public static final class permission {
		/**
		 * The value is the package name followed by ".permission.C2D_MESSAGE".
		 */
		public static final String C2D_MESSAGE = "com.zallavik.blockpuzzle.summer.permission.C2D_MESSAGE";
	}
	
}
