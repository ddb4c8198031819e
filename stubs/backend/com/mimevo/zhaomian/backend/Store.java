// 找棉网后台替身的内存数据与业务：用户、商品信息、购物车、收货地址、订单、消息和上传文件，初始数据取自同目录的 seed.json
package com.mimevo.zhaomian.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class Store {
	static final int PAGE_SIZE = 10;
	static final Map<String, String> STATUS = new HashMap<String, String>();
	static {
		STATUS.put("INIT", "待付款");
		STATUS.put("NODO", "待提货");
		STATUS.put("DO", "已上传提货单");
		STATUS.put("NOINVOICE", "待开票");
		STATUS.put("INVOICE", "已开票");
		STATUS.put("SUCCESS", "交易成功");
		STATUS.put("CANCEL", "已取消");
	}

	static class User {
		String userId, phone, password, nickname, landline, email, fax, companyName, legalPerson, enterpriseProperty;
		String address, webAddr, provinceStr, cityStr, townStr, postalcode, enterpriseAddr, status, registerFrom;
	}

	static class Address {
		String id, userId, receiver, mobile, provinceStr, cityStr, townStr, address, postCode, isFirst, createTime;
	}

	static class CartRow {
		String id, userId, goodsId, ton, currentPrice, createTime;
		boolean hasFous;
		JsonObject sell;
	}

	static class Order {
		String id, requestId, type, trxStatus, buyerId, sellerId, buyerMobile, sellerMobile, storeId, storeName;
		String ton, amount, orderAmount, poundageAmount;
		String invoiceTitle, description, addressId, address, postOrder, deliveryOrder, invoice;
		String createTime;
		Map<String, String> userAddress = new LinkedHashMap<String, String>();
		List<JsonObject> trxorderDetailList = new ArrayList<JsonObject>();
	}

	static class Msg {
		String id, type, content, addTime, updateTime, cusId, receivingCusId, sellId, sellerId, orderId, showname;
		String appType = "APP", url = "";
	}

	final Gson gson = new Gson();
	final Random random = new Random();
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, JsonObject> sells = new LinkedHashMap<String, JsonObject>();
	final List<Address> addresses = new ArrayList<Address>();
	final List<CartRow> carts = new ArrayList<CartRow>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Msg> messages = new ArrayList<Msg>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> codes = new HashMap<String, String>();
	final Map<String, Integer> sequences = new HashMap<String, Integer>();
	final JsonObject dictionaries, fee;
	final JsonArray banners, articles;
	final String agreement;

	Store() throws IOException {
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(
				Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		fee = seed.getAsJsonObject("fee");
		agreement = seed.get("agreement").getAsString();
		dictionaries = seed.getAsJsonObject("dictionaries");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User user = gson.fromJson(e, User.class);
			user.status = "1";
			user.registerFrom = "WEB";
			users.put(user.userId, user);
		}
		for (JsonElement e : seed.getAsJsonArray("addresses")) {
			addresses.add(gson.fromJson(e, Address.class));
		}
		for (JsonElement e : seed.getAsJsonArray("sells")) {
			JsonObject good = e.getAsJsonObject();
			good.addProperty("dicZtysjName", dictionaryName("DIC_ZTYSJ", "code", s(good, "dicZtysj")));
			good.addProperty("dicZtcdName", dictionaryName("DIC_ZTCD", "code", s(good, "dicZtcd")));
			good.addProperty("dicMklName", dictionaryName("DIC_MKL", "code", s(good, "dicMkl")));
			good.addProperty("yieldlyName", dictionaryName("DIC_ORIGIN_AREA", "code", s(good, "yieldlyId")));
			good.addProperty("storeName", dictionaryName("DIC_STORE_AREA", "code", s(good, "storeId")));
			good.addProperty("sellTypeName", dictionaryName("DIC_MHLX", "id", s(good, "sellType")));
			// 品名按棉花惯例由颜色级、长度级、马值拼成，如 3129B1
			good.addProperty("productNameWord", s(good, "dicZtysj") + s(good, "dicZtcd") + s(good, "dicMkl"));
			good.addProperty("company", users.get(s(good, "userId")).companyName);
			sells.put(s(good, "sellId"), good);
		}
		banners = seed.getAsJsonArray("banners");
		for (JsonElement e : banners) {
			JsonObject banner = e.getAsJsonObject();
			InputStream in = Store.class.getResourceAsStream(banner.remove("file").getAsString());
			files.put(s(banner, "imagesUrl"), in.readAllBytes());
			in.close();
		}
		articles = seed.getAsJsonArray("articles");
		sequences.put("user", users.size());
		sequences.put("address", addresses.size());
	}

	// ---------------------------------------------------------------- 分发

	/** 处理 /api/ 之后的路径；返回 JSON 对象、HTML 文本（String），未知路径返回 null */
	Object api(String name, Map<String, String> q) {
		if (name.startsWith("article/info/")) return article(name.substring("article/info/".length()));
		if (name.startsWith("address/del/")) return addressDelete(name.substring("address/del/".length()));
		switch (name) {
			case "register/sendcode": return registerCode(q);
			case "register/doreg": return register(q);
			case "login": return login(q);
			case "updatepwd": return changePassword(q);
			case "find/findPwdCode": return resetCode(q);
			case "find/updatepwd": return resetPassword(q);
			case "edituser": return editUser(q);
			case "user/info": return userInfo(q);
			case "user/agreement": return html("找棉网用户使用协议", agreement);
			case "shop/list": return shopList(q);
			case "sell/new": return newest(q);
			case "sell/info": return sellInfo(q);
			case "sell/sendMessage": return sendMessage(q);
			case "sell/delete": return sellDelete(q);
			case "data/all": return ok("", dictionaries);
			case "image/queryByType": return bannerList(q);
			case "cms/list": return articleList(q);
			case "order/fee": return fee();
			case "shopcart/add": return cartAdd(q);
			case "shopcart/query": return cartQuery(q);
			case "shopcart/del": return cartDelete(q);
			case "address/getall": return addressList(q);
			case "address/add": return addressSave(q, true);
			case "address/edit": return addressSave(q, false);
			case "address/common": return addressDefault(q);
			case "order/add": return orderAdd(q);
			case "order/list": return orderList(q);
			case "order/count": return orderCount(q);
			case "order/info": return orderInfo(q);
			case "order/postorder/update": return step(q, "INIT", "NODO", "postorder", false, "买方已上传汇款单，请核对货款后上传提货单。");
			case "order/deliveryorder/update": return step(q, "NODO", "DO", "deliveryorder", true, "卖方已上传提货单，请提货后确认。");
			case "order/confirm/do/update": return step(q, "DO", "NOINVOICE", null, false, "买方已确认提货，请上传发票。");
			case "order/invoice/update": return step(q, "NOINVOICE", "INVOICE", "invoice", true, "卖方已上传发票，请确认。");
			case "order/confirm/invoice/update": return step(q, "INVOICE", "SUCCESS", null, false, "买方已确认发票，交易完成。");
			case "msg": return messageList(q);
			default: return null;
		}
	}

	// ---------------------------------------------------------------- 用户

	Object registerCode(Map<String, String> q) {
		String phone = p(q, "phone");
		if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
		if (userByPhone(phone) != null) return fail("该手机号已注册");
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("ccode", newCode(phone));
		return ok("验证码已发送", entity);
	}

	Object register(Map<String, String> q) {
		String phone = p(q, "userForm.mobile");
		String password = p(q, "userForm.password");
		if (phone == null || password == null) return fail("请输入手机号和密码");
		if (userByPhone(phone) != null) return fail("该手机号已注册");
		if (codes.remove(phone) == null) return fail("请先获取验证码");
		User user = new User();
		user.userId = next("user");
		user.phone = phone;
		user.password = password;
		user.nickname = p(q, "userForm.nickName");
		copy(q, "userForm.", user, "landline", "email", "fax", "companyName", "legalPerson", "enterpriseProperty",
				"address", "webAddr", "provinceStr", "cityStr", "townStr");
		user.status = "1";
		user.registerFrom = "APP";
		users.put(user.userId, user);
		return ok("注册成功", null);
	}

	Object login(Map<String, String> q) {
		User user = userByPhone(p(q, "phone"));
		if (user == null || !user.password.equals(p(q, "password"))) return fail("用户名或密码错误");
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("userId", user.userId);
		entity.put("companyName", user.companyName);
		entity.put("nickname", user.nickname);
		return ok(UUID.randomUUID().toString(), entity);
	}

	Object changePassword(Map<String, String> q) {
		User user = users.get(p(q, "userId"));
		if (user == null) return fail("请先登录");
		if (!user.password.equals(p(q, "oldpwd"))) return fail("原密码错误");
		if (p(q, "newpwd") == null) return fail("新密码不能为空");
		user.password = p(q, "newpwd");
		return ok("密码修改成功", null);
	}

	Object resetCode(Map<String, String> q) {
		String phone = p(q, "phone");
		if (userByPhone(phone) == null) return fail("该手机号未注册");
		return ok("验证码已发送", newCode(phone));
	}

	Object resetPassword(Map<String, String> q) {
		String phone = p(q, "phone");
		User user = userByPhone(phone);
		if (user == null) return fail("该手机号未注册");
		if (p(q, "newpwd") == null) return fail("新密码不能为空");
		if (codes.remove(phone) == null) return fail("请先获取验证码");
		user.password = p(q, "newpwd");
		return ok("密码重置成功", null);
	}

	Object editUser(Map<String, String> q) {
		User user = users.get(p(q, "queryUser.id"));
		if (user == null) return fail("请先登录");
		copy(q, "queryUser.", user, "nickname", "email", "landline", "fax", "companyName", "legalPerson",
				"enterpriseProperty", "address", "webAddr", "provinceStr", "cityStr", "townStr");
		for (JsonObject good : sells.values()) {
			if (user.userId.equals(s(good, "userId"))) good.addProperty("company", user.companyName);
		}
		return ok("保存成功", null);
	}

	Object userInfo(Map<String, String> q) {
		User user = users.get(p(q, "userId"));
		if (user == null) return fail("用户不存在");
		JsonObject entity = gson.toJsonTree(user).getAsJsonObject();
		entity.remove("password");
		return ok("", entity);
	}

	// ---------------------------------------------------------------- 商品信息

	Object shopList(Map<String, String> q) {
		String type = p(q, "querySell.publishType");
		String owner = p(q, "querySell.userId");
		List<JsonObject> hits = new ArrayList<JsonObject>();
		for (JsonObject good : sells.values()) {
			if ((type == null || type.equals(s(good, "publishType")))
					&& (owner == null || owner.equals(s(good, "userId")))
					&& matches(good, "dicZtysj", "dicZtysjName", p(q, "querySell.dicZtysj"))
					&& matches(good, "dicZtcd", "dicZtcdName", p(q, "querySell.dicZtcd"))
					&& matches(good, "dicMkl", "dicMklName", p(q, "querySell.dicMkl"))
					&& matches(good, "yieldlyId", "yieldlyName", p(q, "querySell.yieldlyId"))
					&& matches(good, "storeId", "storeName", p(q, "querySell.storeId"))
					&& matches(good, "sellType", "sellTypeName", p(q, "querySell.sellType"))) {
				hits.add(good);
			}
		}
		// 应用每次排序都同时送时间和价格两种顺序，两者起始都是降序（即默认的最新在前）：
		// 价格为升序时先按价格，否则先按时间；另一种顺序只在相同时分先后。时间是行上显示的日期 generateTime
		final String priceOrder = p(q, "querySell.priceOder");
		final int priceSign = "ASC".equalsIgnoreCase(priceOrder) ? 1 : -1;
		final int timeSign = "ASC".equalsIgnoreCase(p(q, "querySell.timeOrder")) ? 1 : -1;
		Collections.sort(hits, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int byTime = timeSign * s(a, "generateTime").compareTo(s(b, "generateTime"));
				int byPrice = priceOrder == null ? 0 : priceSign * Double.compare(d(a, "price"), d(b, "price"));
				int c = priceSign > 0 ? byPrice : byTime;
				if (c == 0) c = priceSign > 0 ? byTime : byPrice;
				return c == 0 ? s(a, "sellId").compareTo(s(b, "sellId")) : c;
			}
		});
		return ok("", paged(copies(hits), q, PAGE_SIZE));
	}

	/** 筛选值可以是字典代码，也可以是字典名称 */
	static boolean matches(JsonObject good, String codeKey, String nameKey, String value) {
		return value == null || value.equals(s(good, codeKey)) || value.equals(s(good, nameKey));
	}

	Object newest(Map<String, String> q) {
		int count = Math.max(1, i(q, "count", 5));
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		for (int type = 1; type <= 3; type++) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject good : sells.values()) {
				if (String.valueOf(type).equals(s(good, "publishType"))) list.add(good);
			}
			Collections.sort(list, new Comparator<JsonObject>() {
				@Override
				public int compare(JsonObject a, JsonObject b) {
					return s(b, "addTime").compareTo(s(a, "addTime"));
				}
			});
			entity.put("t" + type, copies(list.subList(0, Math.min(count, list.size()))));
		}
		return ok("", entity);
	}

	Object sellInfo(Map<String, String> q) {
		JsonObject good = sells.get(p(q, "sellId"));
		return good == null ? fail("商品信息不存在") : ok("", good.deepCopy());
	}

	/** 对采购信息供货：给采购方一条采购消息（type 3，可下单），给自己留一条供货消息（type 2） */
	Object sendMessage(Map<String, String> q) {
		User sender = users.get(p(q, "userId"));
		JsonObject good = sells.get(p(q, "sellId"));
		if (sender == null) return fail("请先登录");
		if (good == null) return fail("采购信息不存在");
		if (!"2".equals(s(good, "publishType"))) return fail("只能对采购信息发送供货消息");
		String ownerId = s(good, "userId");
		if (sender.userId.equals(ownerId)) return fail("不能对自己发布的采购信息供货");
		for (Msg m : messages) {
			if ("3".equals(m.type) && m.sellId.equals(s(good, "sellId")) && m.sellerId.equals(sender.userId) && m.orderId == null) {
				return fail("您已对该采购信息发送过供货消息");
			}
		}
		String spec = String.format("%s（%s，%s吨，%s元/吨）", s(good, "sellNo"), s(good, "productNameWord"), s(good, "sellScale"), s(good, "price"));
		Msg offer = message("3", ownerId, sender.userId, sender.companyName + "（" + sender.phone + "）愿意为您的采购信息" + spec + "供货，点击此处即可下单。");
		offer.sellId = s(good, "sellId");
		offer.sellerId = sender.userId;
		Msg copy = message("2", sender.userId, sender.userId, "您已向" + users.get(ownerId).companyName + "的采购信息" + spec + "发送供货消息，请等待对方下单。");
		copy.sellId = offer.sellId;
		copy.sellerId = sender.userId;
		return ok("供货消息发送成功", null);
	}

	Object sellDelete(Map<String, String> q) {
		List<String> ids = ids(p(q, "sellIds"));
		if (ids.isEmpty()) return fail("请选择要删除的信息");
		int deleted = 0;
		for (String id : ids) {
			if (sells.remove(id) != null) deleted++;
			for (int k = carts.size() - 1; k >= 0; k--) {
				if (carts.get(k).goodsId.equals(id)) carts.remove(k);
			}
		}
		return deleted == 0 ? fail("信息不存在或已删除") : ok("删除成功", null);
	}

	Object bannerList(Map<String, String> q) {
		String type = p(q, "imageType");
		List<JsonElement> list = new ArrayList<JsonElement>();
		for (JsonElement e : banners) {
			if (type == null || type.equals(s(e.getAsJsonObject(), "imageType"))) list.add(e.deepCopy());
		}
		return ok("", list);
	}

	/** 每吨费率：entity 为合计，另在顶层给出各分项 */
	Object fee() {
		Map<String, Object> result = ok("", rate());
		for (String key : fee.keySet()) result.put(key, fee.get(key).getAsDouble());
		return result;
	}

	double rate() {
		double rate = 0;
		for (String key : fee.keySet()) rate += fee.get(key).getAsDouble();
		return rate;
	}

	// ---------------------------------------------------------------- 资讯、协议

	Object articleList(Map<String, String> q) {
		String type = p(q, "type");
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : articles) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.remove("body");
			if (type == null || type.equals(s(item, "articleType"))) list.add(item);
		}
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "createTime").compareTo(s(a, "createTime"));
			}
		});
		return ok("", paged(list, q, 20));
	}

	Object article(String id) {
		for (JsonElement e : articles) {
			JsonObject item = e.getAsJsonObject();
			if (id.equals(s(item, "articleId"))) {
				return html(s(item, "title"), "<h2>" + escape(s(item, "title")) + "</h2><p style=\"color:#888\">"
						+ escape(s(item, "source") + "  " + s(item, "author") + "  " + s(item, "createTime")) + "</p>" + s(item, "body"));
			}
		}
		return html("文章不存在", "<p>文章不存在或已删除</p>");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ escape(title) + "</title></head><body style=\"padding:8px;line-height:1.6\">" + body + "</body></html>";
	}

	// ---------------------------------------------------------------- 购物车

	Object cartAdd(Map<String, String> q) {
		User user = users.get(p(q, "userId"));
		if (user == null) return fail("请先登录");
		JsonArray items;
		try {
			items = JsonParser.parseString(p(q, "shopcarts")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("请选择商品");
		}
		for (JsonElement e : items) {
			JsonObject good = sells.get(s(e.getAsJsonObject(), "goodsId"));
			if (good == null) return fail("商品信息不存在");
			if (!"1".equals(s(good, "publishType"))) return fail("只有现货可以加入购物车");
		}
		for (JsonElement e : items) {
			String goodsId = s(e.getAsJsonObject(), "goodsId");
			double ton = Double.parseDouble(s(e.getAsJsonObject(), "ton"));
			CartRow row = null;
			for (CartRow r : carts) {
				if (r.userId.equals(user.userId) && r.goodsId.equals(goodsId)) row = r;
			}
			if (row == null) {
				row = new CartRow();
				row.id = next("cart");
				row.userId = user.userId;
				row.goodsId = goodsId;
				row.ton = "0";
				row.currentPrice = s(sells.get(goodsId), "price");
				row.createTime = now();
				carts.add(row);
			}
			row.ton = number(Double.parseDouble(row.ton) + ton);
		}
		return cart(user.userId, null, "加入购物车成功");
	}

	Object cartQuery(Map<String, String> q) {
		if (users.get(p(q, "userId")) == null) return fail("请先登录");
		return cart(p(q, "userId"), ids(p(q, "ids")), "");
	}

	Object cart(String userId, List<String> only, String message) {
		List<CartRow> rows = new ArrayList<CartRow>();
		for (CartRow r : carts) {
			if (r.userId.equals(userId) && (only == null || only.isEmpty() || only.contains(r.id))) {
				r.sell = sells.get(r.goodsId).deepCopy();
				rows.add(r);
			}
		}
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("shopCartList", rows);
		return ok(message, entity);
	}

	Object cartDelete(Map<String, String> q) {
		List<String> goodsIds = ids(p(q, "goodsIds"));
		int deleted = 0;
		for (int k = carts.size() - 1; k >= 0; k--) {
			CartRow r = carts.get(k);
			if (r.userId.equals(p(q, "userId")) && goodsIds.contains(r.goodsId)) {
				carts.remove(k);
				deleted++;
			}
		}
		return deleted == 0 ? fail("购物车中没有该商品") : ok("删除成功", null);
	}

	// ---------------------------------------------------------------- 收货地址

	Object addressList(Map<String, String> q) {
		List<Address> list = new ArrayList<Address>();
		for (Address a : addresses) {
			if (a.userId.equals(p(q, "userId"))) list.add(a);
		}
		Map<String, Object> result = ok("", list);
		if (users.get(p(q, "userId")) == null) {
			result.put("success", false);
			result.put("message", "请先登录");
		}
		return result;
	}

	Object addressSave(Map<String, String> q, boolean add) {
		User user = users.get(p(q, "userAddress.userId"));
		if (user == null) return fail("请先登录");
		if (p(q, "userAddress.receiver") == null || p(q, "userAddress.mobile") == null || p(q, "userAddress.address") == null) {
			return fail("请填写完整的收货信息");
		}
		Address address = null;
		if (add) {
			address = new Address();
			address.id = next("address");
			address.userId = user.userId;
			address.postCode = "";
			address.createTime = now();
			address.isFirst = defaultAddress(user.userId) == null ? "1" : "0";
		} else {
			for (Address a : addresses) {
				if (a.id.equals(p(q, "userAddress.id")) && a.userId.equals(user.userId)) address = a;
			}
			if (address == null) return fail("地址不存在");
		}
		copy(q, "userAddress.", address, "receiver", "mobile", "provinceStr", "cityStr", "townStr", "address");
		if (add) addresses.add(address);
		return ok("保存成功", null);
	}

	Object addressDelete(String id) {
		for (Address a : addresses) {
			if (a.id.equals(id)) {
				addresses.remove(a);
				if ("1".equals(a.isFirst)) {
					for (Address other : addresses) {
						if (other.userId.equals(a.userId)) {
							other.isFirst = "1";
							break;
						}
					}
				}
				return ok("删除成功", null);
			}
		}
		return fail("地址不存在");
	}

	Object addressDefault(Map<String, String> q) {
		String userId = p(q, "userId");
		Address chosen = null;
		for (Address a : addresses) {
			if (a.id.equals(p(q, "id")) && a.userId.equals(userId)) chosen = a;
		}
		if (chosen == null) return fail("地址不存在");
		for (Address a : addresses) {
			if (a.userId.equals(userId)) a.isFirst = a == chosen ? "1" : "0";
		}
		return ok("设置成功", null);
	}

	Address defaultAddress(String userId) {
		for (Address a : addresses) {
			if (a.userId.equals(userId) && "1".equals(a.isFirst)) return a;
		}
		return null;
	}

	// ---------------------------------------------------------------- 订单

	/** 下单：ids 为购物车行（商城订单），否则 sellId 为整条信息（source 1 直接购买，2 由采购消息下单） */
	Object orderAdd(Map<String, String> q) {
		User buyer = users.get(p(q, "userId"));
		if (buyer == null) return fail("请先登录");
		List<JsonObject> goods = new ArrayList<JsonObject>();
		List<Double> tons = new ArrayList<Double>();
		List<CartRow> rows = new ArrayList<CartRow>();
		String sellerId = null;
		String type = "shop";
		Msg offer = null;
		List<String> rowIds = ids(p(q, "ids"));
		if (!rowIds.isEmpty()) {
			for (CartRow r : carts) {
				if (r.userId.equals(buyer.userId) && rowIds.contains(r.id)) {
					JsonObject good = sells.get(r.goodsId);
					if (sellerId != null && !sellerId.equals(s(good, "userId"))) return fail("请选择同一卖家的商品");
					sellerId = s(good, "userId");
					rows.add(r);
					goods.add(good);
					tons.add(Double.parseDouble(r.ton));
				}
			}
			if (rows.isEmpty()) return fail("购物车中没有所选商品");
		} else {
			JsonObject good = sells.get(p(q, "sellId"));
			if (good == null) return fail("商品信息不存在");
			if ("2".equals(p(q, "source"))) {
				// 由采购消息下单：卖方是最近一条尚未下单的供货消息的发送人
				if (!"2".equals(s(good, "publishType")) || !buyer.userId.equals(s(good, "userId"))) return fail("只能对自己的采购信息下单");
				for (Msg m : messages) {
					if ("3".equals(m.type) && buyer.userId.equals(m.receivingCusId) && s(good, "sellId").equals(m.sellId) && m.orderId == null) offer = m;
				}
				if (offer == null) return fail("没有找到待下单的供货消息");
				sellerId = offer.sellerId;
			} else {
				if ("2".equals(s(good, "publishType"))) return fail("采购信息不能直接购买");
				sellerId = s(good, "userId");
				if (buyer.userId.equals(sellerId)) return fail("不能购买自己发布的信息");
			}
			if (!"1".equals(s(good, "publishType"))) type = "person";
			goods.add(good);
			tons.add(d(good, "sellScale"));
		}

		Order order = new Order();
		Address picked = defaultAddress(buyer.userId);
		String receiver = p(q, "receiver"), mobile = p(q, "mobile"), text = p(q, "address");
		if (receiver != null || mobile != null || text != null) {
			if (receiver == null || mobile == null || text == null) return fail("请填写完整的收货信息");
			picked = null;
			for (Address a : addresses) {
				if (a.userId.equals(buyer.userId) && (text.equals(a.provinceStr + a.cityStr + a.townStr + a.address) || text.equals(a.address))) picked = a;
			}
		} else if (picked == null) {
			return fail("请选择收货地址");
		} else {
			receiver = picked.receiver;
			mobile = picked.mobile;
		}
		order.userAddress.put("receiver", receiver);
		order.userAddress.put("mobile", mobile);
		order.userAddress.put("provinceStr", picked == null ? text : picked.provinceStr);
		order.userAddress.put("cityStr", picked == null ? "" : picked.cityStr);
		order.userAddress.put("townStr", picked == null ? "" : picked.townStr);
		order.userAddress.put("address", picked == null ? text : picked.address);
		order.addressId = picked == null ? null : picked.id;
		order.address = picked == null ? text : picked.provinceStr + picked.cityStr + picked.townStr + picked.address;

		order.id = next("order");
		order.requestId = "ZM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(order.id));
		order.type = type;
		order.buyerId = buyer.userId;
		order.sellerId = sellerId;
		order.buyerMobile = buyer.phone;
		order.sellerMobile = users.get(sellerId).phone;
		order.storeId = s(goods.get(0), "storeId");
		order.storeName = s(goods.get(0), "storeName");
		order.invoiceTitle = p(q, "invoiceTitle");
		order.description = "";
		order.createTime = now();
		double totalTon = 0, amount = 0;
		for (int k = 0; k < goods.size(); k++) {
			JsonObject good = goods.get(k);
			double ton = tons.get(k);
			JsonObject sellMap = good.deepCopy();
			sellMap.addProperty("sellID", Integer.parseInt(s(good, "sellId")));
			sellMap.addProperty("userId", Integer.parseInt(s(good, "userId")));
			JsonObject detail = new JsonObject();
			detail.addProperty("id", next("detail"));
			detail.addProperty("trxorderId", order.id);
			detail.addProperty("requestId", order.requestId);
			detail.addProperty("buyerId", order.buyerId);
			detail.addProperty("sellerId", sellerId);
			detail.addProperty("sellId", s(good, "sellId"));
			detail.addProperty("ton", number(ton));
			detail.addProperty("price", s(good, "price"));
			detail.addProperty("totalPrice", money(ton * d(good, "price")));
			detail.addProperty("createTime", order.createTime);
			detail.add("sellMap", sellMap);
			order.trxorderDetailList.add(detail);
			totalTon += ton;
			amount += ton * d(good, "price");
		}
		order.ton = number(totalTon);
		order.orderAmount = money(amount);
		order.poundageAmount = money(totalTon * rate());
		order.amount = money(amount + totalTon * rate());
		status(order, "INIT");
		orders.add(order);
		carts.removeAll(rows);
		if (offer != null) offer.orderId = order.id;
		message("1", sellerId, buyer.userId, "您有一笔新订单" + order.requestId + "（" + order.ton + "吨），等待买方上传汇款单。").orderId = order.id;

		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("requestId", order.requestId);
		entity.put("id", order.id);
		return ok("下单成功", entity);
	}

	Object orderList(Map<String, String> q) {
		String status = p(q, "trxorderDTO.trxStatus");
		String type = p(q, "trxorderDTO.sellType");
		String buyerId = p(q, "trxorderDTO.buyerId");
		String sellerId = p(q, "trxorderDTO.sellerId");
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			if ((status == null || status.equals(o.trxStatus)
					|| ("DOorNODO".equals(status) && (o.trxStatus.equals("DO") || o.trxStatus.equals("NODO")))
					|| ("INorNOIN".equals(status) && (o.trxStatus.equals("INVOICE") || o.trxStatus.equals("NOINVOICE"))))
					&& (type == null || type.equals(o.type))
					&& (buyerId == null || "0".equals(buyerId) || buyerId.equals(o.buyerId))
					&& (sellerId == null || "0".equals(sellerId) || sellerId.equals(o.sellerId))) {
				list.add(0, o);
			}
		}
		return ok("", paged(list, q, PAGE_SIZE));
	}

	Object orderCount(Map<String, String> q) {
		String userId = p(q, "userId");
		if (users.get(userId) == null) return fail("请先登录");
		int init = 0, pick = 0, bill = 0;
		for (Order o : orders) {
			if (!userId.equals(o.buyerId) && !userId.equals(o.sellerId)) continue;
			if (o.trxStatus.equals("INIT")) init++;
			if (o.trxStatus.equals("NODO") || o.trxStatus.equals("DO")) pick++;
			if (o.trxStatus.equals("NOINVOICE") || o.trxStatus.equals("INVOICE")) bill++;
		}
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("initNum", String.valueOf(init));
		entity.put("doNum", String.valueOf(pick));
		entity.put("invoiceNum", String.valueOf(bill));
		return ok("", entity);
	}

	Object orderInfo(Map<String, String> q) {
		for (Order o : orders) {
			if (o.id.equals(p(q, "orderId"))) {
				Map<String, Object> entity = new LinkedHashMap<String, Object>();
				entity.put("order", o);
				entity.put("userAddress", o.userAddress);
				entity.put("trxorderDetails", o.trxorderDetailList);
				return ok("", entity);
			}
		}
		return fail("订单不存在");
	}

	/** 订单流转一步：状态须为 from；有附件的步骤须带已上传的图片路径；完成后通知对方 */
	Object step(Map<String, String> q, String from, String to, String fileParam, boolean bySeller, String note) {
		Order order = null;
		for (Order o : orders) {
			if (o.requestId.equals(p(q, "requestId"))) order = o;
		}
		if (order == null) return fail("订单不存在");
		if (!from.equals(order.trxStatus)) return fail("订单当前状态为“" + STATUS.get(order.trxStatus) + "”，不能进行此操作");
		if (fileParam != null) {
			String path = p(q, fileParam);
			if (path == null || !files.containsKey(path)) return fail("请先上传图片");
			if (fileParam.equals("postorder")) order.postOrder = path;
			if (fileParam.equals("deliveryorder")) order.deliveryOrder = path;
			if (fileParam.equals("invoice")) order.invoice = path;
		}
		status(order, to);
		String actor = bySeller ? order.sellerId : order.buyerId;
		message("1", bySeller ? order.buyerId : order.sellerId, actor, "订单" + order.requestId + "：" + note).orderId = order.id;
		return ok(fileParam == null ? "操作成功" : "上传成功", null);
	}

	void status(Order order, String status) {
		order.trxStatus = status;
	}

	// ---------------------------------------------------------------- 消息

	Msg message(String type, String to, String from, String content) {
		Msg m = new Msg();
		m.id = next("message");
		m.type = type;
		m.receivingCusId = to;
		m.cusId = from;
		m.showname = users.get(from).companyName;
		m.content = content;
		m.addTime = now();
		m.updateTime = m.addTime;
		messages.add(m);
		return m;
	}

	Object messageList(Map<String, String> q) {
		String userId = p(q, "userId");
		if (users.get(userId) == null) return fail("请先登录");
		List<Msg> list = new ArrayList<Msg>();
		for (Msg m : messages) {
			if (m.receivingCusId.equals(userId) && (p(q, "type") == null || m.type.equals(p(q, "type")))) list.add(0, m);
		}
		return ok("", paged(list, q, i(q, "page.pageSize", PAGE_SIZE)));
	}

	// ---------------------------------------------------------------- 上传文件

	String saveUpload(String base, String param, String fileName, byte[] data) {
		String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
		String path = String.format("/upload/%s/%s/ZM%s%03d%s", base == null ? "cotton" : base, param == null ? "order" : param,
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), Integer.parseInt(next("upload")), ext);
		files.put(path, data);
		return path;
	}

	// ---------------------------------------------------------------- 工具

	static Map<String, Object> ok(String message, Object entity) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", true);
		result.put("message", message);
		if (entity != null) result.put("entity", entity);
		return result;
	}

	static Map<String, Object> fail(String message) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("success", false);
		result.put("message", message);
		return result;
	}

	/** 分页：page.currentPage 从 1 起，超出末页时 data 为空 */
	static Map<String, Object> paged(List<?> all, Map<String, String> q, int size) {
		int current = Math.max(1, i(q, "page.currentPage", 1));
		size = Math.max(1, size);
		int total = all.size();
		int from = Math.min(total, (current - 1) * size);
		Map<String, Object> entity = new LinkedHashMap<String, Object>();
		entity.put("data", new ArrayList<Object>(all.subList(from, Math.min(total, from + size))));
		return entity;
	}

	/** 取参数：缺省、空白和字面 "null" 都当作没有 */
	static String p(Map<String, String> q, String key) {
		String value = q.get(key);
		if (value == null) return null;
		value = value.trim();
		return value.isEmpty() || value.equals("null") ? null : value;
	}

	static int i(Map<String, String> q, String key, int fallback) {
		try {
			return p(q, key) == null ? fallback : Integer.parseInt(p(q, key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	static List<String> ids(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String id : value.split(",")) {
				if (!id.trim().isEmpty() && !id.trim().equals("null")) list.add(id.trim());
			}
		}
		return list;
	}

	/** 把带前缀的参数抄到同名字段；参数在但为空时存成空串 */
	static void copy(Map<String, String> q, String prefix, Object target, String... fields) {
		try {
			for (String field : fields) {
				if (q.containsKey(prefix + field)) {
					String value = p(q, prefix + field);
					target.getClass().getDeclaredField(field).set(target, value == null ? "" : value);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static double d(JsonObject o, String key) {
		return Double.parseDouble(s(o, key));
	}

	static List<JsonObject> copies(List<JsonObject> list) {
		List<JsonObject> result = new ArrayList<JsonObject>();
		for (JsonObject o : list) result.add(o.deepCopy());
		return result;
	}

	String dictionaryName(String dictionary, String field, String value) {
		for (JsonElement e : dictionaries.getAsJsonArray(dictionary)) {
			if (value.equals(s(e.getAsJsonObject(), field))) return s(e.getAsJsonObject(), "dataName");
		}
		throw new IllegalStateException(dictionary + " has no " + value);
	}

	User userByPhone(String phone) {
		for (User u : users.values()) {
			if (u.phone.equals(phone)) return u;
		}
		return null;
	}

	String newCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		// 短信没有真的发出，验证码打印在标准输出上
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	String next(String kind) {
		Integer last = sequences.get(kind);
		int id = last == null ? 1 : last + 1;
		sequences.put(kind, id);
		return String.valueOf(id);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String number(double value) {
		return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
	}

	static String money(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
