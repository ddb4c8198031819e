/*
 * A flat listing record whose fields are all strings except isChecked. It is Serializable and
 * serves as the element type of the Goods page list and the HomeData lists.
 */
package com.mimevo.zhaomian.bean;

import java.io.Serializable;

public class Good implements Serializable {

  public String sellNo;
  public String dicMklName;
  public String company;
  public String rolling;
  public String storeId;
  public String dicMkl;
  public String price;
  public String weight;
  public String publishType;
  public String addTime;
  public String specificStrength;
  public String productName;
  public String generateTime;
  public String dicZtcdName;
  public String dicZtysj;
  public String neatLength;
  public String dicZtysjName;
  public String revival;
  public String productNameWord;
  public String impurity;
  public String sellStatu;
  public String userId;
  public String storeName;
  public String grossWeight;

  public String sellType;
  public String sellTypeName;
  public String dicZtcd;
  public String yieldlyId;
  public String yieldlyName;
  public String sellScale;
  public String sellId;
  /**
   * The only non-String field; it defaults to false and is carried through serialization with the
   * rest.
   */
  public boolean isChecked;
}
