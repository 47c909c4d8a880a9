package storeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the store's two outside services, which can't be had here: a small working HTTP
 * server on 127.0.0.1.
 * - /checkout: the checkout SOAP 1.1 service (BeginTxn, AddItem, RemoveItem, EOTTxn, CancelTxn,
 *   chosen by SOAPAction). It keeps the transactions in memory and prices articles from
 *   catalogue.csv beside this file; a refused request answers its error code in the *Result
 *   element.
 * - /store: the store web service (JSON): ?idm=STORE&get=1 hands out a free express account,
 *   ?idm=STORE&finish=N gives account N back.
 * Run alone: java storeservice.StoreServiceStub [port]
 */
public class StoreServiceStub {

	/** Articles that one transaction may hold; one more is refused with 44. */
	public int articleLimit = 30;
	/** Express accounts of each store: EXPRESS_BASE + 1 to EXPRESS_BASE + expressPlaces. */
	public int expressPlaces = 3;

	static final int EXPRESS_BASE = 9000;

	private final HttpServer server;
	private final Map<String, String[]> catalogue = new HashMap<String, String[]>();
	private final Map<String, Transaction> transactions = new HashMap<String, Transaction>();
	private final Map<String, boolean[]> expressTaken = new HashMap<String, boolean[]>();
	private int transactionCounter = 0;

	private static final class Transaction {
		final String accountId;
		boolean open = true;
		int positionCounter = 0;
		/** by the app's ext position id: catalogue row of each article */
		final Map<String, String[]> articles = new LinkedHashMap<String, String[]>();
		final Map<String, Integer> positions = new HashMap<String, Integer>();

		Transaction(String accountId) {
			this.accountId = accountId;
		}
	}

