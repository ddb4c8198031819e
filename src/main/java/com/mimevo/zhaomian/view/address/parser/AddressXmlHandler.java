/*
 * SAX handler that builds a province, city and district tree. A start tag creates a province or
 * city with an empty child list, or adds a district to the current city. An end tag attaches the
 * finished city to its province, or the finished province to the result list. province and city
 * hold the elements being filled, so districts must sit inside cities and cities inside provinces.
 */
package com.mimevo.zhaomian.view.address.parser;

import com.mimevo.zhaomian.view.address.model.City;
import com.mimevo.zhaomian.view.address.model.District;
import com.mimevo.zhaomian.view.address.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区数据：&lt;province name&gt;&lt;city name&gt;&lt;district name zipcode/&gt;
 */
public class AddressXmlHandler extends DefaultHandler {
	private List<Province> provinces = new ArrayList<Province>();
	private Province province;
	private City city;

	public List<Province> getProvinces() {
		return provinces;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if ("province".equals(qName)) {
			province = new Province();
			province.setName(attributes.getValue("name"));
			province.setCities(new ArrayList<City>());
		} else if ("city".equals(qName)) {
			city = new City();
			city.setName(attributes.getValue("name"));
			city.setDistricts(new ArrayList<District>());
		} else if ("district".equals(qName)) {
			District district = new District();
			district.setName(attributes.getValue("name"));
			district.setCode(attributes.getValue("zipcode"));
			// A district that appears before any city throws NullPointerException, because city is
			// still null.
			city.getDistricts().add(district);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("city".equals(qName)) {
			// A city is attached only at its end tag, after all its districts are in.
			province.getCities().add(city);
		} else if ("province".equals(qName)) {
			provinces.add(province);
		}
	}
}
