/*
 * Paycenter.init passes one such callback to PayPluginManager and to every channel it starts.
 */
package com.welteno;

/**
 * Receives the pay center's results, e.g. {'event':'pay','result':'fail'}.
 */
public interface IPayPluginCallback {
	void onPaycenterCallback(String params);
}
