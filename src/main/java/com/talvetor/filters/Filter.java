/*
 * Loads image filter templates from JSON files in the app's "effects" assets folder and runs their
 * processor chain over a bitmap. listFilters and loadTemplate read each asset into one string, and
 * fromJson turns it into a Filter holding a Context and an ordered list of Processors. apply then
 * pushes the image through every processor in list order, either as whole bitmaps or as one shared
 * ARGB pixel array, depending on whether any processor works on bitmaps.
 */
package com.talvetor.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.talvetor.filters.processor.Processor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Filter {

	private String identifier;
	private String minVersion;
	private String filename;

	private Context context;

	/**
	 * Order matters: apply runs processors in list order, each one taking the previous one's
	 * output.
	 */
	private List<Processor> processors = new ArrayList<Processor>();
	
	private static final String TAG = "Filter";

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}
	
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public List<Processor> getProcessors() {
		return processors;
	}

	public void setProcessors(List<Processor> processors) {
		this.processors = processors;
	}
	
	/**
	 * A single bitmap-processing entry switches the whole chain to Processor.apply; otherwise each
	 * processor's filter method works on an int pixel array.
	 */
	public Bitmap apply(Bitmap oBitmap) { 
		Bitmap workingBitmapCopy = null;

		boolean bHasBitmapProcessor = false;
		
		for(Processor processor : processors) { 
			if(processor.isBitmapProcessing()) { 
				bHasBitmapProcessor = true;
				
				break;
			} 
		}
 
		if(bHasBitmapProcessor) { 

			// no need to make a copy of our original 
			workingBitmapCopy = oBitmap;
			
			 for (Processor processor : processors) {
				 // Keeps the previous result so it can be recycled once the next processor has
				 // replaced it; the caller's original bitmap is never recycled here.
				 Bitmap bitmap = workingBitmapCopy;
				 
				 try {
					 workingBitmapCopy = processor.apply(workingBitmapCopy); 
				 } 
				 catch(Exception e) { 
					 e.printStackTrace();
					 // On failure the previous bitmap stays the working image and is not recycled,
					 // so the chain goes on from the last good result.
					 continue;
				 }
				 
				 if ( ( bitmap != null ) && ( bitmap != oBitmap ) ) { 
					 try { 
						 bitmap.recycle();
						 bitmap = null;
					 }
					 catch(Exception e) { 
					 }
				 }
	         }
		 } 
		else {  
			workingBitmapCopy = Bitmap.createBitmap(oBitmap.getWidth(), oBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			// One int per pixel, row by row; a 4x3 bitmap gives 12 entries, with the width 4 used
			// as the row stride.
			int[] pixels = new int[ oBitmap.getWidth( ) * oBitmap.getHeight( ) ];
			
			oBitmap.getPixels(pixels, 0, oBitmap.getWidth(), 0, 0, oBitmap.getWidth(), oBitmap.getHeight());
			
			for(Processor processor : processors) { 
				try { 
					// A processor that throws leaves the array from the step before, so later
					// processors still run on it.
					pixels = processor.filter(pixels, oBitmap.getWidth(), oBitmap.getHeight());
				} 
				catch(Exception e) {
					e.printStackTrace();
				}
			} 
			
			// The result is a new ARGB_8888 bitmap, and the input bitmap's pixels are left as they
			// were.
			workingBitmapCopy.setPixels(pixels, 0, oBitmap.getWidth(), 0, 0, oBitmap.getWidth(), oBitmap.getHeight());
		}
		
		return workingBitmapCopy;
	}

	/** Creates a new Filter from a JSON string.
     * @param context
     *            Android Context
	 * @param templateJson
	 * 			  JSON string to parse
	 * @param filename
	 * 			  name of the template, used for the filename and in log messages
	 * @return A new Filter; fields that could not be parsed are left unset.
	 */
	public static Filter fromJson(Context context, String templateJson, final String filename) {
		
		final Filter filter = new Filter();
		
		filter.context = context;

		try {
			JSONObject json = new JSONObject(templateJson);
			
			String identifier = json.getString("identifier");
			String minVersion = json.getString("minVersion");
			
			// The keys "identifier", "minVersion" and "processors" are all required; if any is
			// missing, the outer catch returns a filter with only its context set.
			JSONArray jsonProcessors = json.getJSONArray("processors");

			for(int i = 0; i < jsonProcessors.length(); i++) {
				try {
					Processor processor = Processor.fromJson(jsonProcessors.get(i).toString());
					processor.setContext(context);
					
					// A processor that fails to parse is logged and left out, and the rest of the
					// list still loads.
					filter.processors.add(processor);
				} catch (Exception e) {
					Log.w("Filter", "Processor.fromJson " + filename, e);
				}
			}

			filter.setFilename(filename);
			filter.setIdentifier(identifier);
			filter.setMinVersion(minVersion);
		} catch (Exception e) {
			Log.w("Filter", "fromJson " + filename, e);
			e.printStackTrace();
		}

		return filter;
	}

	public static List<String> list(Context context) {
		List<String> filters = new ArrayList<String>();
		
		try {
			String[] files = context.getAssets().list("effects");
			for(String filenameWithJSON : files) {
				if(filenameWithJSON.endsWith(".json")) {
					// The ".json" check guarantees a dot, so "sepia.json" becomes "sepia".
					filters.add(filenameWithJSON.substring(0, filenameWithJSON.lastIndexOf(".")));
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return filters;
	}

	public static List<Filter> listFilters(Context context) {
		List<Filter> filters = new ArrayList<Filter>();
		
		try {
			String[] files = context.getAssets().list("effects");
			for(String filenameWithJSON : files) {
				if(filenameWithJSON.endsWith(".json")) {
					// loadTemplate stores the name with its extension, so the next line replaces
					// it with the bare name.
					Filter filter = loadTemplate(context, filenameWithJSON);
					filter.setFilename(filenameWithJSON.substring(0, filenameWithJSON.lastIndexOf(".")));
		            filters.add(filter);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return filters;
	}
	
	public static Filter loadTemplate(Context context, final String filename) {
		StringBuilder buf = new StringBuilder();
		InputStream json = null;
		BufferedReader in = null;
		try {
			json = context.getAssets().open("effects/" + filename);
			in = new BufferedReader(new InputStreamReader(json));
			String str;

			// readLine drops line breaks, so the lines are joined with no separator before
			// parsing.
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
		} catch (IOException e) {
			Log.w(TAG, "loadTemplate " + filename, e);
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Runs after a read failure too, handing fromJson whatever text was read so far.
		return fromJson(context, buf.toString(), filename);
	}

	@Override
	public String toString() {
		return "Filter [identifier=" + identifier + ", minVersion=" + minVersion + ", processors=" + processors + "]";
	}
}
