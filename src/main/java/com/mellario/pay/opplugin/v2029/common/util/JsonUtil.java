/*
 * Converts between JSON text and objects through JsonListParser, parses &-joined key=value strings
 * into maps and reads a stream into one string. It also has small helpers for dp-to-pixel sizing
 * and case-blind search, all static and sharing no state.
 */
package com.mellario.pay.opplugin.v2029.common.util;

import android.content.Context;

import com.mellario.pay.opplugin.v2028.common.json.JsonListParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 提供JSON/Map/Object数据对象转换的功能工具类
 */
public final class JsonUtil {
	private static LogUtil logger = LogUtil.getLogger( "[JsonUtil]" );

	/**
	 * Density is capped at 2.2 and +0.5 rounds to nearest: density 3.0 and 10 dp give 2.2*10+0.5 =
	 * 22.5, so 22 px.
	 */
	public static int toPixels(Context context, float dp){
		float scale = context.getResources().getDisplayMetrics().density;
		scale = (2.2F < scale ? 2.2F : scale);
		return (int)(scale*dp+0.5f);
	}

	/**
	 * Copies obj into clazz by writing it as JSON and parsing that back.
	 */
	public static <T> T toObject(  Object obj, Class<T> clazz  ){
		String json =   JsonListParser.toJson( obj );
		return   fromJson( json, clazz );
	}

	/**
	 * json数据转换为Object数据对象
	 *
	 * @param json json数据
	 * @param clazz 目标类型
	 * @return Object数据对象，json为null时返回null
	 */
	public static <T> T fromJson( String json, Class<T> clazz ) {
		T t = null;
		if ( json != null ) {
			t =   JsonListParser.fromJson( json, clazz );
		}

		return t;
	}

	/**
	 * 将输入流对象序列化为字符串
	 *
	 * @param is 输入流对象
	 * @return 读取到的字符串
	 */
	public static String readStream( InputStream is ) {
		StringBuilder builder = new StringBuilder();
		String line;
		BufferedReader reader = new BufferedReader( new InputStreamReader( is ) );
		// Lines are joined without their breaks; on a read error the text read so far is returned.
		try {
			while ( ( line = reader.readLine() ) != null )
				builder.append( line );

			return builder.toString();
		} catch ( IOException e ) {
			return builder.toString();
		} finally {
			try {
				is.close();
			} catch ( IOException e ) {
			}
		}
	}

	/**
	 * Object转换为json数据对象
	 * 
	 * @param obj Object数据对象
	 * @return json数据对象
	 */
	public static String toJson( Object obj ) {
		return   JsonListParser.toJson( obj );
	}

	/**
	 * 字符串转换为map数据对象
	 * 
	 * @param str 字符串
	 * @return Map数据对象
	 */
	public static Map<String, String> parseMap( String str ) {
		Map<String, String> rmap = null;
		if ( str != null && str.length() != 0 ) {
			rmap = new HashMap<String, String>();
			// Splits on &, then each piece at its first =. Pieces without = are skipped, and keys
			// are trimmed but values are not. A key's first value of "null" becomes empty, and
			// repeated keys join with commas: "a=1&b&a=2&c=null" gives a="1,2" and c="". Null or
			// empty input gives null.
			int ampInd = 0;
			do {
				int ampIndTmp = str.indexOf( "&", ampInd );
				ampIndTmp = ( ampIndTmp == -1 ) ? str.length() : ampIndTmp;
				String kv = str.substring( ampInd, ampIndTmp );
				ampInd = ampIndTmp + 1;
				int eqind = kv.indexOf( "=" );
				if ( -1 == eqind ) {
					continue;
				}
				String k = kv.substring( 0, eqind ).trim();
				String v = kv.substring( eqind + 1 );

				String tmpV = rmap.get( k );
				if ( tmpV == null ) {
					rmap.put( k, ( "null".equals( v ) ? "" : v ) );
				} else {
					tmpV += "," + v;
					rmap.put( k, tmpV );
				}
			} while ( ampInd < str.length() );
		}
		return rmap;
	}
	
	/**
	 * 忽略大小写匹配字符串
	 * 
	 * @param str 要被匹配的字符串
	 * @param searchStr 匹配的样本
	 * @return 是否匹配
	 */
	public static boolean containsIgnoreCase(String str, String searchStr) { 
		// Either string being null gives false, and an empty searchStr matches any str.
		boolean result = false; 
		if (str != null && searchStr != null) { 
			String ustr = str.toUpperCase();
			String usearchStr = searchStr.toUpperCase();
			if (ustr != null && usearchStr != null 
					&& ustr.indexOf(usearchStr) >= 0) { 
				result = true; 
			} 
		} 
		return result; 
	} 
}
