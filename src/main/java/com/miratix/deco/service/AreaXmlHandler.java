/*
 * A SAX handler that builds a province, city and district tree from XML. A start tag creates a
 * fresh model holding the name from its first attribute, and the matching end tag attaches the
 * finished model to its parent. The three current-model fields carry state between callbacks, so
 * districts must nest inside cities and cities inside provinces. After parsing, getProvinces
 * returns the collected list.
 */
package com.miratix.deco.service;

import com.miratix.deco.model.CityModel;
import com.miratix.deco.model.DistrictModel;
import com.miratix.deco.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AreaXmlHandler extends DefaultHandler {

	// 存储所有的解析对象
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();

	ProvinceModel province = new ProvinceModel();
	CityModel city = new CityModel();
	DistrictModel district = new DistrictModel();

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	/**
	 * 遇到开始标记的回调
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		// Attributes are read by position, not by name, so the name must come first and, for a
		// district, the zip code second.
		if (qName.equals("province")) {
			province = new ProvinceModel();
			province.setName(attributes.getValue(0));
			province.setCityList(new ArrayList<CityModel>());
		} else if (qName.equals("city")) {
			city = new CityModel();
			city.setName(attributes.getValue(0));
			city.setDistrictList(new ArrayList<DistrictModel>());
		} else if (qName.equals("district")) {
			district = new DistrictModel();
			district.setName(attributes.getValue(0));
			district.setZipcode(attributes.getValue(1));
		}

	}

	/**
	 * 遇到标签内容的回调
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * 遇到结束标记的回调
	 */
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		// Each finished model is added to whichever parent was started most recently, so the order
		// of the end tags alone decides where it lands.
		if (qName.equals("district")) {
			city.getDistrictList().add(district);
		} else if (qName.equals("city")) {
			province.getCityList().add(city);
		} else if (qName.equals("province")) {
			provinces.add(province);
		}
	}

}
