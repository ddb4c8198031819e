/*
 * Wraps one user profile with a success flag and message: contact details, company and enterprise
 * fields, and province, city and town as name strings only, with no numeric ids.
 */
package com.mimevo.zhaomian.bean;

public class User {

  public Entity entity;
  public String message;
  public boolean success;

  public class Entity {

    public String address;
    public String cityStr;
    public String companyName;
    public String enterpriseAddr;
    public String fax;
    public String enterpriseProperty;
    public String postalcode;
    public String townStr;
    public String registerFrom;
    public String legalPerson;
    public String nickname;
    public String userId;
    public String provinceStr;
    public String landline;
    public String email;
    public String status;
    public String webAddr;
  }
}
