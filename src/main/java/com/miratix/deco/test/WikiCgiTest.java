/*
 * Runs a live request for the tips path with channel "选择建材" and an empty item, parsed by
 * WikiCgiParser through NetUtil.getParsed, and prints the result. The test passes unless a call
 * throws. The cast throws ClassCastException if the object is not a WikiCgi, while null prints as
 * "null".
 */
package com.miratix.deco.test;

import android.test.AndroidTestCase;

import com.miratix.deco.R;
import com.miratix.deco.bean.WikiCgi;
import com.miratix.deco.net.NetUtil;
import com.miratix.deco.parser.WikiCgiParser;
import com.miratix.deco.request.HostRequest;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 解析wikicgi测试
 *
 */
public class WikiCgiTest extends AndroidTestCase {
    public void testWikiCgi() throws NoSuchAlgorithmException, JSONException {
        HostRequest hostRequest = new HostRequest();
        hostRequest.pathRes = R.string.tips;
        hostRequest.parser = new WikiCgiParser();
        hostRequest.context = getContext();
        HashMap<String, String> map=new HashMap<String, String>();
        map.put("channel", "选择建材");
        map.put("item", "");
        hostRequest.params=map;
        Object obj = NetUtil.getParsed(hostRequest, "");
        WikiCgi wikiCgi = (WikiCgi) obj;
        System.out.println(wikiCgi);
   
    }
    
    
}