	public StoreServiceStub(int port) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				StoreServiceStub.class.getResourceAsStream("catalogue.csv"), StandardCharsets.UTF_8));
		String line;
		while ((line = reader.readLine()) != null) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				String[] row = line.split(";", -1);
				catalogue.put(row[0], row);
			}
		}
		reader.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/checkout", this::checkout);
		server.createContext("/store", this::store);
		server.start();
	}

	public String checkoutUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/checkout";
	}

	public String storeUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/store";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		StoreServiceStub stub = new StoreServiceStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("checkout service: " + stub.checkoutUrl());
		System.out.println("store web service: " + stub.storeUrl());
	}

	// ------------------------------------------------------------------ checkout (SOAP)

	private void checkout(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestHeaders().getFirst("SOAPAction");
		action = action == null ? "" : action.replace("\"", "");
		action = action.substring(action.lastIndexOf('/') + 1);
		Document request;
		try (InputStream body = exchange.getRequestBody()) {
			request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(body);
		} catch (Exception e) {
			reply(exchange, 500, "text/xml", fault("soap:Client", "Unreadable request"));
			return;
		}
		StringBuilder fields = new StringBuilder();
		String result;
		synchronized (this) {
			switch (action) {
			case "BeginTxn":
				result = beginTxn(text(request, "accountID"), text(request, "name"), fields);
				break;
			case "AddItem":
				result = addItem(text(request, "transactionID"), text(request, "barcode"), text(request, "extPositionID"), fields);
				break;
			case "RemoveItem":
				result = removeItem(text(request, "transactionID"), text(request, "extPositionID"), fields);
				break;
			case "EOTTxn":
				result = eotTxn(text(request, "transactionID"), text(request, "eotBarcode"), fields);
				break;
			case "CancelTxn":
				Transaction txn = openTransaction(text(request, "transactionID"));
				result = txn == null ? "2" : "0";
				if (txn != null) {
					txn.open = false;
				}
				break;
			default:
				reply(exchange, 500, "text/xml", fault("soap:Client", "Unknown SOAPAction " + action));
				return;
			}
		}
		reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + action + "Response xmlns=\"http://tempuri.org/\"><"
				+ action + "Result>" + result + "</" + action + "Result>" + (result.equals("0") ? fields : "")
				+ "</" + action + "Response>"));
	}

	private String beginTxn(String accountId, String name, StringBuilder fields) {
		int account;
		try {
			account = Integer.parseInt(accountId);
		} catch (NumberFormatException e) {
			return "10";
		}
		if (account <= 0) {
			return "10";
		}
		for (Transaction txn : transactions.values()) {
			if (txn.open && txn.accountId.equals(accountId)) {
				return "12";
			}
		}
		String id = String.valueOf(++transactionCounter);
		transactions.put(id, new Transaction(accountId));
		field(fields, "transactionID", id);
		field(fields, "wahooBalance", "0.00");
		field(fields, "language", "FR");
		field(fields, "welcomeMessage", "Bienvenue " + name);
		return "0";
	}

	private String addItem(String transactionId, String barcode, String extPositionId, StringBuilder fields) {
		Transaction txn = openTransaction(transactionId);
		if (txn == null) {
			return "2";
		}
		if (txn.articles.containsKey(extPositionId)) {
			return "43";
		}
		String[] row = catalogue.get(barcode);
		if (row == null) {
			row = new String[] {barcode, "UNKNOWN ITEM", "0", "", "0", "0"};
		}
		if (row[5].equals("1")) {
			return "42";
		}
		if (txn.articles.size() >= articleLimit) {
			return "44";
		}
		int position = ++txn.positionCounter;
		txn.articles.put(extPositionId, row);
		txn.positions.put(extPositionId, position);
		boolean offer = !row[3].isEmpty();
		field(fields, "positionID", String.valueOf(position));
		field(fields, "description", row[1]);
		field(fields, "value", row[2]);
		field(fields, "offerPositionID", offer ? String.valueOf(position) : "0");
		field(fields, "offerName", row[3]);
		field(fields, "offerValue", row[4]);
		totals(txn, fields);
		return "0";
	}

	private String removeItem(String transactionId, String extPositionId, StringBuilder fields) {
		Transaction txn = openTransaction(transactionId);
		if (txn == null) {
			return "2";
		}
		String[] row = txn.articles.remove(extPositionId);
		if (row == null) {
			return "51";
		}
		boolean offer = !row[3].isEmpty();
		int position = txn.positions.remove(extPositionId);
		field(fields, "positionID", String.valueOf(position));
		field(fields, "description", row[1]);
		field(fields, "value", row[2]);
		totals(txn, fields);
		fields.append("<offerPositionIDs>").append(offer ? "<int>" + position + "</int>" : "").append("</offerPositionIDs>");
		fields.append("<offerNames>").append(offer ? "<string>" + xml(row[3]) + "</string>" : "").append("</offerNames>");
		return "0";
	}

	private String eotTxn(String transactionId, String eotBarcode, StringBuilder fields) {
		Transaction txn = openTransaction(transactionId);
		if (txn == null) {
			return "2";
		}
		// the checkouts' barcodes: 13 digits that start with 8999
		if (eotBarcode == null || !eotBarcode.matches("8999\\d{9}")) {
			return "31";
		}
		txn.open = false;
		totals(txn, fields);
		return "0";
	}

	private Transaction openTransaction(String transactionId) {
		Transaction txn = transactions.get(transactionId);
		return txn != null && txn.open ? txn : null;
	}

	/** Count and value of what the transaction holds, offers taken off. */
	private static void totals(Transaction txn, StringBuilder fields) {
		double value = 0;
		for (String[] row : txn.articles.values()) {
			value += Double.parseDouble(row[2]) - Double.parseDouble(row[4]);
		}
		field(fields, "totalItemsCount", String.valueOf(txn.articles.size()));
		field(fields, "totalItemsValue", String.format(Locale.ROOT, "%.2f", value));
	}

	private static String text(Document document, String tag) {
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : null;
	}

	private static void field(StringBuilder fields, String tag, String value) {
		fields.append('<').append(tag).append('>').append(xml(value)).append("</").append(tag).append('>');
	}

	private static String xml(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String fault(String code, String message) {
		return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + xml(message) + "</faultstring></soap:Fault>");
	}

	// ------------------------------------------------------------------ store web service (JSON)

	private void store(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				query.put(pair.substring(0, equals), java.net.URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		String json;
		synchronized (this) {
			boolean[] taken = expressTaken.get(query.get("idm"));
			if (taken == null) {
				taken = new boolean[expressPlaces];
				expressTaken.put(query.get("idm"), taken);
			}
			if ("1".equals(query.get("get"))) {
				json = "{\"code\":1}";
				for (int place = 0; place < taken.length; place++) {
					if (!taken[place]) {
						taken[place] = true;
						int account = EXPRESS_BASE + place + 1;
						json = "{\"code\":0,\"accountid\":\"" + account + "\",\"nom\":\"Express " + (place + 1) + "\"}";
						break;
					}
				}
			} else if (query.containsKey("finish")) {
				int place = parse(query.get("finish")) - EXPRESS_BASE - 1;
				boolean held = place >= 0 && place < taken.length && taken[place];
				json = held ? "{\"code\":0}" : "{\"code\":1}";
				if (held) {
					taken[place] = false;
				}
			} else {
				json = "{\"code\":2}";
			}
		}
		reply(exchange, 200, "application/json", json);
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
