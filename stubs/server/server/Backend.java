// Stand-in for the app's web service (the /ws/<name>.php calls whose XML MyParser reads): a small in-memory
// backend on a loopback port, reached through http.proxyHost/http.proxyPort so the app's URLs stay as they are.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class Backend implements HttpHandler {

	public static class User {
		public int id;
		public String username, password, email = "", firstName = "", lastName = "", gender, dob, country, city;
		public String about = "", interests = "Both", mac = "", udid = "", token = "";
		public boolean paid, ratingBought, notification = true, privacy;
		public Double lat, lon;
		public final Set<Integer> favs = new LinkedHashSet<Integer>(), blocked = new LinkedHashSet<Integer>();
		public final Map<Integer, Double> ratings = new LinkedHashMap<Integer, Double>(); // rated user id -> stars given
	}

	public static class Msg {
		public int id, from, to;
		public String text, time;
	}

	public static class Payment {
		public int userId, isPaid;
		public String time;
	}

	public static class Feedback {
		public int userId;
		public String text;
	}

	public final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	public final List<Msg> messages = new ArrayList<Msg>();
	public final List<Payment> payments = new ArrayList<Payment>();
	public final List<Feedback> feedback = new ArrayList<Feedback>();

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private HttpServer server;
	private int nextUser = 1, nextMsg = 1;

	public static Backend start() throws IOException {
		Backend b = new Backend();
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		b.server.createContext("/", b);
		b.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(b.port()));
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	public synchronized int addUser(String username, String password, String gender, String dob, String country,
			String city) {
		User u = new User();
		u.id = nextUser++;
		u.username = username;
		u.password = password;
		u.gender = gender;
		u.dob = dob;
		u.country = country;
		u.city = city;
		users.put(u.id, u);
		return u.id;
	}

	public synchronized User user(int id) {
		return users.get(id);
	}

	public synchronized int addMessage(int from, int to, String text) {
		Msg m = new Msg();
		m.id = nextMsg++;
		m.from = from;
		m.to = to;
		m.text = text;
		m.time = now();
		messages.add(m);
		return m.id;
	}

	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String photoBase = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ws/photo.php?userid=";
			if (name.equals("photo.php")) {
				send(ex, 200, "image/png", photo(Integer.parseInt(q.get("userid"))));
				return;
			}
			StringBuilder out = new StringBuilder();
			boolean known = answer(name.replace(".php", ""), q, photoBase, out);
			send(ex, known ? 200 : 404, "text/xml; charset=UTF-8",
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Root>" + out + "</Root>").getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private boolean answer(String call, Map<String, String> q, String photo, StringBuilder out) {
		User me = user(q.get("userid"));
		switch (call) {
		case "signupXML": {
			String[] required = { "username", "password", "email", "gender", "dob", "country", "city" };
			for (String f : required)
				if (q.get(f).trim().isEmpty())
					return art(out, false, "Please enter " + f);
			if (byName(q.get("username")) != null)
				return art(out, false, "Username already taken");
			if (age(q.get("dob")) < 0)
				return art(out, false, "Date of birth must be yyyy-MM-dd");
			User u = user(addUser(q.get("username"), q.get("password"), q.get("gender"), q.get("dob"), q.get("country"),
					q.get("city")));
			u.email = q.get("email");
			u.firstName = q.get("firstname");
			u.lastName = q.get("lastname");
			u.about = q.get("aboutme");
			u.interests = q.get("interestedin");
			u.mac = q.get("macaddress");
			return art(out, true, "Registration successful");
		}
		case "loginUserXML": {
			User u = byName(q.get("username"));
			if (u == null || !u.password.equals(q.get("password")))
				return art(out, false, "Invalid username or password");
			u.udid = q.get("udid");
			out.append(el("Art", "Success", "True", "Message", u.id, "IsPaid", u.paid ? "Y" : "N"));
			return true;
		}
		case "forgotXml":
			return me == null ? art(out, false, "No such user")
					: art(out, true, "Your password has been sent to " + me.email);
		case "UpdateTokenXml":
			if (me == null)
				return art(out, false, "No such user");
			me.token = q.get("device_token");
			return art(out, true, "Token updated");
		case "showfoundpeopleXML":
			if (me == null)
				return art(out, false, "No such user");
			out.append(el("Details", "Username", me.username, "FirstName", me.firstName, "LastName", me.lastName,
					"MyInterests", me.interests, "City", me.city, "Country", me.country, "Photo", photo + me.id,
					"AboutMe", me.about, "Age", age(me.dob), "DOB", me.dob, "Gender", me.gender));
			return true;
		case "updateProfileXML":
			if (me == null)
				return art(out, false, "No such user");
			if (age(q.get("dob")) < 0)
				return art(out, false, "Date of birth must be yyyy-MM-dd");
			me.firstName = q.get("firstname");
			me.lastName = q.get("lastname");
			me.gender = q.get("gender");
			me.dob = q.get("dob");
			me.country = q.get("country");
			me.city = q.get("city");
			me.about = q.get("aboutme");
			me.interests = q.get("interestedin");
			return art(out, true, "Profile updated");
		case "notificationXml":
			if (me == null)
				return art(out, false, "No such user");
			me.notification = q.get("notification").equals("1");
			return art(out, true, "Notifications turned " + (me.notification ? "on" : "off"));
		case "privacyXml":
			if (me == null)
				return art(out, false, "No such user");
			me.privacy = q.get("privacy").equals("1");
			return art(out, true, "Privacy turned " + (me.privacy ? "on" : "off"));
		case "ChangePasswordXML":
			if (me == null || !me.password.equals(q.get("oldpass")))
				return art(out, false, "Old password is wrong");
			if (q.get("newpass").isEmpty() || !q.get("newpass").equals(q.get("confirmpass")))
				return art(out, false, "New password is empty or does not match its confirmation");
			me.password = q.get("newpass");
			return art(out, true, "Password changed");
		case "GivefeedbackXML": {
			if (me == null || q.get("feedbackmsg").trim().isEmpty())
				return art(out, false, "Please write your feedback");
			Feedback f = new Feedback();
			f.userId = me.id;
			f.text = q.get("feedbackmsg");
			feedback.add(f);
			return art(out, true, "Thank you for your feedback");
		}
		case "searchByDistanceXML":
		case "searchXML": {
			boolean near = call.equals("searchByDistanceXML");
			if (near && me != null) {
				me.lat = num(q.get("cur_lat"));
				me.lon = num(q.get("cur_long"));
			}
			int found = 0;
			for (User u : others(me)) {
				int age = age(u.dob);
				if (age < num(q.get("from")) || age > num(q.get("to")))
					continue;
				if (near ? u.lat == null || km(num(q.get("cur_lat")), num(q.get("cur_long")), u.lat, u.lon) > num(q.get("radius"))
						: !u.country.equalsIgnoreCase(q.get("country").trim()) || !u.city.equalsIgnoreCase(q.get("city").trim()))
					continue;
				out.append(el("UserInfo", "Username", u.username, "Age", age, "UserID", u.id, "Country", u.country,
						"Photo", photo + u.id, "Gender", u.gender, "About", u.about));
				found++;
			}
			return found > 0 ? art(out, true, found + " people found") : art(out, false, "No match found");
		}
		case "getNearUsersXml":
		case "bluetoothpeopleXML": {
			boolean near = call.equals("getNearUsersXml");
			if (near && me != null) {
				me.lat = num(q.get("latitude"));
				me.lon = num(q.get("longitude"));
			}
			List<String> macs = new ArrayList<String>();
			for (String m : q.get("blpeopleMacid").split(","))
				macs.add(m.trim().toUpperCase(Locale.US));
			for (User u : others(me))
				if (near ? me.lat != null && u.lat != null && km(me.lat, me.lon, u.lat, u.lon) <= 5
						: !u.mac.isEmpty() && macs.contains(u.mac.toUpperCase(Locale.US)))
					out.append(el("Details", "UserID", u.id, "Username", u.username, "Age", age(u.dob), "Gender",
							u.gender, "Photo", photo + u.id, "About", u.about, "Country", u.country, "MacAddress", u.mac));
			return true;
		}
		case "addtofavoriteXML": {
			User fav = user(q.get("favuserid"));
			String status = me == null || fav == null ? "No such user"
					: me.favs.add(fav.id) ? "Added to favourites" : fav.username + " is already in your favourites";
			out.append(el("Art", "Success", status.startsWith("Added") ? "True" : "False", "Status", status));
			return true;
		}
		case "favoritelistXML":
			if (me == null)
				return art(out, false, "No such user");
			for (int id : me.favs) {
				User u = user(id);
				out.append(el("EventVenue", "Username", u.username, "Age", age(u.dob), "UserID", u.id, "Photo",
						photo + u.id, "Gender", u.gender, "About", u.about, "Country", u.country));
			}
			return art(out, !me.favs.isEmpty(), me.favs.isEmpty() ? "No favourites" : "Favourites");
		case "DeletefavoriteUserXML":
			return me != null && me.favs.remove(num(q.get("fav_user_id")).intValue())
					? art(out, true, "Removed from favourites") : art(out, false, "Not in your favourites");
		case "blockuserXML": {
			User other = user(q.get("block_user_id"));
			if (me == null || other == null)
				return art(out, false, "No such user");
			if (q.get("block").equals("1"))
				return me.blocked.add(other.id) ? art(out, true, other.username + " is blocked")
						: art(out, false, other.username + " is already blocked");
			return me.blocked.remove(other.id) ? art(out, true, other.username + " is unblocked")
					: art(out, false, other.username + " is not blocked");
		}
		case "blockeduserlistXML":
			if (me == null)
				return art(out, false, "No such user");
			for (int id : me.blocked) {
				User u = user(id);
				out.append(el("EventVenue", "Username", u.username, "Age", age(u.dob), "UserId", u.id, "Photo", photo + u.id));
			}
			return art(out, !me.blocked.isEmpty(), me.blocked.isEmpty() ? "No blocked users" : "Blocked users");
		case "PostChatXml": {
			User from = user(q.get("from_userid")), to = user(q.get("to_userid"));
			if (from == null || to == null)
				return art(out, false, "No such user");
			if (q.get("message").trim().isEmpty())
				return art(out, false, "Message is empty");
			if (to.blocked.contains(from.id))
				return art(out, false, to.username + " has blocked you");
			addMessage(from.id, to.id, q.get("message"));
			return art(out, true, "Message sent");
		}
		case "ShowChatXml": {
			int to = num(q.get("to_userid")).intValue();
			if (me == null)
				return art(out, false, "No such user");
			for (Msg m : messages)
				if (m.from == me.id && m.to == to || m.from == to && m.to == me.id)
					out.append(el("Element", "FromUser", user(m.from).username, "ToUser", user(m.to).username, "Message",
							m.text, "DateTime", m.time, "MessageID", m.id));
			return art(out, true, "Chat");
		}
		case "showRecievedMsgListXML": {
			Map<Integer, Msg> newest = new LinkedHashMap<Integer, Msg>();
			for (int i = messages.size() - 1; i >= 0; i--)
				if (me != null && messages.get(i).to == me.id && !newest.containsKey(messages.get(i).from))
					newest.put(messages.get(i).from, messages.get(i));
			int shown = 0;
			List<User> senders = others(me);
			for (Msg m : newest.values()) { // newest first
				User u = user(m.from);
				if (!senders.contains(u))
					continue;
				out.append(el("Element", "AboutMe", u.about, "Age", age(u.dob), "DateTime", m.time, "FromUser", u.username,
						"Image", photo + u.id, "Message", m.text, "CountryName", u.country, "FromUserID", u.id, "IsBlocked",
						me.blocked.contains(u.id) ? 1 : 0, "MessageID", m.id));
				shown++;
			}
			return shown > 0 ? art(out, true, "Messages") : art(out, false, "No messages");
		}
		case "msgListXml": {
			int from = num(q.get("from_userid")).intValue();
			for (Msg m : messages)
				if (me != null && m.from == from && m.to == me.id)
					out.append(el("Element", "FromUser", user(m.from).username, "FromUserID", m.from, "MessageID", m.id,
							"Message", m.text, "DateTime", m.time));
			return art(out, true, "Messages");
		}
		case "DeleteMsgXml":
			return messages.removeIf(m -> String.valueOf(m.id).equals(q.get("msgid"))) ? art(out, true, "Message deleted")
					: art(out, false, "No such message");
		case "ratingXml": {
			User rated = user(q.get("rating_user_id"));
			Double stars = num(q.get("rating"));
			if (me == null || rated == null || !(stars >= 0 && stars <= 5))
				return art(out, false, "Rating not saved");
			me.ratings.put(rated.id, stars);
			return art(out, true, "Rating saved");
		}
		case "showUsersXml":
			for (User u : others(me))
				if (!me.ratings.containsKey(u.id)) {
					double[] r = rating(u.id);
					out.append(el("Element", "UserID", u.id, "Username", u.username, "DOB", u.dob, "Age", age(u.dob),
							"Gender", u.gender, "UserPhoto", photo + u.id, "OverAllRating", String.format(Locale.US, "%.1f", r[0]),
							"TotalPersonRated", (int) r[1], "MyRating", 0));
				}
			return art(out, true, "Users");
		case "myRatingXml": {
			if (me == null || !me.ratingBought)
				return art(out, false, "Find out how other users rated your picture, it only costs $0.99");
			double[] r = rating(me.id);
			out.append(el("Art", "Success", "True", "Message", "Your rating", "Rating", String.format(Locale.US, "%.1f", r[0]),
					"TotalPerson", (int) r[1]));
			return true;
		}
		case "UpdatePaymentXml": {
			String isPaid = q.get("isPaid");
			if (me == null || !isPaid.equals("1") && !isPaid.equals("2"))
				return art(out, false, "Payment not recorded");
			Payment p = new Payment();
			p.userId = me.id;
			p.isPaid = Integer.parseInt(isPaid);
			p.time = now();
			payments.add(p);
			if (p.isPaid == 1)
				me.paid = true;
			else
				me.ratingBought = true;
			return art(out, true, "Payment recorded");
		}
		default:
			art(out, false, "Unknown call " + call);
			return false;
		}
	}

	// Other users the caller may see: not the caller, not private, and no block either way.
	private List<User> others(User me) {
		List<User> list = new ArrayList<User>();
		for (User u : users.values())
			if (me != null && u != me && !u.privacy && !u.blocked.contains(me.id) && !me.blocked.contains(u.id))
				list.add(u);
		return list;
	}

	// {average stars, people who rated} for the rated user
	private double[] rating(int id) {
		double sum = 0, n = 0;
		for (User u : users.values())
			if (u.ratings.containsKey(id)) {
				sum += u.ratings.get(id);
				n++;
			}
		return new double[] { n == 0 ? 0 : sum / n, n };
	}

	private User byName(String name) {
		for (User u : users.values())
			if (u.username.equalsIgnoreCase(name.trim()))
				return u;
		return null;
	}

	private User user(String id) {
		try {
			return users.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	// whole years from DOB to today, -1 when DOB is not yyyy-MM-dd
	private static int age(String dob) {
		try {
			return Period.between(LocalDate.parse(dob.trim()), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static boolean art(StringBuilder out, boolean ok, String message) {
		out.append(el("Art", "Success", ok ? "True" : "False", "Message", message));
		return true;
	}

	// <name a="v" .../> with the values escaped
	private static String el(String name, Object... attrs) {
		StringBuilder s = new StringBuilder("<").append(name);
		for (int i = 0; i < attrs.length; i += 2) {
			String v = String.valueOf(attrs[i + 1] == null ? "" : attrs[i + 1]);
			v = v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
					.replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
			s.append(' ').append(attrs[i]).append("=\"").append(v).append('"');
		}
		return s.append("/>").toString();
	}

	// query values URL-decoded (UTF-8, + is a space); a missing one reads as ""
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>() {
			@Override
			public String get(Object key) {
				return getOrDefault(key, "");
			}
		};
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	// a small solid-colour PNG, its colour from the user id
	private static byte[] photo(int userId) {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(userId * 0.618034f % 1, 0.55f, 0.9f);
		for (int y = 0; y < 64; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", png);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return png.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}
}
