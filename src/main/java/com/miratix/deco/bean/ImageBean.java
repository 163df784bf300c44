/*
 * Describes one locally cached image: its local path, its favor status, and the filename and id
 * the server uses to act on it. getFilename ignores any stored value and rebuilds it from path on
 * each call, writing the result back into the field.
 */
package com.miratix.deco.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 封装本地图片缓存
 */
public class ImageBean implements Serializable{

	//收藏状态     0  未收藏；1  已收藏；2 已上链
	public int favor_status;
	//本地图片路径
	public String path;
	//用于服务器操作图片 fid
	public String filename;
	//用于服务器操作图片 type
	public String id;	
	
	public int getFavor_status() {
		return favor_status;
	}
	public void setFavor_status(int favor_status) {
		this.favor_status = favor_status;
	}
	public ImageBean(String path, String filename, String id) {
		super();
		this.path = path;
		this.filename = filename;
		this.id = id;
	}
	
	
	public ImageBean() {
		super();
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	// 文件名取自本地路径的最后一段
	public String getFilename() {
		// lastIndexOf gives -1 when path holds no separator, so adding 1 yields 0 and the whole
		// path is returned; with '/' as separator, "dir/sub/b.jpg" gives "b.jpg". A null path
		// throws NullPointerException here.
		filename = path.substring(path.lastIndexOf(File.separator) + 1);
		return filename;
	}
	/**
	 * A value set here lasts only until the next getFilename call, which replaces it with the last
	 * segment of path.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
}
