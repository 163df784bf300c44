/*
 * Sends HTTP requests to the app's server with the Apache client and keeps a session cookie in a
 * shared static header set. The POST methods form-encode HostRequest.params in UTF-8. On status
 * 200 they return a map with the body under "result" and the joined Set-Cookie text under
 * "cookie". getRequest appends params as path segments and returns the body. Every request sends
 * defaultHeaders, and storeCookies runs after each 200 response and rewrites that array's last
 * slot, so later requests carry the cookie from the latest success. A separate store, cookieMap,
 * is filled by saveCookies and written into a GET by addCookieHeader.
 */
package com.miratix.deco.test;

import android.net.Uri;

import com.miratix.deco.R;
import com.miratix.deco.request.HostRequest;
import com.miratix.deco.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * @Description: 进行网络访问的业务类
 */
public class AccessNetwork {

	private static final String TAG = "AccessNetwork";

	private static Header headerAppKey = new BasicHeader("Appkey", "");
	private static Header headerUdid = new BasicHeader("Udid", "");
	private static Header headerOs = new BasicHeader("Os", "");
	private static Header headerOsVersion = new BasicHeader("Osversion", "");
	private static Header headerAppVersion = new BasicHeader("Appversion", "");// 版本
	private static Header headerSourceid = new BasicHeader("Sourceid", "");
	private static Header headerVer = new BasicHeader("Ver", "");
	private static Header headerUserid = new BasicHeader("Userid", "");
	private static Header headerSession = new BasicHeader("Usersession", "");
	private static Header headerUnique = new BasicHeader("Unique", "");
	private static Header headerCookies = new BasicHeader("Cookies", "");

	/**
	 * All four request methods send this array. Order matters: storeCookies writes index 10, the
	 * eleventh entry, which starts as headerCookies and becomes a "Cookie" header after a 200
	 * response that carries Set-Cookie. Because the array is static, that replacement is shared by
	 * every caller.
	 */
	private static Header[] defaultHeaders = new Header[] { headerAppKey,
			headerUdid, headerOs, headerOsVersion, headerAppVersion,
			headerSourceid, headerVer, headerUserid, headerSession,
			headerUnique, headerCookies };

	private static List<Header> headerList = new ArrayList<>();

	public enum Status {
		/**
		 * 需要登陆
		 */
		Login
	}



