/*
 * Stand-in for KT's store in-app purchase library (see KTInAppActivity); nothing reads it here.
 */
package com.kt.olleh.inapp.net;

public class Response {
}
