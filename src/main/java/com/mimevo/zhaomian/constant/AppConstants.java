package com.mimevo.zhaomian.constant;

/**
 * 存储APP的一些常量
 * 
 */
public class AppConstants {

	/** String: app名字 */
	public static final String APP_NAME = "mimevo";
	
	/** boolean:是否第一次运行程序 */
	public static final String FIRST_RUN_KEY = "isFirstRun";

	/** boolean:是否登陆了，默认为false */
	public static final String LOGIN_KEY = "hasLogin";

	/** String:登陆用户的ID */
	public static final String USER_ID_KEY = "user_id";
	
	/** String:uuid */
	public static final String UUID_KEY = "uuid";
	
	/** String:商铺 商品ID集 */
	public static final String IDS_KEY = "ids";
	
	/** String:登陆用户的手机号 */
	public static final String PHONE_KEY = "phone";
	
	/** String:登陆用户的公司 */
	public static final String COMPANY_KEY = "company";
}
