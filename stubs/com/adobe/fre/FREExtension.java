/*
 * Stand-in for the Adobe AIR runtime's extension interface: on a device the runtime supplies it.
 */
package com.adobe.fre;

/** The class the AIR runtime loads first; it hands out the extension's context. */
public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
