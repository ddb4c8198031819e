/*
 * One option entry: id, dataName, code, sort key, dataType, status and remork, all strings.
 */
package com.mimevo.zhaomian.bean;

import java.io.Serializable;

public class FilterEntity implements Serializable {
  public String id;

  public String dataName;

  public String code;

  public String sort;

  public String dataType;

  public String status;

  public String remork;

}
