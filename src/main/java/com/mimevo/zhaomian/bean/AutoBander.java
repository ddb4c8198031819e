/*
 * Wraps a success flag, message text and a list of records, each carrying a title, image URLs, a
 * link, a colour, a series number and key words.
 */
package com.mimevo.zhaomian.bean;

import java.util.List;

public class AutoBander {

  public String message;
  public boolean success;

  /**
   * Resolves to the nested AutoBander.Entity below, which shadows the package-level Entity class
   * of the same name.
   */
  public List<Entity> entity;

  public class Entity {
    public String color;
    public String previewUrl;
    public String imagesUrl;
    public String seriesNumber;
    public String mobileImagesUrl;
    public String id;
    public String title;
    public String linkAddress;
    public String keyWord;
  }
}
