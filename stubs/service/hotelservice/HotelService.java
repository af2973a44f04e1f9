/*
 * Stand-in for the hotel booking JSON web service that the app's api/ classes call, which cannot
 * be had: POST /Hotel/JsonService/{Public,User,City,Hotel,Order,Favorite,Passenger,Advice}.aspx,
 * form fields "action" plus "request" (the Request bean as Gson JSON) or the plain fields that
 * UserApi.modifyPassword/modifyUser/hotelComment send. Every reply is a JSON array: one object
 * for a single result, one object per row for a list (an empty list is []), each carrying Result
 * ("0" success) and ErrorText. Dates go out as "yyyy-MM-dd HH:mm:ss", which the app's
 * "yyyy-MM-dd hh:mm:ss" parser reads back unchanged (SimpleDateFormat is lenient about hours
 * 13-23). Result codes: "1" bad input, "2" unknown id, "3" refused by the current state, "9994"
 * order refused (the app shows ErrorText), "9998" unknown action, "9999" malformed request.
 * GetHotelProductVouch answers "0" only when a credit-card guarantee is needed, "1" when not.
 *
 * The hotels, cities, brands, version record and a demo user come from hotel-data.json beside
 * this file; users, orders, favorites, passengers, advice, comments and cash-back applications
 * live in memory. It also serves GET /images/<name>.png (solid-colour PNGs made on the fly) and
 * GET /download/<file> (the update package the version record names). URLs in replies use the
 * Host the request came to.
 *
 * In-process: HotelService s = HotelService.start(0); s.port(); ... s.stop();
 * Alone: java hotelservice.HotelService <port> [data file]
 */
package hotelservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

public class HotelService {

	public static final String DEFAULT_DATA = "stubs/service/hotel-data.json";
	private static final String API = "/Hotel/JsonService/";
	private static final List<String> PAGES = Arrays.asList("Public", "User", "City", "Hotel", "Order", "Favorite",
			"Passenger", "Advice");
	private static final String MOBILE = "\\+?[0-9][0-9-]{4,19}";
	private static final Gson PLAIN = new Gson();
	private static final Gson OUT = new GsonBuilder().disableHtmlEscaping().create();

	/* ---------------- the data file ---------------- */

	static class Data {
		Rules rules;
		List<Ver> versions;
		List<City> cities;
		List<Brand> brands;
		List<Hotel> hotels;
		List<SeedUser> users;
		List<SeedOrder> orders;
		List<SeedApply> applies;
	}

	static class Rules {
		double CashBackRate, LimitApplyMoney, NearbyKm, CityKm;
		int MaxRooms, MaxNights, BookDays, VouchHour, VouchRooms;
		List<String> ArrivalTimes, Amenities, Levels;
		String Policy;
	}

	static class Ver {
		int Platform, VersionId, Version;
		String VersionName, Description, File, CreateDate;
		boolean UpdateFlag;
	}

	static class City {
		String CityId, CityName, Spell;
		int Kind, Grade;
		boolean IsHot;
		double Lat, Lon;
		List<AreaRec> Areas = new ArrayList<>();
	}

	static class AreaRec {
		int Type;
		String Id, Name;
		double Lat, Lon;
		List<ZoneRec> Zones = new ArrayList<>();
	}

	static class ZoneRec {
		String Name;
		double Lat, Lon;
	}

	static class Brand {
		String BrandId, BrandName;
		boolean IsHot;
		int Sort;
	}

	static class Hotel {
		String HotelId, HotelGroupId, HotelName, CityId, DistrictId = "", ZoneId = "", BrandId = "", Address, Amenity = "";
		String Intro = "", Traffics = "", Feature = "", Dining = "", Recreation = "", Conference = "", RoomAmenity = "";
		int Category;
		double Lat, Lon;
		List<String> Images = new ArrayList<>();
		List<Room> Rooms = new ArrayList<>();
		List<Review> Comments = new ArrayList<>();
	}

	static class Room {
		String RoomId, RoomName, Bed = "", Area = "", Floor = "", Net = "none";
		int Count;
		List<Plan> Plans = new ArrayList<>();
	}

	static class Plan {
		String RatePlanId, Name = "", Code = "";
		double Price, Weekend;
		int Breakfast;
		boolean Vouch;
	}

	static class Review {
		String UserId, Comment, Date;
		int Score;
		String id;
		java.util.Date at;
	}

	static class SeedUser {
		String UserId, IMEI, Mobile = "", UserName = "", CreateTime;
	}

	static class SeedOrder {
		String UserId, HotelId, RoomId, RatePlanId, CheckInDate, GuestNames, Mobile;
		int Nights, RoomAmount;
	}

	static class SeedApply {
		String UserId, AlipayAccount = "", AccountName = "", Mobile = "", ApplyTime;
		double ApplyMoney;
		int Type, State;
	}

	/* ---------------- state kept in memory ---------------- */

	static class User {
		String id, imei, mobile = "", name = "", email = "", qq = "", password = "";
		Date created;
		int logins;
	}

	static class Order {
		String id, userId, contacts, mobile, guests, guestMobile, arrival, payment, state, remark = "";
		Hotel hotel;
		Room room;
		Plan plan;
		LocalDate in, out;
		int rooms;
		double total, returnMoney;
		boolean cancelled, vouched;
		Date created, lastCancel;
	}

	static class Favorite {
		String id, userId;
		Hotel hotel;
		Date created;
	}

	static class Passenger {
		int id;
		String userId, name, mobile;
	}

	static class Advice {
		int id, replyType, kind;
		String userId, content;
		Date created;
	}

	static class Apply {
		int id, type, state;
		String userId, alipay, accountName, mobile, remark;
		double money;
		Date time;
	}

	/** Thrown to answer with a single error row. */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		Refuse(String code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final HttpServer server;
	private final Rules rules;
	private final List<Ver> versions;
	private final Map<String, City> cities = new LinkedHashMap<>();
	private final Map<String, AreaRec> areas = new HashMap<>();
	private final Map<String, Brand> brands = new LinkedHashMap<>();
	private final Map<String, Hotel> hotels = new LinkedHashMap<>();
	private final Map<String, Hotel> groups = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final List<Favorite> favorites = new ArrayList<>();
	private final List<Passenger> passengers = new ArrayList<>();
	private final List<Advice> advices = new ArrayList<>();
	private final List<Apply> applies = new ArrayList<>();
	private final Map<String, String> verifyCodes = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new Random();
	private int nextUser = 20001, nextOrder = 1, nextFavorite = 1, nextPassenger = 1, nextAdvice = 1, nextApply = 1,
			nextComment = 1;

	/* ---------------- start, stop ---------------- */

	public static HotelService start(int port) throws IOException {
		return start(port, DEFAULT_DATA);
	}

	public static HotelService start(int port, String dataFile) throws IOException {
		HotelService service = new HotelService(port, load(dataFile));
		service.server.start();
		running = service;
		return service;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		HotelService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				args.length > 1 ? args[1] : DEFAULT_DATA);
		System.out.println("HotelService listening on http://" + service.server.getAddress().getHostString() + ":"
				+ service.port() + API);
		new CountDownLatch(1).await();
	}

	/** For tests: the service started last, to change its records (e.g. setLatestVersion). */
	public static HotelService running;

	/** For tests: makes the Android version record report a newer (or older) version. */
	public synchronized void setLatestVersion(int version, String versionName, boolean updateFlag) {
		Ver v = version(1);
		v.Version = version;
		v.VersionName = versionName;
		v.UpdateFlag = updateFlag;
		v.File = "hotelduoduo-" + versionName + ".apk";
	}

	/** For tests: the last verify code CreateVerifyCode made for this mobile, or null. */
	public synchronized String verifyCode(String mobile) {
		return verifyCodes.get(mobile);
	}

	/** For tests: the feedback texts this user sent, oldest first. */
	public synchronized List<String> advices(String userId) {
		List<String> texts = new ArrayList<>();
		for (Advice a : advices)
			if (a.userId.equals(userId))
				texts.add(a.content);
		return texts;
	}

