/*
 * Carries a code, status and type plus a list of shop rows holding upper-case string columns.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Match {

  public String code;

  /**
   * The field and the inner class share the name shop, which Java allows because fields and types
   * live in separate namespaces.
   */
  public List<shop> shop;
  public String status;
  public String type;

  public class shop {
    public String SELL_TYPE;
    public String DIC_ZTYSJ;
    public String DIC_ZTCD;
    public String IMPURITY;
    public String GENERATE_TIME;
    public String REVIVAL;
    public String PRODUCT_NAME;
    public String WEIGHT;
    public String DIC_MKL;
    public String PRICE;
    public String YIELDLY_ID;
    public String STORE_ID;
  }
}
