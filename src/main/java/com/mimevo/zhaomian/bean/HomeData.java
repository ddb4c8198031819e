/*
 * Holds three lists of Good records, t1 to t3, with a success flag and message; only the outer
 * class fixes a serialVersionUID, the inner Entity declares none.
 */
package com.mimevo.zhaomian.bean;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable {
  private static final long serialVersionUID = -4952414659056261892L;
  public Entity entity;
  public String message;
  public boolean success;

  public class Entity implements Serializable {
    public List<Good> t1;
    public List<Good> t2;
    public List<Good> t3;
  }
}
