/*
 * Holds one page of article summaries with title, author, source, key words, click count and
 * creation time, plus paging counters; it has a success flag but no message.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class Quotation {

  public entity entity;
  public boolean success;

  public class entity {

    /**
     * The field and its type are both named Page, and the classes entity and data are lower-case;
     * Java accepts this because field and type names are kept apart.
     */
    public Page Page;

    public List<data> data;
  }

  public class Page {
    public int totalPageSize;
    public int totalResultSize;
    public int startRow;
    public int currentPage;
    public int pageSize;
    public boolean first;
    public boolean last;
  }

  public class data {
    public String summary;
    public String source;
    public String articleId;
    public String title;
    public String keyWord;
    public String articleType;
    public String clickTimes;
    public String createTime;
    public String author;
  }
}
