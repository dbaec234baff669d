/*
 * Stand-in for the Adobe AIR runtime's FRETypeMismatchException: on a device the runtime supplies it.
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
}
