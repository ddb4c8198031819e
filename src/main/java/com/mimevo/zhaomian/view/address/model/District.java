/*
 * Plain holder for a district name and code; AddressXmlHandler takes the code from the zipcode
 * attribute.
 */
package com.mimevo.zhaomian.view.address.model;

/**
 * 区（县）及其邮编
 */
public class District {
	private String name;
	private String code;

	/**
	 * The parser uses this constructor together with the setters.
	 */
	public District() {
	}

	public District(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
