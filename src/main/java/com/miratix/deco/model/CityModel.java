/*
 * One city with its name and list of districts; the list is null until setDistrictList is called.
 */
package com.miratix.deco.model;

import java.util.List;

/**
 * 市 (province_data.xml 的 city 元素)
 */
public class CityModel {
	private String name;
	private List<DistrictModel> districtList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DistrictModel> getDistrictList() {
		return districtList;
	}

	public void setDistrictList(List<DistrictModel> districtList) {
		this.districtList = districtList;
	}
}
