/*
 * Holds one application Context in a lazily created singleton. init keeps only the first Context
 * it is given, and get returns null until init has been called.
 */
package com.talvetor.filters;

import android.content.Context;

public class FilterAppContext {
	
	private Context appContext;
	
	private static FilterAppContext instance = null;
	
	private FilterAppContext() {  
		   
	}
	
	public void init(Context appContext) {
		if(this.appContext == null) { 
			this.appContext = appContext;
		}
	}
	
	private Context getContext() { 
		return appContext;
	} 
	
	public static Context get() {
		return getInstance().getContext();
	}  
	
	public static FilterAppContext getInstance() {
		if(instance == null) {
			instance = new FilterAppContext();
		}
		
		return instance;
	}
}
