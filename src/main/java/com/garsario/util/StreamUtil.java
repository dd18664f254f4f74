package com.garsario.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamUtil {
	
	/**
	 * Copies the whole stream into a private app file, replacing any existing file of that name.
	 */
	public static void writeStreamToFile(Context context, InputStream is,String fileName) throws IOException{
		BufferedInputStream bis = new BufferedInputStream(is);
	    FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
	    int count = -1;
	    byte data[] = new byte[1024];
	    while ((count = bis.read(data)) != -1) {
	    	fos.write(data, 0, count);
	    }
	    fos.flush();
	    bis.close();
	    // Closing bis already closes is; the second close is harmless for standard streams.
	    is.close();
	    fos.close();
	}
	
}
