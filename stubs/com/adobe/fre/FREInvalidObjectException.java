/*
 * Stand-in for the Adobe AIR runtime's FREInvalidObjectException: on a device the runtime supplies it.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
}
