/*
 * SAX handler that builds a province, city and district tree from start tags, matching on
 * qualified names and reading only the name and zipcode attributes. province and city point at the
 * latest open elements, so each city joins the last province seen and each district joins the last
 * city. A city before any province, or a district before any city, fails with a
 * NullPointerException. Other tags are ignored, and getProvinces returns the live list.
 */
package com.lormedex.feizao.parser;

import com.lormedex.feizao.model.CityModel;
import com.lormedex.feizao.model.DistrictModel;
import com.lormedex.feizao.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析province_data.xml：province/city/district(name, zipcode)
 */
public class ProvinceXmlHandler extends DefaultHandler {
	private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getProvinces() {
		return provinces;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("province")) {
			province = new ProvinceModel(attributes.getValue("name"));
			provinces.add(province);
		} else if (qName.equals("city")) {
			city = new CityModel(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if (qName.equals("district")) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"),
					attributes.getValue("zipcode")));
		}
	}
}
