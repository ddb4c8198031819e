/*
 * Holds a cart snapshot: a success flag, a message and an entity carrying cart totals plus a list
 * of cart lines, each embedding the full Sell listing record it refers to. Every nested type is a
 * non-static inner class, so each instance needs an enclosing instance of the type around it. All
 * totals, prices, tons and weights are kept as strings, so any arithmetic on them has to parse
 * them first.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Cart {

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity {
    public String totalPoundage;
    public String totalTon;
    public String totalAmount;
    public String poundage;
    public List<ShopCartList> shopCartList;

    public class ShopCartList {
      /**
       * The only boolean on a cart line, so it defaults to false when never set.
       */
      public boolean hasFous;

      public Sell sell;
      public String id;
      public String goodsId;
      public String createTime;
      public String currentPrice;
      public String userId;
      public String ton;

      public class Sell {
        public String generateTime;
        public String grossWeight;
        public String productName;
        public String publishType;
        public String yieldlyId;
        public String sellScale;
        public String productNameWord;
        public String price;
        public String neatLength;
        public String sellNo;
        public String dicMkl;
        public String dicMklName;
        public String revival;
        public String rolling;
        public String sellType;
        public String weight;
        public String dicZtysjName;
        public String company;
        public String dicZtcdName;
        public String sellStatu;
        public String impurity;
        public String storeId;
        public String dicZtysj;
        public String sellTypeName;
        public String specificStrength;
        public String storeName;
        public String dicZtcd;
      }
    }
  }
}
