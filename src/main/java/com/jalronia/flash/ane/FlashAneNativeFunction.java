/*
 * Single native entry point that reads an integer command code from the first argument and runs
 * the matching device query, web view launch, gallery pick or image upload. Query results come
 * back at once as FREObjects, while gallery and upload results arrive later as "data" status
 * events from listener callbacks. The latest URL and context are kept in static fields. Any
 * exception during dispatch is sent as an "exception" status event, and the call then returns
 * whatever output was set before it.
 */
package com.jalronia.flash.ane;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalronia.uploadimage.UploadImageAPI;

public class FlashAneNativeFunction implements FREFunction {

	/**
	 * Command codes expected in arg1[0]; an unknown code falls to the default case and returns
	 * null.
	 */
	private static final int GET_MAC_ADDRESS = 0;
	private static final int GET_IP_ADDRESS = 1;
	private static final int LOAD_URL = 2;
	private static final int GET_IMEI_ADDRESS = 3;
	private static final int WEBVIEW_BACK = 4;
	private static final int OPEN_GALLERY = 5;
	private static final int UPLOAD_IMAGE= 6;
	private static final int GET_MOBILE_INFOS = 7;
	private static final int GET_MONTEPI = 8;
	

	public static String url;

	public static FREContext freContext;

	@Override
	public FREObject call(FREContext context, FREObject[] arg1) {
		FlashAneNativeContext ctx = (FlashAneNativeContext) context;
		// Overwritten on every call, so it refers to the context of the most recent invocation.
		FlashAneNativeFunction.freContext=ctx;
		
		FREObject output = null;
		context.dispatchStatusEventAsync("trace", "11111111111111111");
		try {
		// Echoes each argument as a trace event; index 0 is read as an int and the rest as
		// strings, so a non-string later argument throws and aborts the whole call.
		for(int i = 0 ;i < arg1.length; i++)
		{
			if(i == 0 && null != arg1[i])
			{
				context.dispatchStatusEventAsync("trace", "arg1["+i+"]:"+arg1[i].getAsInt());
			}
			else if(null != arg1[i])
			{
				context.dispatchStatusEventAsync("trace", "arg1["+i+"]:"+arg1[i].getAsString());
			}
		}
		// An empty argument array throws here and is reported through the exception event.
		int tag = arg1[0].getAsInt();
		
		switch (tag) {
		case GET_MAC_ADDRESS:
			output = FREObject.newObject(ctx.getMacAddress(context.getActivity()));
			break;
		case GET_IP_ADDRESS:
			output = FREObject.newObject(ctx.getIpAddress(context.getActivity()));
			break;
		case LOAD_URL:
			context.dispatchStatusEventAsync("trace", "33333333333333333");
			if (arg1[1] != null) {
				// The intent carries no extras, so the URL reaches the activity only through this
				// static field.
				url = arg1[1].getAsString();
				
				context.dispatchStatusEventAsync("trace", "class1:"+ctx.getActivity().getClass().toString());
				context.dispatchStatusEventAsync("trace", "class2:"+FlashAneNativeActivity.class);
				
				Intent intent = new Intent(ctx.getActivity(), FlashAneNativeActivity.class);
				// A start failure is traced rather than propagated, and output stays null for this
				// command.
				try {
					ctx.getActivity().startActivity(intent);
				} catch (Exception e) {
					context.dispatchStatusEventAsync("trace", "exception:"+e.toString());
				}
				context.dispatchStatusEventAsync("trace", "over");
			}
			break;
		case GET_IMEI_ADDRESS:
			output = FREObject.newObject(ctx.getImeiAddress(context.getActivity()));
			break;
		case GET_MOBILE_INFOS:
			output = FREObject.newObject(ctx.getMobileInfos(context.getActivity()));
			break;
		case GET_MONTEPI:
			// Fixed sample count; the estimate changes from call to call because it uses
			// Math.random.
			output = FREObject.newObject(ctx.MontePI(567));
			break;	
		case WEBVIEW_BACK:
			output = FREObject.newObject(ctx.back());
			context.dispatchStatusEventAsync("trace", "back()");
			break;
		case OPEN_GALLERY:
			output = FREObject.newObject("openGallery");
			// The marker string is returned at once; the picked image path is sent later as a data
			// event.
			openGallery(context);
			context.dispatchStatusEventAsync("trace", "openGallery()");
			
			break;
		case UPLOAD_IMAGE:
			if (arg1[1] != null) {
				// Defaults to an empty name when arg1[2] is null, but an array shorter than 3
				// throws at arg1[2]; the marker is already set by then, so the call still returns
				// it.
				String strFileName="";
				output = FREObject.newObject("uploadImage");
				url = arg1[1].getAsString();
				if(arg1[2]!=null)
				{
					strFileName = arg1[2].getAsString();
				}
				
				uploadImage(context,strFileName,url);
				context.dispatchStatusEventAsync("trace", "uploadImage():"+strFileName);
			}
			break;
		default:
			break;
		}
		} catch (Exception e) {
			context.dispatchStatusEventAsync("exception", e.toString());
		}

		return output;
	}
	
	/**
	 * The listener captures the passed context, so the path goes to that context even if a later
	 * call has replaced freContext.
	 */
	public void openGallery(final FREContext context)
	{
		UploadImageAPI.PickImage(context.getActivity(), new UploadImageAPI.PickImageListener() {			
			@Override
			public void onPickImageComplete(String strUrl) {
				context.dispatchStatusEventAsync("data", strUrl);
			}
		});
	}
	
	/**
	 * Parameter order here is path then URL, while UploadImage takes the URL before the path.
	 */
	public void uploadImage(final FREContext context, String strImgPath,String strUrl)
	{
		UploadImageAPI.UploadImage(context.getActivity(), strUrl, strImgPath, new UploadImageAPI.UploadImageListener() {		
			@Override
			public void onUploadImageComplete(String strResult) {				
				context.dispatchStatusEventAsync("data", strResult);
			}
		});
	}

}
