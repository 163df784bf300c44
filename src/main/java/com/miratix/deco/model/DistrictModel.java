/*
 * One district with its name and zipcode; the empty constructor lets a parser fill it through the
 * setters.
 */
package com.miratix.deco.model;

/**
 * 区县和邮编 (province_data.xml 的 district 元素)
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel() {
	}

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
}
