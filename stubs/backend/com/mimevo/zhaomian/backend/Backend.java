// 找棉网后台接口的替身：只在本机回环地址监听的 HTTP 服务；应用的各主机名不变，经 JVM 的 http.proxyHost/http.proxyPort 指到这里
package com.mimevo.zhaomian.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路径 /api/... 为接口（JSON，协议与文章页为 HTML），/goswf 为图片上传（multipart，回复存放路径），
 * 其余路径为静态图片主机上的文件（上传的单据和首页图片）。请求一个接一个处理。
 */
public class Backend implements HttpHandler {
	private static final String JSON = "application/json; charset=utf-8";
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
	private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

	private final Gson gson = new Gson();
	private final Store store;
	private HttpServer server;

	public Backend() throws IOException {
		store = new Store();
	}

	/** 在 127.0.0.1 的空闲端口上开始监听 */
	public Backend start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String path = uri.getPath();
			Map<String, String> query = parse(uri.getRawQuery());
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (path.startsWith("/api/")) {
				Object result = store.api(path.substring("/api/".length()), query);
				if (result == null) {
					send(exchange, 404, JSON, gson.toJson(Store.fail("接口不存在")).getBytes(StandardCharsets.UTF_8));
				} else if (result instanceof String) {
					send(exchange, 200, "text/html; charset=utf-8", ((String) result).getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, JSON, gson.toJson(result).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/goswf")) {
				String stored = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body, query);
				if (stored == null) {
					send(exchange, 400, "text/plain; charset=utf-8", "no file".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "text/plain; charset=utf-8", stored.getBytes(StandardCharsets.UTF_8));
				}
			} else {
				byte[] file = store.files.get(path);
				if (file == null) {
					send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, imageType(path), file);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** 从 multipart 正文里取出文件部分存起来；base、param 可在文字部分或查询串里 */
	private String upload(String contentType, byte[] body, Map<String, String> query) {
		int at = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (at < 0) return null;
		String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<String, String>(query);
		String fileName = null;
		byte[] data = null;
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd);
			if (next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			Matcher name = NAME.matcher(head);
			Matcher file = FILE_NAME.matcher(head);
			if (file.find()) {
				fileName = file.group(1);
				data = content;
			} else if (name.find()) {
				fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
		return data == null ? null : store.saveUpload(Store.p(fields, "base"), Store.p(fields, "param"), fileName, data);
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** 查询串按 UTF-8 解码 */
	static Map<String, String> parse(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
			}
		}
		return query;
	}

	private static String decode(String text) {
		try {
			return URLDecoder.decode(text, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static String imageType(String path) {
		String lower = path.toLowerCase();
		if (lower.endsWith(".png")) return "image/png";
		if (lower.endsWith(".gif")) return "image/gif";
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
		return "application/octet-stream";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) exchange.getResponseBody().write(data);
	}
}
