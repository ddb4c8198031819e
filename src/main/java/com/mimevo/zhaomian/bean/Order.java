/*
 * Holds one page of orders: Entity has a Page of counters and a list of Data orders, each carrying
 * amounts, status, address text and ids plus a list of detail lines that each embed a SellMap of
 * listing fields. Every type is a non-static inner class nested up to four levels deep, so
 * building one by hand needs the whole chain of enclosing instances. Amounts, tons and ids are all
 * strings and must be parsed before any arithmetic.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Order {

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity {

    public Page page;

    public List<Data> data;

    /**
     * This Page has no startRow, unlike the Page types in Message, Goods and Quotation.
     */
    public class Page {
      public int totalPageSize;
      public int totalResultSize;
      public int currentPage;
      public int pageSize;
      public boolean first;
      public boolean last;
    }

    public class Data {
      public String couponAmount;
      public String deliveryOrder;
      public String invoice;
      public String reqIp;
      public String description;
      /**
       * orderAmount, amount, fareAmount, couponAmount and poundageAmount are separate strings;
       * nothing here derives one from another.
       */
      public String orderAmount;
      public String fareAmount;
      public String finishTime;
      public String id;
      public String invoiceTitle;
      public String address;
      public String amount;
      public String trxStatus;
      public String addressId;
      public String requestId;
      public String postOrder;
      public String buyerId;
      public String storeId;
      public String reqChannel;
      public String type;
      public String createTime;
      public String poundageAmount;
      public String sellerId;
      public String ton;
      public String version;

      public List<TrxorderDetailList> trxorderDetailList;

      public class TrxorderDetailList {
        /**
         * Line status is named texStatus while the order level uses trxStatus; code reading either
         * must use each name as it stands.
         */
        public String texStatus;
        public String ton;
        public String trxorderId;
        public String totalPrice;
        public String finishTime;
        public String price;
        public String description;
        public String buyerId;
        public String createTime;
        public String sellId;
        public String id;
        public String requestId;
        public String sellerId;
        public String version;

        public SellMap sellMap;

        /**
         * Holds the listing's fields as strings: the same set as GoodInfo's Entity minus addTime,
         * sellId and userId.
         */
        public class SellMap {

          public String grossWeight;
          public String dicZtcd;
          public String sellNo;
          public String publishType;
          public String dicMklName;
          public String revival;
          public String rolling;
          public String sellType;
          public String weight;
          public String dicZtysjName;
          public String company;
          public String yieldlyId;
          public String dicZtcdName;
          public String sellStatu;
          public String impurity;
          public String storeId;
          public String dicZtysj;
          public String sellTypeName;
          public String specificStrength;
          public String productName;
          public String generateTime;
          public String neatLength;
          public String productNameWord;
          public String dicMkl;
          public String price;
          public String sellScale;
          public String yieldlyName;
          public String storeName;
        }
      }
    }
  }
}
