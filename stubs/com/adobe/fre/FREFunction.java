/*
 * Stand-in for the Adobe AIR runtime's native function interface: on a device the runtime supplies it.
 */
package com.adobe.fre;

/** A function that ActionScript calls by the name its context registers it under. */
public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
