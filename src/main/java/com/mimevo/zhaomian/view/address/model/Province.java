/*
 * Plain holder for a province name and its cities, filled by AddressXmlHandler during parsing.
 */
package com.mimevo.zhaomian.view.address.model;

import java.util.List;

/**
 * 省
 */
public class Province {
	private String name;
	private List<City> cities;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
