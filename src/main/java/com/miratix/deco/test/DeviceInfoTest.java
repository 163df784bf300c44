/*
 * Test-case helpers that print a device identity as JSON and walk a location XML stream, printing
 * each State, City and Region together with its parent's name. getDeviceInfo is static and usable
 * outside the test. parseLocationXml remembers the last State and City seen so that the child
 * elements after them print with those names.
 */
package com.miratix.deco.test;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 获取模拟器设备ID
 *
 */
public class DeviceInfoTest  extends AndroidTestCase {
	/**
	 * 打印ID
	 * @throws IOException 
	 */
	public void testPrintDeviceInfo() throws IOException {
		System.out.println(getDeviceInfo(getContext()));
	}

	/**
	 * 得到设备ID
	 */
	public static String getDeviceInfo(Context context) {
		// When it succeeds, the JSON holds "mac" and a "device_id" taken from the first non-empty
		// of the telephony device ID, the Wi-Fi MAC and Settings.Secure.ANDROID_ID. Any exception
		// in these steps is printed, and the method then returns null.
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	public void parseLocationXml(InputStream inputStream){
     	try { 
     		String cityname = null;
     		String regionname= null;
     		String statename= null;
     		//取得默认的PULL解释器工厂
     		XmlPullParserFactory pullParserFactory = 
     			XmlPullParserFactory.newInstance();
     		//设置为具有命名空间
     		pullParserFactory.setNamespaceAware(true);
     		//得到PULL解释器
     		XmlPullParser xmlPullParser = pullParserFactory.newPullParser();
     		//设置解释器解释文件为指定文件
     		xmlPullParser.setInput(inputStream, "UTF-8");
     		//取得当前节点
     		int eventType = xmlPullParser.getEventType(); 
     		//开始遍历
     		while (eventType != XmlPullParser.END_DOCUMENT) {
     			// Parent names come from earlier elements: a City prints with the last State
     			// before it, and a Region with the last City, so each parent must come before its
     			// children in the file.
     			switch (eventType) {
     				//如果为开始文档事件
 					case XmlPullParser.START_DOCUMENT:
 						break;
 					//如果为开始节点 
 					case XmlPullParser.START_TAG:
 						//跳过Location标签
 						String targetName = xmlPullParser.getName();
 						if (!"Location".equals(targetName)) {
 							// Every element except Location is read by position, with attribute 0
 							// as the code and attribute 1 as the name. An element with fewer than
 							// two attributes makes getAttributeValue throw, and the catch below
 							// prints the error and ends the parse.
 							String COUNTRY_CODE = xmlPullParser.getAttributeValue(0);
 							//地区名称
 							String PLACE_NAME = xmlPullParser.getAttributeValue(1);
 		                    if ("State".equals(targetName)) {     		                    	
 		                    	System.out.println("State------->"+COUNTRY_CODE+"--"+PLACE_NAME+"--CN");
 		                    	statename = PLACE_NAME;
 		                    } else if ("City".equals(targetName)) {
 		                    	cityname = PLACE_NAME;
 		                    	System.out.println("City------->"+COUNTRY_CODE+"--"+cityname+"--"+statename);
 		                    }else if ("Region".equals(targetName)) {
 		                    	regionname = PLACE_NAME;
 		                    	System.out.println("Region------->"+COUNTRY_CODE+"--"+regionname+"--"+cityname);
 		                    }
 						}
 						break; 					
 					//如果为结束节点
 					case XmlPullParser.END_TAG:
 						break;
 					}
 					//如果XML没有结束，则导航到下一个节点
 					eventType = xmlPullParser.next();
 			}
     	} catch (Exception e) {
 			e.printStackTrace();
 		}		
     }
}
