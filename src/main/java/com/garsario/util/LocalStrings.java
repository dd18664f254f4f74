package com.garsario.util;

import android.content.res.Resources;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public final class LocalStrings {
	public static final String language = Locale.getDefault().getLanguage();
	public static final String country = Locale.getDefault().getCountry();
	/**
	 * Built from the default locale at class load, for example strings.en-US.language.
	 */
	public static final String stringsFileName = "strings."+language+"-"+country+".language";
	private static Resources resources = null;
	/**
	 * The first non-null Resources is cached and later ones are ignored. The properties file is
	 * reopened and parsed on every call. Returns null if the key or file is missing.
	 */
	public static String getString(Resources res , String key){
		try{
			if(resources==null){
				resources = res;
			}
			Properties p = loadProperties(resources);
			if(p!=null){
				return p.getProperty(key);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	private static Properties loadProperties(Resources resources){
		InputStream is = null;
		try{
			is = resources.getAssets().open(stringsFileName);
		}catch(Exception ex){
			try{
				ex.printStackTrace();
				is = resources.getAssets().open("strings.language");
			}catch(Exception ex2){
				ex2.printStackTrace();
			}
		}
		if(is==null){
			return null;
		}
		try {
			Properties props = new Properties();
			props.load(is);
			is.close();
			return props;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
