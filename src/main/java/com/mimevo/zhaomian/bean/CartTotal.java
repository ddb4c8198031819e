/*
 * Carries the cart's fee and amount totals as double values, unlike Cart, which keeps the same
 * totals as strings.
 */
package com.mimevo.zhaomian.bean;

public class CartTotal {

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity {

    public double totalPoundage;

    public double poundage;
    public double totalAmount;

    public class Sell {
    }
  }
}
