/*
 * Holds one page of listings: the Good items in data, plus paging counters both directly on Entity
 * and again inside its Page.
 */
package com.mimevo.zhaomian.bean;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable{

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity implements Serializable {

    public int currentPage;
    public List<Good> data;
    public Page page;
    public int totalResultSize;
    public int totalPageSize;

    /**
     * Page repeats totalPageSize, totalResultSize and currentPage from Entity; the two copies are
     * separate fields and nothing here keeps them equal.
     */
    public class Page implements Serializable{

      public int totalPageSize;
      public int totalResultSize;
      public int startRow;
      public int currentPage;
      public int pageSize;
      public boolean first;
      public boolean last;
    }
  }
}
