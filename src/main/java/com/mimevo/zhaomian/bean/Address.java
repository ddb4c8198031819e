/*
 * Holds a success flag, a message and a list of package-level Entity address records.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Address {

  public String message;
  public boolean success;

  public List<Entity> entity;
}
