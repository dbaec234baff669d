/*
 * Stand-in for the Adobe AIR runtime's FREWrongThreadException: on a device the runtime supplies it.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
}
