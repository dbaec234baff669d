/*
 * Stand-in for SKT's store in-app purchase library (see IAPActivity); nothing reads its fields here.
 */
package com.feelingk.iap.net;

public class ItemUse {
}
