/*
 * One province with its name and list of cities, the top of the province, city and district tree.
 */
package com.miratix.deco.model;

import java.util.List;

/**
 * 省 (province_data.xml 的 province 元素)
 */
public class ProvinceModel {
	private String name;
	private List<CityModel> cityList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CityModel> getCityList() {
		return cityList;
	}

	public void setCityList(List<CityModel> cityList) {
		this.cityList = cityList;
	}
}
