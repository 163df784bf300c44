/*
 * Holds an int url and a string-to-string params map as public fields.
 */
package com.miratix.deco.bean;

import java.util.Map;

public class DataCollection {
	public int url;
	public Map<String,String> params;
}