	private static Data load(String dataFile) throws IOException {
		File file = new File(dataFile);
		InputStream in = file.isFile() ? Files.newInputStream(file.toPath())
				: HotelService.class.getResourceAsStream("/hotelservice/hotel-data.json");
		if (in == null)
			throw new IOException("hotel data not found: " + file.getAbsolutePath());
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return PLAIN.fromJson(reader, Data.class);
		}
	}

	private HotelService(int port, Data data) throws IOException {
		rules = data.rules;
		versions = data.versions;
		for (City c : data.cities) {
			cities.put(c.CityId, c);
			for (AreaRec a : c.Areas) {
				if (a.Zones == null)
					a.Zones = new ArrayList<>();
				if (areas.put(a.Id, a) != null)
					throw new IllegalStateException("duplicate area id " + a.Id);
			}
		}
		for (Brand b : data.brands)
			brands.put(b.BrandId, b);
		for (Hotel h : data.hotels) {
			hotels.put(h.HotelId, h);
			groups.put(h.HotelGroupId, h);
			if (!cities.containsKey(h.CityId) || !h.DistrictId.isEmpty() && !areas.containsKey(h.DistrictId)
					|| !h.ZoneId.isEmpty() && !areas.containsKey(h.ZoneId)
					|| !h.BrandId.isEmpty() && !brands.containsKey(h.BrandId))
				throw new IllegalStateException("hotel " + h.HotelId + " names an unknown city, area or brand");
			for (Review r : h.Comments) {
				r.id = "C" + nextComment++;
				r.at = toDate(LocalDate.parse(r.Date).atTime(10, 0));
			}
		}
		for (SeedUser s : data.users) {
			User u = new User();
			u.id = s.UserId;
			u.imei = s.IMEI;
			u.mobile = s.Mobile;
			u.name = s.UserName;
			u.created = toDate(LocalDate.parse(s.CreateTime));
			users.put(u.id, u);
		}
		for (SeedOrder s : data.orders) {
			Hotel h = hotels.get(s.HotelId);
			Room r = room(h, s.RoomId);
			LocalDate in = LocalDate.parse(s.CheckInDate);
			Order o = book(users.get(s.UserId), h, r, plan(r, s.RatePlanId), in, in.plusDays(s.Nights),
					s.RoomAmount, s.GuestNames, s.Mobile, rules.ArrivalTimes.get(0), false);
			o.created = toDate(in.minusDays(7).atTime(10, 0));
		}
		for (SeedApply s : data.applies) {
			Apply a = new Apply();
			a.id = nextApply++;
			a.userId = s.UserId;
			a.money = s.ApplyMoney;
			a.type = s.Type;
			a.state = s.State;
			a.alipay = s.AlipayAccount;
			a.accountName = s.AccountName;
			a.mobile = s.Mobile;
			a.remark = "";
			a.time = toDate(LocalDate.parse(s.ApplyTime).atTime(9, 30));
			applies.add(a);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	/* ---------------- HTTP ---------------- */

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + host(ex);
			if (path.startsWith(API) && path.endsWith(".aspx")) {
				String page = path.substring(API.length(), path.length() - 5);
				if (!PAGES.contains(page)) {
					send(ex, 404, "text/plain; charset=utf-8", ("no such service: " + page).getBytes(StandardCharsets.UTF_8));
				} else if (!"POST".equals(ex.getRequestMethod())) {
					send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
				} else {
					Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
					List<Map<String, Object>> reply;
					synchronized (this) {
						try {
							String action = form.get("action");
							if (action == null || action.isEmpty())
								throw new Refuse("9999", "缺少参数 action");
							reply = call(page, action, form, base);
						} catch (Refuse r) {
							reply = one(fail(r.code, r.getMessage()));
						}
					}
					send(ex, 200, "application/json; charset=utf-8", OUT.toJson(reply).getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/images/") && path.endsWith(".png")) {
				byte[] png = image(path.substring(8, path.length() - 4));
				if (png == null)
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "image/png", png);
			} else if (path.startsWith("/download/")) {
				byte[] pkg = download(path.substring(10));
				if (pkg == null)
					send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, "application/vnd.android.package-archive", pkg);
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String host(HttpExchange ex) {
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host != null && !host.isEmpty())
			return host;
		return ex.getLocalAddress().getHostString() + ":" + ex.getLocalAddress().getPort();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return form;
	}

	private List<Map<String, Object>> call(String page, String action, Map<String, String> f, String base) {
		switch (page + "/" + action) {
		case "Public/CheckHotelVersion":
			return checkHotelVersion(req(f), base);
		case "User/CreateVerifyCode":
			return createVerifyCode(req(f));
		case "User/UserLogin":
			return userLogin(req(f));
		case "User/ModifyPassword":
			return modifyPassword(f);
		case "User/ModifyUser":
			return modifyUser(f);
		case "User/GetUserInfo":
			return getUserInfo(req(f));
		case "User/HotelComment":
			return hotelComment(f);
		case "User/CreateApplyMoney":
			return createApplyMoney(req(f));
		case "User/GetApplyMoneyList":
			return getApplyMoneyList(req(f));
		case "City/GetHotCityList":
			return getHotCityList(req(f));
		case "City/GetCityByCoordinate":
			return getCityByCoordinate(req(f));
		case "City/GetCityDetail":
			return getCityDetail(req(f));
		case "City/GetCityAreaList":
			return getCityAreaList(req(f));
		case "Hotel/GetHotelList":
			return getHotelList(req(f), base);
		case "Hotel/GetHotelListByCoordinate":
			return getHotelListByCoordinate(req(f), base);
		case "Hotel/GetHotelDetail":
			return getHotelDetail(req(f), base);
		case "Hotel/GetHotelCommentList":
			return getHotelCommentList(req(f));
		case "Hotel/GetReturnMoney":
			return getReturnMoney(req(f));
		case "Hotel/GetHotelCalendar":
			return getHotelCalendar(req(f));
		case "Hotel/GetHotelBrandList":
			return getHotelBrandList(req(f));
		case "Order/CreateHotelOrder":
			return createHotelOrder(req(f));
		case "Order/GetHotelOrderList":
			return getHotelOrderList(req(f));
		case "Order/GetHotelOrderDetail":
			return getHotelOrderDetail(req(f), base);
		case "Order/CancelHotelOrder":
			return cancelHotelOrder(req(f));
		case "Order/GetHotelProductVouch":
			return getHotelProductVouch(req(f));
		case "Order/GetArrivalEarlyTimeList":
			return getArrivalEarlyTimeList(req(f));
		case "Favorite/AddHotelFavorite":
			return addHotelFavorite(req(f));
		case "Favorite/GetHotelFavoriteList":
			return getHotelFavoriteList(req(f));
		case "Favorite/DeleteHotelFavorite":
			return deleteHotelFavorite(req(f));
		case "Passenger/AddPassenger":
			return addPassenger(req(f));
		case "Passenger/GetPassengerList":
			return getPassengerList(req(f));
		case "Advice/addAdvice":
			return addAdvice(req(f));
		default:
			throw new Refuse("9998", "未知的操作：" + page + ".aspx " + action);
		}
	}

	/* ---------------- Public ---------------- */

	private List<Map<String, Object>> checkHotelVersion(JsonObject q, String base) {
		int platform = integer(q, "Version");
		if (platform != 1 && platform != 2)
			throw new Refuse("1", "Version 须为 1(安卓) 或 2(iOS)");
		Ver v = version(platform);
		Map<String, Object> r = ok();
		r.put("VersionId", v.VersionId);
		r.put("VersionName", v.VersionName);
		r.put("Version", v.Version);
		r.put("UpdateFlag", v.UpdateFlag);
		r.put("Description", v.Description);
		r.put("DownLoadURL", base + "/download/" + v.File);
		r.put("CreateDate", out(LocalDate.parse(v.CreateDate)));
		return one(r);
	}

	private Ver version(int platform) {
		for (Ver v : versions)
			if (v.Platform == platform)
				return v;
		throw new Refuse("2", "没有该平台的版本");
	}

	private byte[] download(String file) {
		for (Ver v : versions) {
			if (v.File.equals(file)) {
				// The package body is 64 lines of repeated plain text naming the version, not an
				// installable Android package, although handle sends it with the Android package
				// content type.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < 64; i++)
					sb.append("hotelduoduo update package ").append(v.VersionName).append(" (").append(v.Version).append(")\n");
				return sb.toString().getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private synchronized byte[] image(String name) throws IOException {
		if (images.containsKey(name))
			return images.get(name);
		boolean known = false;
		for (Hotel h : hotels.values())
			known |= h.Images.contains(name);
		if (!known)
			return null;
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xfff) / 4096f, 0.45f, 0.85f);
		for (int y = 0; y < img.getHeight(); y++)
			for (int x = 0; x < img.getWidth(); x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bytes);
		images.put(name, bytes.toByteArray());
		return bytes.toByteArray();
	}

	/* ---------------- User ---------------- */

	private List<Map<String, Object>> createVerifyCode(JsonObject q) {
		String mobile = str(q, "Mobile").trim();
		if (!mobile.matches("1[0-9]{10}"))
			throw new Refuse("1", "手机号码不正确");
		// The six-digit code is only kept in verifyCodes for the verifyCode(mobile) test hook.
		// Nothing is sent to the phone, and no other action reads it back.
		verifyCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
		String userId = "";
		for (User u : users.values())
			if (u.mobile.equals(mobile))
				userId = u.id;
		Map<String, Object> r = ok();
		r.put("UserId", userId);
		r.put("Mobile", mobile);
		return one(r);
	}

	private List<Map<String, Object>> userLogin(JsonObject q) {
		String imei = str(q, "IMEI").trim();
		if (imei.isEmpty() || imei.matches("0+"))
			throw new Refuse("1", "没有获取到设备码");
		User user = null;
		for (User u : users.values())
			if (imei.equals(u.imei))
				user = u;
		if (user == null) {
			user = new User();
			user.id = Integer.toString(nextUser++);
			user.imei = imei;
			user.created = new Date();
			users.put(user.id, user);
		}
		user.logins++;
		return one(userRow(user));
	}

	private List<Map<String, Object>> modifyPassword(Map<String, String> f) {
		User u = user(f.get("userid"));
		String password = f.getOrDefault("password", "");
		if (password.length() < 6 || password.length() > 20)
			throw new Refuse("1", "密码须为6-20位");
		u.password = password;
		return one(userRow(u));
	}

	private List<Map<String, Object>> modifyUser(Map<String, String> f) {
		User u = user(f.get("userid"));
		String name = f.getOrDefault("username", "").trim(), qq = f.getOrDefault("qq", "").trim(),
				email = f.getOrDefault("email", "").trim();
		if (name.length() > 20)
			throw new Refuse("1", "用户名不能超过20个字");
		if (!qq.isEmpty() && !qq.matches("[1-9][0-9]{4,11}"))
			throw new Refuse("1", "QQ号码不正确");
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			throw new Refuse("1", "邮箱格式不正确");
		u.name = name;
		u.qq = qq;
		u.email = email;
		return one(userRow(u));
	}

	private static Map<String, Object> userRow(User u) {
		Map<String, Object> r = ok();
		r.put("UserId", u.id);
		r.put("Mobile", u.mobile);
		return r;
	}

	private List<Map<String, Object>> getUserInfo(JsonObject q) {
		User u = user(str(q, "UserId"));
		int stays = 0, cancels = 0, count = 0, comments = 0;
		double spent = 0;
		for (Order o : orders.values()) {
			if (!o.userId.equals(u.id))
				continue;
			count++;
			if (o.cancelled)
				cancels++;
			else if (finished(o)) {
				stays++;
				spent += o.total;
			}
		}
		for (Hotel h : hotels.values())
			for (Review c : h.Comments)
				if (u.id.equals(c.UserId))
					comments++;
		int experience = stays * 100 + comments * 20;
		int level = Math.min(rules.Levels.size(), 1 + experience / 500);
		Map<String, Object> r = ok();
		r.put("UserId", u.id);
		r.put("Mobile", u.mobile);
		r.put("Level", level);
		r.put("LevelName", rules.Levels.get(level - 1));
		r.put("Score", (int) (spent / 10));
		r.put("Experience", experience);
		r.put("TransactionMoney", balance(u));
		r.put("CheckInCount", stays);
		r.put("CommentCount", comments);
		r.put("CancelCount", cancels);
		r.put("LimitApplyMoney", rules.LimitApplyMoney);
		r.put("CreateTime", out(u.created));
		r.put("LoginCount", u.logins);
		r.put("OrderCount", count);
		return one(r);
	}

	/** Cash-back of finished stays less what was applied for and not refused. */
	private double balance(User u) {
		double money = 0;
		for (Order o : orders.values())
			if (o.userId.equals(u.id) && !o.cancelled && finished(o))
				money += o.returnMoney;
		for (Apply a : applies)
			if (a.userId.equals(u.id) && a.state != 3)
				money -= a.money;
		return round2(money);
	}

	private List<Map<String, Object>> hotelComment(Map<String, String> f) {
		User u = user(f.get("userId"));
		String id = f.getOrDefault("hotelId", "");
		Hotel h = groups.containsKey(id) ? groups.get(id) : hotels.get(id);
		if (h == null)
			throw new Refuse("2", "酒店不存在：" + id);
		int score;
		try {
			score = Integer.parseInt(f.getOrDefault("score", "").trim());
		} catch (NumberFormatException e) {
			throw new Refuse("1", "评分须为1-5的整数");
		}
		if (score < 1 || score > 5)
			throw new Refuse("1", "评分须为1-5的整数");
		String text = f.getOrDefault("comment", "").trim();
		if (text.isEmpty() || text.length() > 500)
			throw new Refuse("1", "点评内容须为1-500个字");
		Review c = new Review();
		c.id = "C" + nextComment++;
		c.UserId = u.id;
		c.Score = score;
		c.Comment = text;
		c.at = new Date();
		h.Comments.add(c);
		return one(ok());
	}

	private List<Map<String, Object>> createApplyMoney(JsonObject q) {
		User u = user(str(q, "UserId"));
		int type = integer(q, "Type");
		double money = number(q, "ApplyMoney");
		String alipay = str(q, "AlipayAccount").trim(), name = str(q, "AccountName").trim(),
				mobile = str(q, "Mobile").trim();
		if (type != 1 && type != 2)
			throw new Refuse("1", "提现方式须为1(支付宝)或2(微信红包)");
		if (money <= 0 || money % 50 != 0)
			throw new Refuse("1", "提现金额必须大于0，并且为50元的整数倍");
		if (money < rules.LimitApplyMoney)
			throw new Refuse("1", "最低提现金额为" + (int) rules.LimitApplyMoney + "元");
		if (money > balance(u))
			throw new Refuse("3", "提现金额不能大于可用余额" + balance(u) + "元");
		if (name.isEmpty())
			throw new Refuse("1", "请填写姓名");
		if (type == 1 && alipay.isEmpty())
			throw new Refuse("1", "请填写支付宝账号");
		if (type == 2 && !mobile.matches(MOBILE))
			throw new Refuse("1", "手机号码不正确");
		Apply a = new Apply();
		a.id = nextApply++;
		a.userId = u.id;
		a.type = type;
		a.state = 1;
		a.money = money;
		a.alipay = alipay;
		a.accountName = name;
		a.mobile = mobile;
		a.remark = str(q, "Remark");
		a.time = new Date();
		applies.add(a);
		Map<String, Object> r = ok();
		r.put("UserId", u.id);
		return one(r);
	}

	private List<Map<String, Object>> getApplyMoneyList(JsonObject q) {
		User u = user(str(q, "UserId"));
		int state = integer(q, "State");
		if (state < -1 || state > 3)
			throw new Refuse("1", "State 须为 -1(全部)、1、2、3");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = applies.size() - 1; i >= 0; i--) {
			Apply a = applies.get(i);
			// 0 is what an unset State holds and what the app sends: treated as "all", like -1.
			if (!a.userId.equals(u.id) || state > 0 && a.state != state)
				continue;
			Map<String, Object> r = ok();
			r.put("ApplyMoneyId", a.id);
			r.put("ApplyMoney", a.money);
			r.put("State", a.state == 1 ? "审核中" : a.state == 2 ? "成功" : "失败");
			r.put("ApplyTime", out(a.time));
			r.put("Type", a.type == 1 ? "支付宝" : "微信红包");
			r.put("AlipayAccount", a.alipay);
			r.put("AccountName", a.accountName);
			r.put("Mobile", a.mobile);
			r.put("Remark", a.remark);
			rows.add(r);
		}
		return page(rows, q, false);
	}

	private User user(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null)
			throw new Refuse("2", "用户不存在：" + id);
		return u;
	}

	/* ---------------- City ---------------- */

	private List<Map<String, Object>> getHotCityList(JsonObject q) {
		int kind = kind(q);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (boolean hot : new boolean[] { true, false }) {
			for (City c : cities.values()) {
				if (c.IsHot != hot || kind != 0 && c.Kind != kind)
					continue;
				Map<String, Object> r = ok();
				r.put("CityId", c.CityId);
				r.put("CityName", c.CityName);
				r.put("Spell", c.Spell);
				r.put("Lat", c.Lat);
				r.put("Lon", c.Lon);
				r.put("Grade", c.Grade);
				r.put("IsHot", c.IsHot);
				rows.add(r);
			}
		}
		return rows;
	}

	private List<Map<String, Object>> getCityByCoordinate(JsonObject q) {
		int kind = kind(q);
		double lat = number(q, "Lat"), lon = number(q, "Lon");
		if (!point(lat, lon))
			throw new Refuse("1", "坐标不正确");
		City best = null;
		for (City c : cities.values())
			if ((kind == 0 || c.Kind == kind) && (best == null || km(lat, lon, c.Lat, c.Lon) < km(lat, lon, best.Lat, best.Lon)))
				best = c;
		if (best == null || km(lat, lon, best.Lat, best.Lon) > rules.CityKm)
			throw new Refuse("2", "该位置附近没有开通的城市");
		Map<String, Object> r = ok();
		r.put("CityId", best.CityId);
		r.put("CityName", best.CityName);
		return one(r);
	}

	private List<Map<String, Object>> getCityDetail(JsonObject q) {
		City c = city(str(q, "CityId"));
		Map<String, Object> r = ok();
		r.put("CityId", c.CityId);
		r.put("CityName", c.CityName);
		r.put("Lon", c.Lon);
		r.put("Lat", c.Lat);
		return one(r);
	}

	private List<Map<String, Object>> getCityAreaList(JsonObject q) {
		City c = city(str(q, "CityId"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (AreaRec a : c.Areas) {
			Map<String, Object> r = ok();
			r.put("Type", a.Type);
			r.put("Id", a.Id);
			r.put("Name", a.Name);
			r.put("Lat", a.Lat);
			r.put("Lon", a.Lon);
			List<Map<String, Object>> zones = new ArrayList<>();
			for (ZoneRec z : a.Zones) {
				Map<String, Object> zone = new LinkedHashMap<>();
				zone.put("Name", z.Name);
				zone.put("Lat", z.Lat);
				zone.put("Lon", z.Lon);
				zones.add(zone);
			}
			r.put("cityZoneList", zones);
			rows.add(r);
		}
		return rows;
	}

	private int kind(JsonObject q) {
		int kind = integer(q, "Kind");
		if (kind < 0 || kind > 2)
			throw new Refuse("1", "Kind 须为 0(全部)、1(国内) 或 2(国际)");
		return kind;
	}

	private City city(String id) {
		City c = cities.get(id);
		if (c == null)
			throw new Refuse("2", "城市不存在：" + id);
		return c;
	}

	/* ---------------- Hotel ---------------- */

	private List<Map<String, Object>> getHotelList(JsonObject q, String base) {
		String cityId = str(q, "CityId"), districtId = str(q, "DistrictId"), zoneId = str(q, "ZoneId"),
				brandId = str(q, "BrandId");
		City city = cityId.isEmpty() ? null : city(cityId);
		if (!districtId.isEmpty() && !areas.containsKey(districtId))
			throw new Refuse("2", "行政区不存在：" + districtId);
		if (!zoneId.isEmpty() && !areas.containsKey(zoneId))
			throw new Refuse("2", "商圈不存在：" + zoneId);
		if (!brandId.isEmpty() && !brands.containsKey(brandId))
			throw new Refuse("2", "品牌不存在：" + brandId);
		Set<Integer> categories = categories(str(q, "Category"));
		Set<Integer> amenities = amenities(str(q, "GeneralAmenity"));
		int minPrice = integer(q, "MinPrice"), maxPrice = integer(q, "MaxPrice"), sort = integer(q, "Sort");
		double minKm = number(q, "MinDistance"), maxKm = number(q, "MaxDistance");
		boolean net = integer(q, "HasNet") == 1, breakfast = integer(q, "Breakfast") == 1;
		String key = str(q, "Key").trim().toLowerCase();
		if (minPrice > 0 && maxPrice > 0 && minPrice > maxPrice)
			throw new Refuse("1", "最低价不能高于最高价");
		if (minKm > 0 && maxKm > 0 && minKm > maxKm)
			throw new Refuse("1", "最小距离不能大于最大距离");
		if (sort < 0 || sort > 4)
			throw new Refuse("1", "Sort 须为 0-4");
		double lat = number(q, "Lat"), lon = number(q, "Lon");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Hotel h : hotels.values()) {
			if (city != null && !h.CityId.equals(city.CityId) || !districtId.isEmpty() && !districtId.equals(h.DistrictId)
					|| !zoneId.isEmpty() && !zoneId.equals(h.ZoneId) || !brandId.isEmpty() && !brandId.equals(h.BrandId)
					|| categories != null && !categories.contains(h.Category)
					|| !amenities(h.Amenity).containsAll(amenities) || net && "无宽带".equals(netText(h))
					|| breakfast && maxBreakfast(h) == 0 || !key.isEmpty() && !text(h).contains(key))
				continue;
			double price = tonight(h, false);
			if (minPrice > 0 && price < minPrice || maxPrice > 0 && price > maxPrice)
				continue;
			City from = city != null ? city : cities.get(h.CityId);
			double km = point(lat, lon) ? km(lat, lon, h.Lat, h.Lon) : km(from.Lat, from.Lon, h.Lat, h.Lon);
			if (minKm > 0 && km < minKm || maxKm > 0 && km > maxKm)
				continue;
			rows.add(hotelRow(h, km, base));
		}
		Comparator<Map<String, Object>> order = Comparator.comparing(r -> (String) r.get("HotelId"));
		if (sort == 1)
			order = Comparator.<Map<String, Object>>comparingDouble(r -> (Double) r.get("Distance")).thenComparing(order);
		else if (sort == 2)
			order = Comparator.<Map<String, Object>>comparingDouble(r -> -(Double) r.get("CommentGood")).thenComparing(order);
		else if (sort == 3)
			order = Comparator.<Map<String, Object>>comparingDouble(r -> (Double) r.get("Price")).thenComparing(order);
		else if (sort == 4)
			order = Comparator.<Map<String, Object>>comparingDouble(r -> -(Double) r.get("Price")).thenComparing(order);
		rows.sort(order);
		return page(rows, q, true);
	}

	private List<Map<String, Object>> getHotelListByCoordinate(JsonObject q, String base) {
		double lat = number(q, "Lat"), lon = number(q, "Lon");
		if (!point(lat, lon))
			throw new Refuse("1", "坐标不正确");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Hotel h : hotels.values()) {
			double km = km(lat, lon, h.Lat, h.Lon);
			if (km <= rules.NearbyKm)
				rows.add(hotelRow(h, km, base));
		}
		rows.sort(Comparator.comparingDouble(r -> (Double) r.get("Distance")));
		return page(rows, q, true);
	}

	private Map<String, Object> hotelRow(Hotel h, double km, String base) {
		double price = tonight(h, false);
		Map<String, Object> r = ok();
		r.put("RecordCount", 0);
		r.put("PageCount", 0);
		r.put("HotelGroupId", h.HotelGroupId);
		r.put("HotelId", h.HotelId);
		r.put("HotelName", h.HotelName);
		r.put("Category", h.Category);
		r.put("Address", h.Address);
		r.put("ImageURL", h.Images.isEmpty() ? "" : imageUrl(base, h.Images.get(0)));
		r.put("Lon", h.Lon);
		r.put("Lat", h.Lat);
		r.put("Breakfast", maxBreakfast(h) > 0 ? "含早" : "无早");
		r.put("HasNet", netText(h));
		r.put("RoomState", tonight(h, true) == 0);
		r.put("Distance", Math.round(km * 1000) / 1000.0);
		r.put("Price", price);
		r.put("DiscountPrice", price - cashBack(price));
		r.put("CommentGood", commentGood(h));
		r.put("ReturnMoney", cashBack(price));
		return r;
	}

	private List<Map<String, Object>> getHotelDetail(JsonObject q, String base) {
		Hotel h = hotel(str(q, "HotelId"));
		LocalDate in = day(q, "CheckInDate"), out = day(q, "CheckOutDate");
		if (in == null || out == null)
			throw new Refuse("1", "请提供入住和离店日期");
		if (!out.isAfter(in))
			throw new Refuse("1", "离店日期必须晚于入住日期");
		// A stay that cannot be booked (past, too far ahead, too long) lists no rooms; the app then
		// says the hotel cannot be booked for these dates.
		String problem = stayProblem(in, out);
		List<Map<String, Object>> rooms = new ArrayList<>();
		if (problem == null)
			for (Room room : h.Rooms)
				for (Plan p : room.Plans)
					rooms.add(roomRow(room, p, in, out, 1));
		double lat = number(q, "Lat"), lon = number(q, "Lon");
		String userId = str(q, "UserId");
		boolean favorite = false;
		for (Favorite fav : favorites)
			favorite |= fav.hotel == h && fav.userId.equals(userId);
		Map<String, Object> r = ok();
		r.put("ErrorText", problem == null ? "" : problem);
		r.put("HotelId", h.HotelId);
		r.put("HotelName", h.HotelName);
		r.put("Category", h.Category);
		r.put("Intro", h.Intro);
		r.put("Policy", rules.Policy);
		r.put("CommentGood", commentGood(h));
		r.put("Lon", h.Lon);
		r.put("Lat", h.Lat);
		r.put("Breakfast", maxBreakfast(h));
		r.put("Distance", point(lat, lon) ? String.format("%.2f", km(lat, lon, h.Lat, h.Lon)) : "");
		r.put("ImageURLs", imageUrls(h, base));
		r.put("HotelDetail", details(h));
		r.put("Hotel_Rooms", rooms);
		r.put("IsAddFavorite", favorite);
		return one(r);
	}

	private Map<String, Object> details(Hotel h) {
		List<String> names = new ArrayList<>();
		for (int code : amenities(h.Amenity))
			names.add(rules.Amenities.get(code));
		City c = cities.get(h.CityId);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("HoetelId", h.HotelId);
		d.put("HotelDetailId", Integer.parseInt(h.HotelId.replaceAll("[^0-9]", "")));
		d.put("GeneralAmenity", String.join("、", names));
		d.put("RecreationAmenity", h.Recreation);
		d.put("ConferenceAmenity", h.Conference);
		d.put("DiningAmenity", h.Dining);
		d.put("RoomAmenity", h.RoomAmenity);
		d.put("FeatureInfo", h.Feature);
		d.put("Traffics", String.format("%s；距%s市中心约%.1f公里", h.Traffics, c.CityName, km(c.Lat, c.Lon, h.Lat, h.Lon)));
		return d;
	}

	/** One bookable room and rate plan for the stay; prices are for one room times amount. */
	private Map<String, Object> roomRow(Room room, Plan p, LocalDate in, LocalDate out, int amount) {
		double total = 0;
		List<String> prices = new ArrayList<>();
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
			total += nightPrice(p, d);
			prices.add(d + ":" + money(nightPrice(p, d)));
		}
		int free = free(room, in, out);
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("RoomId", room.RoomId);
		r.put("RatePlanId", p.RatePlanId);
		r.put("RoomName", room.RoomName);
		r.put("RatePlanCode", p.Code);
		r.put("Quantity", free);
		r.put("Price", round2(total / ChronoUnit.DAYS.between(in, out)));
		r.put("TotalPrice", total * amount);
		r.put("ReturnMoney", cashBack(total * amount));
		r.put("PriceList", String.join(",", prices));
		r.put("RoomState", free >= amount ? "0" : "1");
		r.put("Remark", p.Vouch ? "该价格需信用卡担保" : "");
		r.put("GuestTypeCode", "All");
		r.put("CurrencyCode", "RMB");
		r.put("BedDescription", room.Bed);
		r.put("RatePlanName", p.Name);
		r.put("Area", room.Area);
		r.put("HasNet", !"none".equals(room.Net));
		r.put("IsNetFee", "fee".equals(room.Net));
		r.put("Floor", room.Floor);
		return r;
	}

	private List<Map<String, Object>> getHotelCommentList(JsonObject q) {
		Hotel h = group(str(q, "HotelGroupId"));
		int kind = integer(q, "Score");
		if (kind < 0 || kind > 3)
			throw new Refuse("1", "Score 须为 0(全部)、1(好评)、2(中评) 或 3(差评)");
		int[] counts = new int[4];
		List<Review> list = new ArrayList<>();
		for (Review c : h.Comments) {
			counts[commentKind(c)]++;
			if (kind == 0 || commentKind(c) == kind)
				list.add(c);
		}
		list.sort(Comparator.comparing((Review c) -> c.at).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Review c : list) {
			Map<String, Object> r = ok();
			r.put("CommentId", c.id);
			r.put("Score", (double) c.Score);
			r.put("CreateDate", out(c.at));
			r.put("UserId", c.UserId);
			r.put("Comment", c.Comment);
			r.put("BestCount", counts[1]);
			r.put("GoodCount", counts[2]);
			r.put("BadCount", counts[3]);
			r.put("HotelGroupId", h.HotelGroupId);
			rows.add(r);
		}
		return page(rows, q, true);
	}

	/** 1 excellent (score 5), 2 good (3-4), 3 fair (1-2), as HotelDetailCommentActivity's tabs. */
	private static int commentKind(Review c) {
		return c.Score >= 5 ? 1 : c.Score >= 3 ? 2 : 3;
	}

	private List<Map<String, Object>> getReturnMoney(JsonObject q) {
		double total = number(q, "TotalPrice");
		if (!(total > 0))
			throw new Refuse("1", "金额必须大于0");
		Map<String, Object> r = ok();
		r.put("ReturnMoney", cashBack(total));
		return one(r);
	}

	private List<Map<String, Object>> getHotelCalendar(JsonObject q) {
		Hotel h = hotel(str(q, "HotelId"));
		String roomId = str(q, "RoomId");
		List<Room> rooms = roomId.isEmpty() ? h.Rooms : Arrays.asList(room(h, roomId));
		LocalDate in = day(q, "CheckInDate"), out = day(q, "CheckOutDate");
		if (in == null || out == null || !out.isAfter(in))
			throw new Refuse("1", "请提供有效的起止日期");
		if (ChronoUnit.DAYS.between(in, out) > rules.BookDays)
			throw new Refuse("1", "最多查询" + rules.BookDays + "天");
		LocalDate today = LocalDate.now(), last = today.plusDays(rules.BookDays);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
			boolean open = false;
			for (Room room : rooms)
				open |= !d.isBefore(today) && !d.isAfter(last) && free(room, d, d.plusDays(1)) > 0;
			Map<String, Object> r = ok();
			r.put("State", open ? "0" : "1");
			r.put("CheckInDate", out(d));
			rows.add(r);
		}
		return rows;
	}

	private List<Map<String, Object>> getHotelBrandList(JsonObject q) {
		kind(q);
		List<Brand> list = new ArrayList<>(brands.values());
		list.sort(Comparator.comparingInt(b -> b.Sort));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Brand b : list) {
			Map<String, Object> r = ok();
			r.put("BrandId", b.BrandId);
			r.put("BrandName", b.BrandName);
			r.put("IsHot", b.IsHot);
			r.put("Sort", b.Sort);
			rows.add(r);
		}
		return page(rows, q, true);
	}

	private Hotel hotel(String id) {
		Hotel h = hotels.get(id);
		if (h == null)
			throw new Refuse("2", "酒店不存在：" + id);
		return h;
	}

	private Hotel group(String id) {
		Hotel h = groups.get(id);
		if (h == null)
			throw new Refuse("2", "酒店不存在：" + id);
		return h;
	}

	/** Tonight's lowest price among rooms with a free room (any room if all are full), or the free room count. */
	private double tonight(Hotel h, boolean freeRooms) {
		LocalDate today = LocalDate.now();
		double best = Double.MAX_VALUE, any = Double.MAX_VALUE;
		int free = 0;
		for (Room room : h.Rooms) {
			int n = free(room, today, today.plusDays(1));
			free += n;
			for (Plan p : room.Plans) {
				any = Math.min(any, nightPrice(p, today));
				if (n > 0)
					best = Math.min(best, nightPrice(p, today));
			}
		}
		return freeRooms ? free : best < Double.MAX_VALUE ? best : any;
	}

	private static int maxBreakfast(Hotel h) {
		int n = 0;
		for (Room room : h.Rooms)
			for (Plan p : room.Plans)
				n = Math.max(n, p.Breakfast);
		return n;
	}

	private static String netText(Hotel h) {
		String text = "无宽带";
		for (Room room : h.Rooms) {
			if ("free".equals(room.Net))
				return "免费宽带";
			if ("fee".equals(room.Net))
				text = "收费宽带";
		}
		return text;
	}

	private static String netText(Room room) {
		return "free".equals(room.Net) ? "免费宽带" : "fee".equals(room.Net) ? "收费宽带" : "无宽带";
	}

	private static String breakfastText(Plan p) {
		return p.Breakfast == 0 ? "无早" : p.Breakfast == 1 ? "单早" : "双早";
	}

	private static double commentGood(Hotel h) {
		double sum = 0;
		for (Review c : h.Comments)
			sum += c.Score;
		return h.Comments.isEmpty() ? 0 : Math.round(sum / h.Comments.size() * 10) / 10.0;
	}

	/** Lower-cased text a keyword is looked for in: name, address, brand, district and zone. */
	private String text(Hotel h) {
		StringBuilder sb = new StringBuilder(h.HotelName).append(' ').append(h.Address);
		if (!h.BrandId.isEmpty())
			sb.append(' ').append(brands.get(h.BrandId).BrandName);
		for (String id : new String[] { h.DistrictId, h.ZoneId })
			if (!id.isEmpty())
				sb.append(' ').append(areas.get(id).Name);
		return sb.toString().toLowerCase();
	}

	/** Star classes from HotelSearchCategoryActivity's codes ("-1," all; "1,2" economy; "3," ...), null for all. */
	private static Set<Integer> categories(String text) {
		if (text.trim().isEmpty() || text.contains("-1"))
			return null;
		if (!text.matches("[1-5, ]*"))
			throw new Refuse("1", "Category 不正确：" + text);
		Set<Integer> set = new HashSet<>();
		for (char c : text.toCharArray())
			if (Character.isDigit(c))
				set.add(c - '0');
		return set;
	}

	/** Amenity codes 1-6 as HotelSearchAmenityActivity writes them ("1,5,"). */
	private static Set<Integer> amenities(String text) {
		Set<Integer> set = new HashSet<>();
		for (String part : text.split(",")) {
			part = part.trim();
			if (part.isEmpty())
				continue;
			if (!part.matches("[1-6]"))
				throw new Refuse("1", "GeneralAmenity 不正确：" + text);
			set.add(Integer.parseInt(part));
		}
		return set;
	}

	private static List<String> imageUrls(Hotel h, String base) {
		List<String> urls = new ArrayList<>();
		for (String name : h.Images)
			urls.add(imageUrl(base, name));
		return urls;
	}

	private static String imageUrl(String base, String name) {
		return base + "/images/" + name + ".png";
	}

	/* ---------------- Order ---------------- */

	private List<Map<String, Object>> createHotelOrder(JsonObject q) {
		User u = users.get(str(q, "UserId"));
		if (u == null)
			throw new Refuse("9994", "用户不存在，请重新登录");
		Hotel h = hotels.get(str(q, "HotelId"));
		if (h == null)
			throw new Refuse("9994", "酒店不存在");
		Room room = null;
		for (Room r : h.Rooms)
			if (r.RoomId.equals(str(q, "RoomId")))
				room = r;
		if (room == null)
			throw new Refuse("9994", "该酒店没有这个房型");
		Plan plan = null;
		for (Plan p : room.Plans)
			if (p.RatePlanId.equals(str(q, "RatePlanId")))
				plan = p;
		if (plan == null)
			throw new Refuse("9994", "该房型没有这个价格计划");
		LocalDate in = day(q, "CheckInDate"), out = day(q, "CheckOutDate");
		if (in == null || out == null)
			throw new Refuse("9994", "请选择入住和离店日期");
		String problem = stayProblem(in, out);
		if (problem != null)
			throw new Refuse("9994", problem);
		int amount = integer(q, "RoomAmount");
		if (amount < 1)
			throw new Refuse("9994", "至少预订1间房");
		if (amount > rules.MaxRooms)
			throw new Refuse("9994", "每张订单最多预订" + rules.MaxRooms + "间房");
		int free = free(room, in, out);
		if (free < amount)
			throw new Refuse("9994", free == 0 ? "该房型在所选日期已满房" : "房量不足，所选日期仅剩" + free + "间");
		List<String> guests = names(str(q, "GuestNames"));
		if (guests.isEmpty())
			throw new Refuse("9994", "请填写住客姓名");
		if (guests.size() < amount)
			throw new Refuse("9994", "每间房须填写一位住客姓名");
		String mobile = str(q, "Mobile").trim();
		if (!mobile.matches(MOBILE))
			throw new Refuse("9994", "联系电话不正确");
		String arrival = str(q, "ArrivalEarlyTime");
		if (!arrivalTimes(in).contains(arrival))
			throw new Refuse("9994", "所选到店时间不可预订：" + arrival);
		boolean vouch = vouchType(plan, arrival, amount) > 0;
		if (vouch)
			checkCard(q);
		Order o = book(u, h, room, plan, in, out, amount, String.join(",", guests), mobile, arrival, vouch);
		List<String> contacts = names(str(q, "Contacts"));
		o.contacts = contacts.isEmpty() ? guests.get(0) : String.join(",", contacts);
		o.guestMobile = str(q, "GuestMobile").trim().isEmpty() ? mobile : str(q, "GuestMobile").trim();
		Map<String, Object> r = ok();
		r.put("State", o.state);
		r.put("OrderId", o.id);
		return one(r);
	}

	private Order book(User u, Hotel h, Room room, Plan plan, LocalDate in, LocalDate out, int amount, String guests,
			String mobile, String arrival, boolean vouch) {
		double total = 0;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1))
			total += nightPrice(plan, d);
		Order o = new Order();
		o.id = String.format("HD%s%04d", in.toString().replace("-", ""), nextOrder++);
		o.userId = u.id;
		o.hotel = h;
		o.room = room;
		o.plan = plan;
		o.in = in;
		o.out = out;
		o.rooms = amount;
		o.guests = guests;
		o.contacts = guests.split(",")[0];
		o.mobile = mobile;
		o.guestMobile = mobile;
		o.arrival = arrival;
		o.total = total * amount;
		o.returnMoney = cashBack(o.total);
		o.vouched = vouch;
		o.payment = vouch ? "信用卡担保" : "前台现付";
		o.state = vouch ? "担保订单，待确认" : "新订单，待确认";
		o.lastCancel = toDate(in.atStartOfDay().plusHours(endHour(arrival)));
		o.created = new Date();
		orders.put(o.id, o);
		return o;
	}

	/**
	 * Only the format of each card field and whether the expiry month has passed are checked. No
	 * card is looked up or charged.
	 */
	private static void checkCard(JsonObject q) {
		String holder = str(q, "CardHolderName").trim(), number = str(q, "CreditcardNumber").replaceAll("[\\s-]", ""),
				code = str(q, "VeryfyCode").trim(), idType = str(q, "IdTypeCode").trim(), idNumber = str(q, "IdNumber").trim();
		int month = integer(q, "ValidMonth"), year = integer(q, "ValidYear");
		if (year < 100)
			year += 2000;
		if (holder.isEmpty())
			throw new Refuse("9994", "该订单需要信用卡担保，请填写持卡人姓名");
		if (!number.matches("[0-9]{13,19}"))
			throw new Refuse("9994", "信用卡卡号不正确");
		if (month < 1 || month > 12)
			throw new Refuse("9994", "信用卡有效期不正确");
		if (YearMonth.of(year, month).isBefore(YearMonth.now()))
			throw new Refuse("9994", "信用卡已过期");
		if (!code.matches("[0-9]{3,4}"))
			throw new Refuse("9994", "信用卡校验码不正确");
		if (!idType.matches("[0-2]"))
			throw new Refuse("9994", "证件类型不正确");
		if (idNumber.isEmpty())
			throw new Refuse("9994", "请填写证件号码");
	}

	private List<Map<String, Object>> getHotelOrderList(JsonObject q) {
		User u = user(str(q, "UserId"));
		int kind = integer(q, "Kind");
		if (kind < 0 || kind > 2)
			throw new Refuse("1", "Kind 须为 0(全部)、1(当前订单) 或 2(历史订单)");
		List<Order> list = new ArrayList<>();
		for (Order o : orders.values())
			if (o.userId.equals(u.id) && (kind == 0 || kind(o) == kind))
				list.add(0, o);
		// Newest first; the stable sort keeps orders made in the same millisecond newest first too.
		list.sort(Comparator.comparing((Order o) -> o.created).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Order o : list) {
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("OrderId", o.id);
			r.put("UserId", o.userId);
			r.put("HotelId", o.hotel.HotelId);
			r.put("HotelName", o.hotel.HotelName);
			r.put("Address", o.hotel.Address);
			r.put("Category", o.hotel.Category);
			r.put("RoomId", o.room.RoomId);
			r.put("RoomName", o.room.RoomName);
			r.put("CheckInDate", out(o.in));
			r.put("CheckOutDate", out(o.out));
			r.put("Mobile", o.mobile);
			r.put("GuestNames", o.guests);
			r.put("GuestMobile", o.guestMobile);
			r.put("RoomAmount", o.rooms);
			r.put("TotalPrice", o.total);
			r.put("State", state(o));
			r.put("Contacts", o.contacts);
			r.put("ArrivalEarlyTime", o.arrival);
			r.put("PaymentType", o.payment);
			r.put("HasNet", netText(o.room));
			r.put("Breakfast", breakfastText(o.plan));
			r.put("Remark", o.remark);
			r.put("ReturnMoney", o.returnMoney);
			r.put("Result", "0");
			r.put("ErrorText", "");
			r.put("Kind", kind(o));
			rows.add(r);
		}
		return page(rows, q, true);
	}

	private List<Map<String, Object>> getHotelOrderDetail(JsonObject q, String base) {
		Order o = order(str(q, "OrderId"));
		Hotel h = o.hotel;
		Map<String, Object> room = roomRow(o.room, o.plan, o.in, o.out, o.rooms);
		room.put("Quantity", o.rooms);
		room.put("RoomState", o.cancelled ? "1" : "0");
		room.put("TotalPrice", o.total);
		room.put("ReturnMoney", o.returnMoney);
		room.put("Remark", "订单状态：" + state(o));
		Map<String, Object> r = ok();
		r.put("HotelId", h.HotelId);
		r.put("HotelName", h.HotelName);
		r.put("Category", h.Category);
		r.put("Price", (int) o.total);
		r.put("DiscountPrice", (int) (o.total - o.returnMoney));
		r.put("Lon", h.Lon);
		r.put("Lat", h.Lat);
		r.put("Breakfast", o.plan.Breakfast);
		r.put("Distance", 0);
		r.put("HasNet", "none".equals(o.room.Net) ? 0 : 1);
		r.put("CommentGood", (int) commentGood(h));
		r.put("RecordCount", 1);
		r.put("PageCount", 1);
		r.put("ImageURLs", imageUrls(h, base));
		r.put("HotelDetail", details(h));
		r.put("Hotel_Rooms", Arrays.asList(room));
		return one(r);
	}

	private List<Map<String, Object>> cancelHotelOrder(JsonObject q) {
		Order o = order(str(q, "OrderId"));
		String userId = str(q, "UserId");
		if (!o.userId.equals(userId))
			throw new Refuse("3", "无权取消他人的订单");
		if (o.cancelled)
			throw new Refuse("3", "订单已取消");
		if (finished(o))
			throw new Refuse("3", "订单已离店，不能取消");
		if (LocalDate.now().isAfter(o.in))
			throw new Refuse("3", "订单已入住，不能取消");
		if (o.vouched && new Date().after(o.lastCancel))
			throw new Refuse("3", "担保订单已过最晚取消时间" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(o.lastCancel));
		o.cancelled = true;
		Map<String, Object> r = ok();
		r.put("UserId", userId);
		return one(r);
	}

	private List<Map<String, Object>> getHotelProductVouch(JsonObject q) {
		Hotel h = hotel(str(q, "HotelId"));
		Room room = room(h, str(q, "RoomId"));
		Plan plan = plan(room, str(q, "RatePlanId"));
		LocalDate in = day(q, "CheckInDate"), out = day(q, "CheckOutDate");
		if (in == null || out == null)
			throw new Refuse("1", "请提供入住和离店日期");
		String problem = stayProblem(in, out);
		if (problem != null)
			throw new Refuse("1", problem);
		int amount = integer(q, "RoomAmount");
		if (amount < 1 || amount > rules.MaxRooms)
			throw new Refuse("1", "房间数须为1-" + rules.MaxRooms);
		String arrival = str(q, "ArrivalEarlyTime");
		if (startHour(arrival) < 0)
			throw new Refuse("1", "到店时间不正确：" + arrival);
		int type = vouchType(plan, arrival, amount);
		if (type == 0)
			return one(fail("1", "无需担保"));
		double night = nightPrice(plan, in) * amount, total = 0;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1))
			total += nightPrice(plan, d) * amount;
		Date last = toDate(in.atStartOfDay().plusHours(endHour(arrival)));
		String until = new SimpleDateFormat("MM月dd日HH:mm").format(last);
		Map<String, Object> r = ok();
		r.put("VouchMoneyType", type);
		r.put("Description_CN", type == 1
				? String.format("%d:00以后到店需信用卡担保首晚房费%s元，%s前可免费取消。", rules.VouchHour, money(night), until)
				: String.format("%s需信用卡担保全部房费%s元，%s前可免费取消。",
						plan.Vouch ? "该价格" : "预订" + rules.VouchRooms + "间及以上", money(total), until));
		r.put("LastCancelTime", out(last));
		return one(r);
	}

	private List<Map<String, Object>> getArrivalEarlyTimeList(JsonObject q) {
		LocalDate in = day(q, "CheckInDate");
		if (in == null)
			throw new Refuse("1", "请提供入住日期");
		List<String> times = in.isBefore(LocalDate.now()) ? new ArrayList<>() : arrivalTimes(in);
		// A refusal still lists every window: OrderApi hands CreateOrderActivity the reply whatever its
		// Result, and the screen reads the list before it checks Result (and then says it cannot book).
		Map<String, Object> r = times.isEmpty() ? fail("3", "所选入住日期已无法预订，请修改入住日期") : ok();
		r.put("ArrivalEarlyTimeList", times.isEmpty() ? rules.ArrivalTimes : times);
		return one(r);
	}

	/** The arrival windows offered for a check-in day; today only those that have not ended. */
	private List<String> arrivalTimes(LocalDate in) {
		if (!in.equals(LocalDate.now()))
			return rules.ArrivalTimes;
		int hour = LocalDateTime.now().getHour();
		List<String> times = new ArrayList<>();
		for (String t : rules.ArrivalTimes)
			if (endHour(t) > hour)
				times.add(t);
		return times;
	}

	/** 0 no guarantee, 1 first night (late arrival), 2 whole stay (many rooms, or the plan demands it). */
	private int vouchType(Plan p, String arrival, int amount) {
		if (p.Vouch || amount >= rules.VouchRooms)
			return 2;
		return startHour(arrival) >= rules.VouchHour ? 1 : 0;
	}

	/** "20:00-23:00" gives 20; -1 when unreadable. */
	private static int startHour(String slot) {
		try {
			return Integer.parseInt(slot.substring(0, slot.indexOf(':')));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	/** "20:00-23:00" gives 23, "23:00-次日06:00" gives 30. */
	private static int endHour(String slot) {
		try {
			String end = slot.substring(slot.indexOf('-') + 1);
			int next = end.startsWith("次日") ? 24 : 0;
			end = end.replace("次日", "");
			return next + Integer.parseInt(end.substring(0, end.indexOf(':')));
		} catch (RuntimeException e) {
			return 24;
		}
	}

	private Order order(String id) {
		Order o = orders.get(id);
		if (o == null)
			throw new Refuse("2", "订单不存在：" + id);
		return o;
	}

	private static boolean finished(Order o) {
		return !LocalDate.now().isBefore(o.out);
	}

	/** 1 current, 2 history (cancelled or checked out), as MyOrdersActivity's two tabs. */
	private static int kind(Order o) {
		return o.cancelled || finished(o) ? 2 : 1;
	}

	private static String state(Order o) {
		if (o.cancelled)
			return "已取消";
		if (finished(o))
			return "已离店";
		if (LocalDate.now().isAfter(o.in))
			return "已入住";
		return o.state;
	}

	/* ---------------- Favorite ---------------- */

	private List<Map<String, Object>> addHotelFavorite(JsonObject q) {
		User u = user(str(q, "UserId"));
		Hotel h = hotelOf(str(q, "HotelId"), str(q, "HotelGroupId"));
		for (Favorite f : favorites)
			if (f.userId.equals(u.id) && f.hotel == h)
				throw new Refuse("3", "该酒店已在收藏中");
		Favorite f = new Favorite();
		f.id = Integer.toString(nextFavorite++);
		f.userId = u.id;
		f.hotel = h;
		f.created = new Date();
		favorites.add(f);
		Map<String, Object> r = ok();
		r.put("HotelGroupId", h.HotelGroupId);
		r.put("FavoriteId", f.id);
		r.put("HotelName", h.HotelName);
		r.put("CreateTime", out(f.created));
		r.put("HotelId", h.HotelId);
		return one(r);
	}

	private List<Map<String, Object>> getHotelFavoriteList(JsonObject q) {
		User u = user(str(q, "UserId"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (int i = favorites.size() - 1; i >= 0; i--) {
			Favorite f = favorites.get(i);
			if (!f.userId.equals(u.id))
				continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("FavoriteId", f.id);
			r.put("CreateTime", out(f.created));
			r.put("HotelGroupId", f.hotel.HotelGroupId);
			r.put("HotelId", f.hotel.HotelId);
			r.put("HotelName", f.hotel.HotelName);
			r.put("Address", f.hotel.Address);
			r.put("Category", f.hotel.Category);
			r.put("Price", tonight(f.hotel, false));
			r.put("Result", "0");
			r.put("ErrorText", "");
			rows.add(r);
		}
		return page(rows, q, false);
	}

	private List<Map<String, Object>> deleteHotelFavorite(JsonObject q) {
		User u = user(str(q, "UserId"));
		Hotel h = hotelOf(str(q, "HotelId"), str(q, "HotelGroupId"));
		Favorite found = null;
		for (Favorite f : favorites)
			if (f.userId.equals(u.id) && f.hotel == h)
				found = f;
		if (found == null)
			throw new Refuse("2", "收藏中没有这家酒店");
		favorites.remove(found);
		Map<String, Object> r = ok();
		r.put("HotelGroupId", h.HotelGroupId);
		r.put("HotelId", h.HotelId);
		return one(r);
	}

	/** The hotel named by HotelId or HotelGroupId (either may be empty, not both; they must agree). */
	private Hotel hotelOf(String hotelId, String groupId) {
		if (hotelId.isEmpty() && groupId.isEmpty())
			throw new Refuse("1", "请提供 HotelId 或 HotelGroupId");
		Hotel h = hotelId.isEmpty() ? group(groupId) : hotel(hotelId);
		if (!groupId.isEmpty() && !groupId.equals(h.HotelGroupId))
			throw new Refuse("1", "HotelId 与 HotelGroupId 不是同一家酒店");
		return h;
	}

	/* ---------------- Passenger ---------------- */

	private List<Map<String, Object>> addPassenger(JsonObject q) {
		User u = user(str(q, "UserId"));
		String name = str(q, "PassengerName").trim(), mobile = str(q, "Mobile").trim();
		if (name.isEmpty() || name.length() > 20)
			throw new Refuse("1", "住客姓名须为1-20个字");
		if (!mobile.matches(MOBILE))
			throw new Refuse("1", "手机号码不正确");
		for (Passenger p : passengers)
			if (p.userId.equals(u.id) && p.name.equals(name) && p.mobile.equals(mobile))
				throw new Refuse("3", "该住客已存在");
		Passenger p = new Passenger();
		p.id = nextPassenger++;
		p.userId = u.id;
		p.name = name;
		p.mobile = mobile;
		passengers.add(p);
		return one(ok());
	}

	private List<Map<String, Object>> getPassengerList(JsonObject q) {
		User u = user(str(q, "UserId"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Passenger p : passengers) {
			if (!p.userId.equals(u.id))
				continue;
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("PassengerIdId", p.id);
			r.put("Mobile", p.mobile);
			r.put("PassengerName", p.name);
			r.put("RecordCount", 0);
			r.put("PageCount", 0);
			r.put("Result", "0");
			r.put("ErrorText", "");
			rows.add(r);
		}
		return page(rows, q, true);
	}

	/* ---------------- Advice ---------------- */

	private List<Map<String, Object>> addAdvice(JsonObject q) {
		User u = user(str(q, "UserId"));
		String content = str(q, "Content").trim();
		int reply = integer(q, "ReplayType"), kind = integer(q, "AdviceKind");
		if (content.isEmpty() || content.length() > 500)
			throw new Refuse("1", "反馈内容须为1-500个字");
		if (reply < 1 || reply > 3)
			throw new Refuse("1", "ReplayType 须为 1(手机)、2(邮箱) 或 3(不回复)");
		if (kind < 1 || kind > 3)
			throw new Refuse("1", "AdviceKind 须为 1-3");
		Advice a = new Advice();
		a.id = nextAdvice++;
		a.userId = u.id;
		a.content = content;
		a.replyType = reply;
		a.kind = kind;
		a.created = new Date();
		advices.add(a);
		return one(userRow(u));
	}

	/* ---------------- prices, rooms, stays ---------------- */

	/** Friday and Saturday nights cost the weekend price. */
	private static double nightPrice(Plan p, LocalDate night) {
		DayOfWeek d = night.getDayOfWeek();
		return d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY ? p.Weekend : p.Price;
	}

	/** Rooms of this type still free on every night of the stay. */
	private int free(Room room, LocalDate in, LocalDate out) {
		int free = room.Count;
		for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
			int left = room.Count;
			for (Order o : orders.values())
				if (o.room == room && !o.cancelled && !d.isBefore(o.in) && d.isBefore(o.out))
					left -= o.rooms;
			free = Math.min(free, left);
		}
		return Math.max(0, free);
	}

	/** Cash-back in whole yuan. */
	private double cashBack(double total) {
		return Math.floor(total * rules.CashBackRate);
	}

	/** Null when the stay can be booked, otherwise the reason. */
	private String stayProblem(LocalDate in, LocalDate out) {
		LocalDate today = LocalDate.now();
		if (in.isBefore(today))
			return "入住日期不能早于今天";
		if (!out.isAfter(in))
			return "离店日期必须晚于入住日期";
		if (in.isAfter(today.plusDays(rules.BookDays)))
			return "只能预订" + rules.BookDays + "天以内的房间";
		if (ChronoUnit.DAYS.between(in, out) > rules.MaxNights)
			return "连续入住不能超过" + rules.MaxNights + "晚";
		return null;
	}

	private static List<String> names(String text) {
		List<String> names = new ArrayList<>();
		for (String name : text.split("[,，]"))
			if (!name.trim().isEmpty())
				names.add(name.trim());
		return names;
	}

	private static Room room(Hotel h, String id) {
		for (Room room : h.Rooms)
			if (room.RoomId.equals(id))
				return room;
		throw new Refuse("2", "房型不存在：" + id);
	}

	private static Plan plan(Room room, String id) {
		for (Plan p : room.Plans)
			if (p.RatePlanId.equals(id))
				return p;
		throw new Refuse("2", "价格计划不存在：" + id);
	}

	/* ---------------- geometry ---------------- */

	/** A position the caller really gave: not 0,0 (unset) nor -1,-1 (what HotelSearchAreaActivity sends for "none"). */
	private static boolean point(double lat, double lon) {
		return !(lat == 0 && lon == 0) && !(lat == -1 && lon == -1) && Math.abs(lat) <= 90 && Math.abs(lon) <= 180;
	}

	/** Great-circle distance in km (haversine). */
	static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/* ---------------- request and reply helpers ---------------- */

	private static JsonObject req(Map<String, String> f) {
		String text = f.get("request");
		if (text == null || text.trim().isEmpty())
			throw new Refuse("9999", "缺少参数 request");
		try {
			JsonElement e = JsonParser.parseString(text);
			if (!e.isJsonObject())
				throw new Refuse("9999", "request 须为 JSON 对象");
			return e.getAsJsonObject();
		} catch (JsonParseException e) {
			throw new Refuse("9999", "request 不是合法的 JSON");
		}
	}

	private static String str(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int integer(JsonObject q, String key) {
		double d = number(q, key);
		if (d != Math.rint(d))
			throw new Refuse("1", key + " 须为整数");
		return (int) d;
	}

	private static double number(JsonObject q, String key) {
		JsonElement e = q.get(key);
		if (e == null || e.isJsonNull())
			return 0;
		try {
			return e.getAsDouble();
		} catch (RuntimeException x) {
			throw new Refuse("1", key + " 须为数字");
		}
	}

	/** A request date (Gson's default form, or yyyy-MM-dd[ HH:mm:ss]) as a day, null if absent. */
	private static LocalDate day(JsonObject q, String key) {
		JsonElement e = q.get(key);
		if (e == null || e.isJsonNull())
			return null;
		Date date = null;
		try {
			date = PLAIN.fromJson(e, Date.class);
		} catch (RuntimeException x) {
			for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
				try {
					SimpleDateFormat f = new SimpleDateFormat(pattern);
					f.setLenient(false);
					date = f.parse(e.getAsString());
					break;
				} catch (Exception ignored) {
				}
			}
		}
		if (date == null)
			throw new Refuse("1", key + " 日期格式不正确：" + e);
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static Map<String, Object> ok() {
		return fail("0", "");
	}

	private static Map<String, Object> fail(String code, String text) {
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("Result", code);
		r.put("ErrorText", text);
		return r;
	}

	private static List<Map<String, Object>> one(Map<String, Object> row) {
		List<Map<String, Object>> rows = new ArrayList<>();
		rows.add(row);
		return rows;
	}

	/** The PageIndex/PageSize page (0 means 1 and 10; at most 100), with RecordCount/PageCount on each row if asked. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> rows, JsonObject q, boolean counts) {
		int index = integer(q, "PageIndex"), size = integer(q, "PageSize");
		if (index < 0 || size < 0)
			throw new Refuse("1", "PageIndex 和 PageSize 不能为负数");
		index = Math.max(index, 1);
		size = size == 0 ? 10 : Math.min(size, 100);
		int total = rows.size(), pages = (total + size - 1) / size;
		long from = Math.min((long) (index - 1) * size, total), to = Math.min(from + size, total);
		List<Map<String, Object>> out = new ArrayList<>(rows.subList((int) from, (int) to));
		if (counts) {
			for (Map<String, Object> r : out) {
				r.put("RecordCount", total);
				r.put("PageCount", pages);
			}
		}
		return out;
	}

	private static String out(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	private static String out(LocalDate day) {
		return out(toDate(day));
	}

	private static Date toDate(LocalDate day) {
		return toDate(day.atStartOfDay());
	}

	private static Date toDate(LocalDateTime time) {
		return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
	}

	private static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** 159.0 as "159", 159.5 as "159.5". */
	private static String money(double d) {
		return d == Math.rint(d) ? Long.toString((long) d) : Double.toString(round2(d));
	}
}
