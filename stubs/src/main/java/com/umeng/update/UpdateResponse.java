// Stand-in for the Umeng update SDK: the description of a newer version (the stand-in never has one).
package com.umeng.update;

public class UpdateResponse {

	public String version;
}
