/*
 * Groups option lists under one entity, each list holding FilterEntity items and named by a field
 * such as DIC_MKL or DIC_ZTCD.
 */
package com.mimevo.zhaomian.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Filter implements Serializable {
  public String message;
  public Boolean success;
  public Temp entity;

  /**
   * Temp is a non-static inner class, so serializing it also pulls in its enclosing Filter through
   * the implicit outer reference.
   */
  public class Temp implements Serializable {
    public ArrayList<FilterEntity> DIC_MHLX;
    public ArrayList<FilterEntity> DIC_ZTYSJ;
    public ArrayList<FilterEntity> DIC_MKL;

    public ArrayList<FilterEntity> DIC_STORE_AREA;
    public ArrayList<FilterEntity> DIC_ORIGIN_AREA;
    public ArrayList<FilterEntity> DIC_ZTCD;
  }
}