	/**
	 * @Description: Post请求 默认使用默认cookie
	 * 
	 * @param hostRequest
	 * @return Map为结果
	 */
	public static Map<String, String> postRequest(HostRequest hostRequest) {
		// A new client is made on each call, so the client keeps no cookies between calls; the
		// session survives only through defaultHeaders.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The URL is the app_host resource followed directly by the pathRes resource, with no
		// separator added, so any slash must be in one of the two strings.
		String address = hostRequest.context
				.getString(R.string.app_host);
		 address = address.concat(hostRequest.context
		 .getString(hostRequest.pathRes));

		 Logger.debug(TAG, "Post " + address);

		HttpPost httpPost = new HttpPost(address);

		httpPost.setHeaders(defaultHeaders);

		try {
			// With null params the POST has no body; an empty map gives an empty form body.
			if (hostRequest.params != null) {
				// 填充post参数
				HashMap<String, String> map = hostRequest.params;
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				Iterator<Map.Entry<String, String>> entryIterator = map
						.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<String, String> mapEntry = entryIterator.next();

					NameValuePair pair = new BasicNameValuePair(
							mapEntry.getKey(), mapEntry.getValue());
					paramsList.add(pair);
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						paramsList, "UTF-8");
				httpPost.setEntity(formEntity);
			}

			// 发送请求执行
			HttpResponse resp = httpClient.execute(httpPost);
			// Only exactly 200 yields a result; any other status falls through to null without
			// reading the body or touching the cookie header.
			if (resp.getStatusLine().getStatusCode() == 200) {
				// This runs before the body is read, so defaultHeaders already holds the new
				// cookie when the caller gets the map; "cookie" is an empty string when the
				// response has no Set-Cookie.
				String cookie = storeCookies(resp);
				String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				Map<String, String> returnMap = new HashMap<String, String>();
				returnMap.put("result", result);
				returnMap.put("cookie", cookie);
				return returnMap;
			}
		} catch (ClientProtocolException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		}
		return null;
	}
	
	/**
	 * @Description: Post请求 默认使用默认cookie
	 * 
	 * @param hostRequest
	 * @return Map为结果
	 */
	public static Map<String, String> postRequestToUrl(HostRequest hostRequest,
			String address) {
		// Follows the same steps as postRequest, but address is the full URL from the caller; only
		// params is read from hostRequest.
		DefaultHttpClient httpClient = new DefaultHttpClient();
	    Logger.debug(TAG, "Post " + address);

		HttpPost httpPost = new HttpPost(address);

		httpPost.setHeaders(defaultHeaders);

		try {
			if (hostRequest.params != null) {
				// 填充post参数
				HashMap<String, String> map = hostRequest.params;
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				Iterator<Map.Entry<String, String>> entryIterator = map
						.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<String, String> mapEntry = entryIterator.next();

					NameValuePair pair = new BasicNameValuePair(
							mapEntry.getKey(), mapEntry.getValue());
					paramsList.add(pair);
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						paramsList, "UTF-8");
				httpPost.setEntity(formEntity);
			}

			// 发送请求执行
			HttpResponse resp = httpClient.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String cookie = storeCookies(resp);
				String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				Map<String, String> returnMap = new HashMap<String, String>();
				returnMap.put("result", result);
				returnMap.put("cookie", cookie);
				return returnMap;
			}
		} catch (ClientProtocolException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * @Description: Post请求 默认使用默认cookie
	 * @param hostRequest
	 * @return Map为结果
	 */
	public static Map<String, String> postRequestToUrlCopy(
			HostRequest hostRequest, String address) {
		// Behaves exactly like postRequestToUrl: caller-supplied URL, form body from params, and
		// the same map, null and cookie rules.
		DefaultHttpClient httpClient = new DefaultHttpClient();

		Logger.debug(TAG, "Post " + address);

		HttpPost httpPost = new HttpPost(address);

		httpPost.setHeaders(defaultHeaders);

		try {
			if (hostRequest.params != null) {
				// 填充post参数
				HashMap<String, String> map = hostRequest.params;
				List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
				Iterator<Map.Entry<String, String>> entryIterator = map
						.entrySet().iterator();
				while (entryIterator.hasNext()) {
					Map.Entry<String, String> mapEntry = entryIterator.next();
					NameValuePair pair = new BasicNameValuePair(
							mapEntry.getKey(), mapEntry.getValue());
					paramsList.add(pair);
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						paramsList, "UTF-8");
				httpPost.setEntity(formEntity);
			}

			// 发送请求执行
			HttpResponse resp = httpClient.execute(httpPost);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String cookie = storeCookies(resp);
				String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
				Map<String, String> returnMap = new HashMap<String, String>();
				returnMap.put("result", result);
				returnMap.put("cookie", cookie);
				return returnMap;
			}
		} catch (ClientProtocolException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		} catch (IOException e) {
			Logger.error(TAG, e.getLocalizedMessage(), e);
		}
		return null;
	}

	/**
	 * @Description: 存储cookie
	 * @return String
	 */
	private static String storeCookies(HttpResponse httpResponse) {
		// Joins the values of all Set-Cookie headers, each followed by ";", attributes included.
		// For example, "a=1; Path=/" and "b=2" give "a=1; Path=/;b=2;". The slot is overwritten
		// only when at least one Set-Cookie is present, so a response without one keeps the
		// previous cookie.
		StringBuffer cookieBuffer = new StringBuffer();
		if (httpResponse.getHeaders("Set-Cookie").length > 0) {
			for (int i = 0; i < httpResponse.getHeaders("Set-Cookie").length; i++) {
				cookieBuffer.append(httpResponse.getHeaders("Set-Cookie")[i].getValue()+";");
			}
			defaultHeaders[10] = new BasicHeader("Cookie", cookieBuffer.toString());
		}
		return cookieBuffer.toString();
	}

	/**
	 * Builds host plus path as postRequest does, adds the params to the path, and returns the
	 * UTF-8 body on status 200, otherwise null. Failures print a stack trace rather than going to
	 * Logger. The cookie string from storeCookies is dropped here, but the shared header is still
	 * updated.
	 */
	public static String getRequest(HostRequest request) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		String address = request.context
				.getString(R.string.app_host);
 		 address = address.concat(request.context
 		        .getString(request.pathRes));
		
		// Each parameter becomes two path segments, "/key/value", the value percent-encoded (UTF-8),
		// in HashMap order. For example, {channel=x} gives host+path+"/channel/x".
		if (request.params != null) {
			Iterator<Map.Entry<String, String>> entryIterator = request.params
					.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, String> mapEntry = entryIterator
						.next();
				address = address + "/" + mapEntry.getKey() + "/"
						+ Uri.encode(mapEntry.getValue());
			}
		}
		
 		Logger.debug(TAG, "Get " + address);

 		HttpGet httpGet = new HttpGet(address);
		
        httpGet.setHeaders(defaultHeaders);

		try {
			HttpResponse resp = httpClient.execute(httpGet);
			if (resp.getStatusLine().getStatusCode() == 200) {
				storeCookies(resp);
				String result = EntityUtils.toString(resp.getEntity(), "UTF-8");
		        Logger.debug(TAG, result);
				return result;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Name-to-value cookie store kept apart from defaultHeaders. In this class only saveCookies
	 * writes it and only addCookieHeader reads it. Entries are never removed, so a later cookie
	 * with the same name replaces the value.
	 */
	private static HashMap<String, String> cookieMap = new HashMap<String, String>();  
	public static void addCookieHeader(HttpGet httpGet) {  
	     
	    // Produces "name=value;" for each entry in HashMap order, e.g. {a=1, b=2} may give
	    // "a=1;b=2;". An empty map still adds the header, with no pairs in it.
	    StringBuilder cookiesheader = new StringBuilder();  
	      
	    Iterator<Entry<String, String>> iterator = cookieMap.entrySet().iterator(); 
	    
	    while(iterator.hasNext()) {  
	  
	        Entry<String, String> entry = iterator.next();  
	  
	        String key = entry.getKey().toString();  
	  
	        String value = entry.getValue().toString();  
	  
	        cookiesheader.append(key);  
	  
	        cookiesheader.append("=");  
	  
	        cookiesheader.append(value);  
	  
	        cookiesheader.append(";");  
	          
	    }  
	  
	    httpGet.addHeader("cookie", cookiesheader.toString());  
	      
	}  
	  
	public static void saveCookies(HttpResponse httpResponse){  
	    Header[] headers = httpResponse.getHeaders("Set-Cookie");  
	    if(headers != null) {  
	        for(int i = 0; i < headers.length; i++) {  
	            // Each ";"-separated part is stored as its own entry, so attributes enter the map
	            // too: "sid=7; Path=/" stores sid=7 and Path=/. A part without "=", such as
	            // "HttpOnly", gets an empty value. Only the text between the first and second "="
	            // is kept, so "t=x=y" stores t=x.
	            String[] cookievalues = headers[i].getValue().split(";");  
	              
	            for(int j = 0; j < cookievalues.length; j++) {  
	                String[] cookie = cookievalues[j].split("=");  
	                  
	                String key = cookie[0].trim();  
	                String value = (cookie.length>1) ? cookie[1].trim() : "";  
	                  
	                cookieMap.put(key, value);
	            }  
	        }  
	    }  
	} 

}
