/*
 * Wraps one listing record with a success flag and message; the Entity fields match Good's string
 * fields exactly, without Good's isChecked flag.
 */
package com.mimevo.zhaomian.bean;

public class GoodInfo {

  public Entity entity;
  public String message;
  public boolean success;

  /**
   * Unlike Good, this Entity is not Serializable, and as an inner class it can only be created
   * with a GoodInfo instance around it.
   */
  public class Entity {

    public String sellStatu;
    public String yieldlyId;
    public String sellScale;
    public String impurity;
    public String userId;
    public String storeId;
    public String sellNo;
    public String addTime;
    public String dicZtysjName;
    public String publishType;
    public String yieldlyName;
    public String neatLength;
    public String grossWeight;
    public String dicZtysj;
    public String generateTime;
    public String price;
    public String dicMklName;
    public String company;
    public String dicZtcdName;
    public String productName;
    public String revival;
    public String weight;
    public String dicZtcd;
    public String sellId;
    public String rolling;
    public String dicMkl;
    public String specificStrength;
    public String sellType;
    public String sellTypeName;
    public String productNameWord;
    public String storeName;

  }
}
