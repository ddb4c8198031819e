/*
 * Holds one order's full view: the TrxOrder header, the delivery UserAddress and a list of
 * TrxorderDetail lines, each able to embed a SellMap of listing fields. All nested types are
 * non-static inner classes, so an instance only exists inside an enclosing Entity, and a SellMap
 * only inside a TrxorderDetail. Amounts, tons and ids are strings, except sellID and userId in
 * SellMap, which are int.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Trxorder {

    public Entity entity;
    public String message;
    public boolean success;

    public class Entity {

        public TrxOrder order;
        public UserAddress userAddress;

        public List<TrxorderDetail> trxorderDetails;

        /**
         * TrxOrder differs from the outer Trxorder only in letter case; inside Entity the name
         * TrxOrder means this inner class.
         */
        public class TrxOrder {
            public String id;
            public String trxStatus;
            public String requestId;
            public String buyerId;
            public String storeId;
            public String reqChannel;
            public String version;
            public String type;
            public String createTime;
            public String poundageAmount;
            public String invoice;
            public String invoiceTitle;
            public String postOrder;
            public String addressId;
            public String address;
            public String amount;
            public String orderAmount;
            public String finishTime;
            public String description;
            public String fareAmount;
            public String deliveryOrder;
            public String sellerId;
            public String couponAmount;
            public String reqIp;
            public String ton;
            /**
             * Unlike Order's Data, this header also carries sellerMobile, storeName and
             * buyerMobile.
             */
            public String sellerMobile;
            public String storeName;
            public String buyerMobile;
        }

        /**
         * Keeps only the name strings for province, city and town, without the long ids found in
         * the package-level Entity.
         */
        public class UserAddress {
            public String address;
            public String townStr;
            public String cityStr;
            public String receiver;
            public String mobile;
            public String provinceStr;
        }

        /**
         * Has no version field, unlike Order's TrxorderDetailList.
         */
        public class TrxorderDetail {
            public String id;
            public String trxorderId;
            public String requestId;
            public String buyerId;
            public String sellerId;
            public String sellId;
            public String ton;
            public String description;
            public String price;
            public String finishTime;
            public String totalPrice;
            public String texStatus;
            public String createTime;

            public class SellMap {

                public String grossWeight;
                public String sellNo;
                public String company;
                public String yieldlyId;
                /**
                 * sellID and userId are int, so they read 0 when never set, while every other
                 * SellMap field is a String that stays null.
                 */
                public int sellID;
                public String sellStatu;
                public String impurity;
                public String storeId;
                public String storeName;
                public String productNameWord;
                public String generateTime;
                public String dicZtysj;
                public String neatLength;
                public String revival;
                public String dicZtcd;
                public String rolling;
                public String sellTypeName;
                public String productName;
                public String dicZtysjName;
                public String weight;
                public String dicMkl;
                public String price;
                public String specificStrength;
                public String sellType;
                public String yieldlyName;
                public String sellScale;
                public String dicZtcdName;
                public String publishType;
                public String dicMklName;
                public int userId;
            }

            /**
             * Unlike Order's SellMap, this one adds the int fields sellID and userId.
             */
            public SellMap sellMap;
        }
    }
}
