/*
 * Plain holder for a city name and its list of districts; AddressXmlHandler fills both while
 * parsing.
 */
package com.mimevo.zhaomian.view.address.model;

import java.util.List;

/**
 * 市
 */
public class City {
	private String name;
	private List<District> districts;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<District> getDistricts() {
		return districts;
	}

	public void setDistricts(List<District> districts) {
		this.districts = districts;
	}
}
