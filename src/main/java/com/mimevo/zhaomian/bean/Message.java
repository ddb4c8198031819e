/*
 * Holds one page of message records: Entity pairs a Page of paging counters with a list of Data
 * items, each with content, type, several ids, a url and time fields.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Message {

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity {

    public Page page;

    public List<Data> data;
  }


  /**
   * Page and Data are declared on Message rather than inside Entity, so Entity uses them as
   * siblings; they still need a Message enclosing instance.
   */
  public class Page {
    public int totalPageSize;
    public int totalResultSize;
    public int startRow;
    public int currentPage;
    public int pageSize;
    public boolean first;
    public boolean last;
  }

  public class Data {
    public String orderId;
    public String appType;
    public String addTime;
    public String content;
    public String type;
    public String cusId;
    public String id;
    public String showname;
    public String sellId;
    public String updateTime;
    public String url;
    public String receivingCusId;
    public String sellerId;
  }
}
