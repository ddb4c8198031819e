/*
 * Describes one address record with receiver, phone, postal code and province, city and town, each
 * as a string name plus a long id that defaults to 0.
 */
package com.mimevo.zhaomian.bean;

public class Entity {

  public String receiver;

  public String provinceStr;

  public String mobile;

  public String address;

  public String id;

  public String cityStr;

  public String postCode;

  public long cityId;

  public String townStr;

  public long townId;

  public String isFirst;

  public long provinceId;

  public String userId;

  public String createTime;
}
