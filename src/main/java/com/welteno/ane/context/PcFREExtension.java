/*
 * Serves as the native extension's entry point. createContext returns a fresh PcFREContext for any
 * id, and initialize and dispose do nothing.
 */
package com.welteno.ane.context;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class PcFREExtension implements FREExtension{
    @Override
    public FREContext createContext(String id)
    {
        Log.i("ane.Test", "call PcFREExtension::createContext");
         return new PcFREContext();

    }

    @Override
    public void dispose()
    {

    }

    @Override
    public void initialize()
    {

    }
}
