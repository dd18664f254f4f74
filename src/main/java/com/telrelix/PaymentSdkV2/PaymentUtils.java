/*
 * Loads an image asset and scales it to the screen density, using 240 dpi as the baseline, so the
 * image keeps its physical size across screens. Returns null when the asset cannot be opened or
 * decoded.
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public class PaymentUtils {

	
	  
	public static BitmapDrawable GetPicFromAssert(Activity activity, String picName) {
			
		AssetManager am = activity.getResources().getAssets();
		InputStream is = null; 
		
		// A failed open leaves the stream null, which skips decoding and returns null.
		if(am != null){
			try {
				is = am.open(picName);
			} catch (IOException e) {
				is = null;
			} 
		}

		BitmapDrawable bitmapDrawable = null;
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			    
		if (null != is) {  
			Bitmap bitmap = BitmapFactory.decodeStream(is);  
			
			if(bitmap != null)
			{
				int width = bitmap.getWidth();  
				int height = bitmap.getHeight(); 
			    
			 	// scale relative to a 240 dpi baseline
			 	float widthScale = outMetrics.densityDpi / (float) DisplayMetrics.DENSITY_HIGH;
			
			    Matrix matrix = new Matrix();   
			    // On a 480 dpi screen the factor is 2.0, so a 100x50 image becomes 200x100; on a
			    // 160 dpi screen it is about 0.667.
			    matrix.postScale(widthScale, widthScale);   
			    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			}
		    
		    if(bitmap != null)
		    {
		    	bitmapDrawable = new BitmapDrawable(bitmap);
		    	// The target density is set to the screen density so the drawable is not scaled a
		    	// second time when it is drawn.
		    	bitmapDrawable.setTargetDensity(outMetrics.densityDpi);
		    }
		    
		}
		
		return bitmapDrawable;
	}
	
	
}
