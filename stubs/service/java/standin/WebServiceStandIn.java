/*
 * Stand-in for the publisher's SOAP web service (the real one can't be had): a small SOAP 1.1
 * server on this machine that answers every operation the app calls from its seed data
 * (standin/seed.txt), serves the logos, pictures and PDFs its answers link to, and answers the
 * ClientLogin form. Payment through a bank is a billing service: its orders stay unpaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebServiceStandIn {

	private final HttpServer server;
	private final List<String[]> seed = new ArrayList<String[]>();
	private final Set<String> usedCodes = new HashSet<String>();
	// "userID:FailoID" for paid files, "userID:P" + PublicationID for subscriptions
	private final Set<String> paid = new HashSet<String>();
	private final Map<String, Integer> users = new HashMap<String, Integer>();
	private final Set<String> devices = new HashSet<String>();
	private final AtomicInteger nextOrderID = new AtomicInteger(1000);

	public WebServiceStandIn(int port) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(resource("seed.txt"), StandardCharsets.UTF_8));
		for (String line; (line = reader.readLine()) != null;) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				seed.add(line.split("\\|", -1));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/IPhoneWebService.asmx", this::soap);
		server.createContext("/files/", this::file);
		server.createContext("/accounts/ClientLogin", this::clientLogin);
		server.start();
	}

	/** Starts the stand-in on a free port and points the app's settings at it. */
	public static WebServiceStandIn startForApp() throws IOException {
		WebServiceStandIn service = new WebServiceStandIn(0);
		System.setProperty("cyretor.service.url", service.url() + "/IPhoneWebService.asmx");
		System.setProperty("cyretor.clientlogin.url", service.url() + "/accounts/ClientLogin");
		return service;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static InputStream resource(String name) {
		return WebServiceStandIn.class.getClassLoader().getResourceAsStream("standin/" + name);
	}

	private List<String[]> records(String kind) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] record : seed) {
			if (record[0].equals(kind)) {
				found.add(record);
			}
		}
		return found;
	}

	private void soap(HttpExchange exchange) throws IOException {
		String body;
		int status = 200;
		try {
			Element request = firstChild(firstChild(DocumentBuilderFactory.newNSInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement()));
			Map<String, String> args = new HashMap<String, String>();
			for (Element arg = firstChild(request); arg != null; arg = next(arg)) {
				args.put(arg.getLocalName(), arg.getTextContent());
			}
			String op = request.getLocalName();
			body = "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>" + answer(op, args) + "</" + op + "Result></"
					+ op + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault>";
		}
		send(exchange, status, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap="
				+ "\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>" + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private synchronized String answer(String op, Map<String, String> args) throws Exception {
		StringBuilder out = new StringBuilder();
		switch (op) {
		case "About":
			return escape(records("about").get(0)[1]);
		case "CheckVersion":
			return escape(records("version").get(0)[1]);
		case "CheckCode":
			for (String[] code : records("code")) {
				if (code[1].equals(args.get("code")) && usedCodes.add(code[1])) {
					paid.add(args.get("userID") + ":" + (code[2].equals("1") ? "" : "P") + code[3]);
					return el("Valid", "true") + el("Type", code[2]);
				}
			}
			return el("Valid", "false") + el("Type", "0");
		case "GetPublications":
			for (String[] p : records("publication")) {
				out.append("<Publications>").append(el("FirstPicture", url() + "/files/" + p[5]) + el("PublicationID", p[1])
						+ el("PublisherID", p[2]) + el("Date", p[4]) + el("Name", p[3]) + el("Logo", p[5]) + el("Price3mon", p[6])
						+ el("Price6mon", p[7]) + el("Price12mon", p[8]) + el("PublisherInShop", p[9])).append("</Publications>");
			}
			return out.toString();
		case "GetPublicationDetails":
			return files(args);
		case "GetPublicationPictures":
			for (String[] f : records("file")) {
				if (f[1].equals(args.get("fileID"))) {
					for (String picture : f[8].split(",")) {
						out.append(el("string", url() + "/files/" + picture));
					}
				}
			}
			return out.toString();
		case "Get_Shop_Merchant_Types":
			for (String[] b : records("bank")) {
				if (b[1].equals(args.get("shopID"))) {
					out.append("<BankLink_Merchants>").append(el("ID", b[2]) + el("NAME", b[3]) + el("LOGO_URL", url() + "/files/" + b[4])
							+ el("LOGO_WIDTH", b[5]) + el("LOGO_HEIGHT", b[6])).append("</BankLink_Merchants>");
				}
			}
			return out.toString();
		case "SaveOrder":
			int orderID = nextOrderID.incrementAndGet();
			return el("OrderID", orderID) + el("BankReturnUrl", url() + "/order/" + orderID);
		case "LoginPasas":
			for (String[] u : records("user")) {
				if (u[1].equalsIgnoreCase(args.get("email")) && md5(u[2]).equals(args.get("password"))) {
					return el("UserID", u[3]);
				}
			}
			throw new Exception("Wrong e-mail or password");
		case "RegisterUserAndDevice":
			String key = args.get("loginType") + ":" + args.get("userID");
			if (args.get("userID") == null || args.get("udid") == null) {
				throw new Exception("No user or device");
			}
			if (!users.containsKey(key)) {
				users.put(key, users.size() + 1);
			}
			devices.add(users.get(key) + ":" + args.get("udid"));
			return String.valueOf(users.get(key));
		default:
			throw new Exception("Unknown operation " + op);
		}
	}

	// A publication's files, newest first, filtered by year and month and cut to one page.
	private String files(Map<String, String> args) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] f : records("file")) {
			String year = args.get("pubYear"), month = args.get("month");
			if (f[2].equals(args.get("publicationID")) && (year == null || f[4].startsWith(year + "-"))
					&& (month == null || Integer.parseInt(f[4].substring(5, 7)) == Integer.parseInt(month))) {
				found.add(f);
			}
		}
		Collections.sort(found, (a, b) -> b[4].compareTo(a[4]));
		int size = Integer.parseInt(args.get("pageSize"));
		int from = Math.min(found.size(), (Integer.parseInt(args.get("pageNum")) - 1) * size);
		StringBuilder out = new StringBuilder();
		for (String[] f : found.subList(from, Math.min(found.size(), from + size))) {
			String user = args.get("userID");
			boolean payed = Double.parseDouble(f[5]) == 0 || paid.contains(user + ":" + f[1]) || paid.contains(user + ":P" + f[2]);
			out.append("<Files>").append(el("FailoID", f[1]) + el("LeidinioID", f[2]) + el("FileName", f[3]) + el("FileUploadDate", f[4])
					+ el("FileSize", fileSize("issue.pdf")) + el("FilePrice", f[5]) + el("FileInShop", "true") + el("StartDate", f[4])
					+ el("FileNameForUser", f[6]) + el("NotificationSent", "false") + el("FileDescription", f[7])
					+ el("PrepareForShop", "false") + el("UrlLink", url() + "/files/" + f[3]) + el("Payed", payed)
					+ el("PdfLink", url() + "/files/issue.pdf") + el("FirstPicture", url() + "/files/" + f[8].split(",")[0])
					+ el("count", found.size())).append("</Files>");
		}
		return out.toString();
	}

	private int fileSize(String name) {
		try {
			return read(resource("files/" + name)).length;
		} catch (Exception e) {
			return 0;
		}
	}

	// Serves a placeholder file with its Content-Length, or the part a Range asks for.
	private void file(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/files/".length());
		InputStream in = name.contains("/") ? null : resource("files/" + name);
		if (in == null) {
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = read(in);
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			// Only the start of a Range is read: for a 1000-byte file, bytes=100-199 sends bytes
			// 100 to 999 with Content-Range bytes 100-999/1000, whereas a standard HTTP server
			// answering 206 sends just the bytes asked for.
			int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			byte[] part = new byte[data.length - from];
			System.arraycopy(data, from, part, 0, part.length);
			send(exchange, 206, "application/octet-stream", part);
		} else {
			send(exchange, 200, name.endsWith(".pdf") ? "application/pdf" : "image/png", data);
		}
	}

	private void clientLogin(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		// Only Email and Passwd decide the answer; other form fields that the public ClientLogin
		// service reads, such as service and accountType, are ignored here.
		for (String[] a : records("account")) {
			if (a[1].equals(form.get("Email")) && a[2].equals(form.get("Passwd"))) {
				String token = UUID.randomUUID().toString();
				// One random UUID fills SID, LSID and Auth alike, where the public service gives
				// three distinct values.
				send(exchange, 200, "text/plain", ("SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n").getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(exchange, 403, "text/plain", "Error=BadAuthentication\n".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static Element firstChild(Node node) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				return (Element) child;
			}
		}
		return null;
	}

	private static Element next(Node node) {
		for (Node sibling = node.getNextSibling(); sibling != null; sibling = sibling.getNextSibling()) {
			if (sibling instanceof Element) {
				return (Element) sibling;
			}
		}
		return null;
	}

	private static String el(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
