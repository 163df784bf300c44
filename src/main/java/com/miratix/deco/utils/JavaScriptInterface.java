/*
 * Bridge for a WebView's JavaScript that opens ImagePagerActivity with the page's image URLs and
 * the index of the tapped image.
 */
package com.miratix.deco.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.miratix.deco.ApiConfig;
import com.miratix.deco.activity.ImagePagerActivity;

import java.util.ArrayList;

public class JavaScriptInterface
{
    private Activity activity;
    public JavaScriptInterface(Activity activity)
    {
        this.activity=activity;
    }
     
    @JavascriptInterface
    public void clickOnAndroid(String[] img,int position)
    {
    	ArrayList<String> imageList=new ArrayList<>();
    	for(String url:img){
    		if(url.indexOf("http://")>=0 || url.indexOf("https://")>=0){
    			imageList.add(url);
    		}else{
    			// 相对路径补全为服务器地址
    			imageList.add(ApiConfig.host()+url.replaceFirst("^/", ""));
    		}
    	}
        if(imageList.size()!=0){
        	Intent intent = new Intent(activity, ImagePagerActivity.class);
        	Bundle bundle = new Bundle();  
        	bundle.putSerializable("imageList", imageList);
        	bundle.putInt("position", position);//往bundle中put数据
        	intent.putExtras(bundle);//把bundle塞给intent
        	activity.startActivity(intent);
        }
    }
}
