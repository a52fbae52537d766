/*
 * ApiServer: a stand-in for the CalteTor server API, for tries and tests.
 *
 * The real server cannot be had, so this small JDK-only HTTP server answers the requests the app
 * makes (see the callers in es.caltetor.android.api), computing every answer from the request and
 * from the catalogue in stubs/server/catalogue.tsv: weekly discounts, popular offers, user search
 * with category and price filters, offers of one product (fpn), related offers, one offer by id,
 * favourites kept in memory per device (udid) and the contact-us form. Images are all one
 * placeholder PNG (stubs/server/placeholder.png). Paths are relative to the project root.
 *
 * By hand, from the project root (the port is taken from api_base_uri in strings.xml):
 *     java stubs/server/es/caltetor/apistub/ApiServer.java [path/to/strings.xml]
 * From tests:
 *     HttpServer server = ApiServer.start(8089); ... server.stop(0);
 */
package es.caltetor.apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.*;
import java.util.stream.Collectors;

public class ApiServer implements HttpHandler {
    static final String CATALOGUE = "stubs/server/catalogue.tsv";
    static final String PLACEHOLDER = "stubs/server/placeholder.png";
    static final String STRINGS_XML = "src/main/res/values/strings.xml";
    static final int PAGE_SIZE = 25;
    static boolean verbose; // set by main: print every request

    /** Catalogue rows, column name to value as written in the TSV, plus "_text" for searching. */
    final List<Map<String, String>> offers = new ArrayList<>();
    /** Category id to name, in catalogue order. */
    final Map<String, String> categories = new LinkedHashMap<>();
    /** udid to that device's favourites, in the order they were added. */
    final Map<String, List<Favourite>> favourites = new HashMap<>();
    final byte[] png;

    static class Favourite {
        String offerId, fpn, searchToken;
        boolean notification, read;
        double priceForAlert, oldPrice = Double.NaN;
        Date inserted;
    }

    /** Ends a request with a status other than 200. */
    static class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) { super(message); this.status = status; }
    }

    ApiServer() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get(CATALOGUE), StandardCharsets.UTF_8);
        String[] header = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (line.trim().isEmpty()) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> o = new LinkedHashMap<>();
            for (int i = 0; i < header.length; i++) o.put(header[i], i < cells.length ? cells[i] : "");
            o.put("_text", (o.get("name") + " " + o.get("description")).replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT));
            offers.add(o);
            categories.putIfAbsent(o.get("category_id"), o.get("category_name"));
        }
        png = Files.readAllBytes(Paths.get(PLACEHOLDER));
    }

    /** Starts a stand-in on 127.0.0.1:port with fresh in-memory favourites; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new ApiServer());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "caltetor-apistub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        String xmlPath = args.length > 0 ? args[0] : STRINGS_XML;
        String xml = new String(Files.readAllBytes(Paths.get(xmlPath)), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<string\\s+name=\"api_base_uri\"\\s*>\\s*https?://[^<:/]+:(\\d+)").matcher(xml);
        if (!m.find()) {
            System.err.println("No api_base_uri with a port (http://host:port) in " + xmlPath);
            System.exit(1);
        }
        int port = Integer.parseInt(m.group(1));
        verbose = true;
        start(port);
        ApiServer data = new ApiServer();
        System.out.println("CalteTor API stand-in on http://127.0.0.1:" + port + " (port from " + xmlPath + "); stop with Ctrl+C");
        System.out.println(CATALOGUE + ": " + data.offers.size() + " offers in categories " + data.categories);
        System.out.println("Serving ({country} and {partner} may be anything):");
        for (String line : new String[] {
                "GET  /{country}/{partner}/discounts?mp=true&wt=json",
                "GET  /{country}/{partner}/populars?wt=json",
                "GET  /offers/searchoffersforpartner/{country}/{partner}/{categoryId|-1}/{query}/{page}?minprice&maxprice&mp_only=false&wt=json",
                "GET  /offers/searchfpnforpartner/{country}/{partner}/{fpn}/{page}?wt=json",
                "GET  /{country}/offers/related?wt=json&page=N&partnerid=P&search=TERM&categoryid=C",
                "GET  /offers/searchofferbyid/{country}/{partner}/{offerId}?wt=json",
                "GET  /{country}/fav/add|del|update|get?udid=..&offerid=..&...   POST /{country}/fav/read?udid=..&offerid=..",
                "POST /{country}/contactus?email=..&subject=..&description=..&partnerid=..",
                "GET  /img/{offerId}.png   GET /merchant/{merchantId}"})
            System.out.println("  " + line);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object result;
        try {
            result = route(ex);
        } catch (HttpError e) {
            status = e.status;
            result = map("error", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            result = map("error", String.valueOf(e));
            e.printStackTrace();
        }
        boolean image = result instanceof byte[];
        byte[] body = image ? (byte[]) result : json(result).getBytes(StandardCharsets.UTF_8);
        if (verbose) System.out.println(status + " " + ex.getRequestMethod() + " " + ex.getRequestURI());
        ex.getResponseHeaders().set("Content-Type", image ? "image/png" : "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    Object route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        Map<String, String> q = params(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            params(form).forEach(q::putIfAbsent);
        }
        String[] p = ex.getRequestURI().getRawPath().substring(1).split("/", -1);
        for (int i = 0; i < p.length; i++) p[i] = decode(p[i]);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());

        if (p.length == 2 && p[0].equals("img") && p[1].endsWith(".png")) return png;
        if (p.length == 2 && p[0].equals("merchant")) return merchant(p[1]);
        if (p.length == 7 && p[0].equals("offers") && p[1].equals("searchoffersforpartner"))
            return userSearch(p[4], p[5], page(p[6]), q, base);
        if (p.length == 6 && p[0].equals("offers") && p[1].equals("searchfpnforpartner")) return fpnOffers(p[4], page(p[5]), base);
        if (p.length == 5 && p[0].equals("offers") && p[1].equals("searchofferbyid")) {
            Map<String, String> o = byId(p[4]);
            if (o == null) throw new HttpError(404, "no offer " + p[4]);
            return map("product", node(o, base));
        }
        if (p.length == 3 && p[1].equals("offers") && p[2].equals("related")) return related(q, base);
        if (p.length == 3 && p[1].equals("fav") && p[2].matches("add|del|update|read|get")) return favourite(p[2], method, q, base);
        if (p.length == 3 && p[2].equals("discounts")) return discounts(!"false".equals(q.get("mp")), base);
        if (p.length == 3 && p[2].equals("populars")) return populars(base);
        if (p.length == 2 && p[1].equals("contactus")) return contactUs(method, q);
        throw new HttpError(404, "unknown path " + ex.getRequestURI().getRawPath());
    }

    // ---- catalogue endpoints

    Object discounts(boolean withMp, String base) {
        List<Object> list = new ArrayList<>();
        for (Map<String, String> o : offers) {
            if (!isDiscounted(o) || (!withMp && isMp(o))) continue;
            Map<String, Object> n = node(o, base);
            n.put("oldPrice", money(num(o, "old_price")));
            list.add(n);
        }
        return map("result", map("discount", list));
    }

    Object populars(String base) {
        return map("result", map("product", nodes(select(o -> "true".equals(o.get("popular"))), base)));
    }

    Object userSearch(String categoryId, String query, int page, Map<String, String> q, String base) {
        double min = bound(q.get("minprice")), max = bound(q.get("maxprice"));
        boolean mpOnly = "true".equals(q.get("mp_only"));
        List<String> words = words(query);
        List<Map<String, String>> matches = select(o -> hits(o, words) == words.size()
                && !(num(o, "price") < min) && !(num(o, "price") > max) && (!mpOnly || isMp(o)));
        boolean filtered = !categoryId.equals("-1");
        List<Object> others = new ArrayList<>();
        for (Map.Entry<String, String> c : categories.entrySet()) {
            long count = matches.stream().filter(o -> o.get("category_id").equals(c.getKey())).count();
            if (count > 0 && !c.getKey().equals(categoryId)) others.add(map("name", c.getValue(), "offers", "" + count, "id", c.getKey()));
        }
        List<Map<String, String>> shown = matches;
        if (filtered) shown = matches.stream().filter(o -> o.get("category_id").equals(categoryId)).collect(Collectors.toList());
        String name = filtered ? categories.getOrDefault(categoryId, "") : "Tutte le categorie";
        return map("result", map("categoryid", filtered ? categoryId : "-1", "categoryname", name,
                "total", "" + shown.size(), "category", others, "product", nodes(page(shown, page), base)));
    }

    Object fpnOffers(String fpn, int page, String base) {
        List<Map<String, String>> list = select(o -> !fpn.isEmpty() && fpn.equals(o.get("fpn")));
        list.sort((a, b) -> Double.compare(num(a, "price"), num(b, "price")));
        return map("result", map("offer", nodes(page(list, page), base), "total", "" + list.size()));
    }

    /** Offers of the category matching any word of the term (or its fpn), most words first. */
    Object related(Map<String, String> q, String base) {
        String term = q.get("search"), categoryId = q.get("categoryid");
        if (term == null || categoryId == null) throw new HttpError(400, "search and categoryid are needed");
        int page = page(q.containsKey("page") ? q.get("page") : "1");
        List<String> words = words(term);
        List<Map<String, String>> list = new ArrayList<>();
        for (int want = words.size(); want > 0; want--)
            for (Map<String, String> o : offers)
                if (o.get("category_id").equals(categoryId) && hits(o, words) == want) list.add(o);
        Map<String, Object> root = map("related_offers", map("offer", nodes(page(list, page), base)));
        if (!list.isEmpty()) root.put("offer", node(list.get(0), base));
        root.put("total", "" + list.size());
        return map("result", root);
    }

    Object merchant(String merchantId) {
        List<Map<String, String>> list = select(o -> o.get("merchant_id").equals(merchantId));
        if (list.isEmpty()) throw new HttpError(404, "no merchant " + merchantId);
        return map("merchant", map("id", merchantId, "name", list.get(0).get("merchant_name"), "offers", "" + list.size()));
    }

    // ---- favourites and contact us

    synchronized Object favourite(String op, String method, Map<String, String> q, String base) {
        if (op.equals("read") != method.equals("POST")) throw new HttpError(405, "fav/" + op + " does not take " + method);
        List<Favourite> list = favourites.computeIfAbsent(need(q, "udid"), k -> new ArrayList<>());
        if (op.equals("get")) {
            List<Object> nodes = new ArrayList<>();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
            for (Favourite f : list) {
                Map<String, String> o = byId(f.offerId);
                Map<String, Object> n = o != null ? node(o, base) : map("id", f.offerId, "fpn", f.fpn);
                n.putAll(map("priceforalert", Double.toString(f.priceForAlert), "notification", "" + f.notification,
                        "read", "" + f.read, "searchtoken", f.searchToken, "insertdate", format.format(f.inserted),
                        "oldprice", Double.isNaN(f.oldPrice) ? "" : Double.toString(f.oldPrice)));
                nodes.add(n);
            }
            return map("result", map("favourite", nodes));
        }
        String offerId = need(q, "offerid");
        Favourite f = null;
        for (Favourite each : list) if (each.offerId.equals(offerId)) f = each;
        if (op.equals("add")) {
            Favourite added = new Favourite();
            added.offerId = offerId;
            added.fpn = opt(q, "fpn");
            added.searchToken = opt(q, "searchtoken");
            added.notification = !"false".equals(q.get("notification"));
            added.priceForAlert = decimal(need(q, "priceforalert"));
            added.inserted = new Date();
            double current = opt(q, "currentprice").isEmpty() ? Double.NaN : decimal(q.get("currentprice"));
            Map<String, String> o = byId(offerId);
            added.read = o == null || !(num(o, "price") < current); // the price fell since: unread
            if (!added.read) added.oldPrice = current;
            list.remove(f);
            list.add(added);
        } else if (f == null) {
            throw new HttpError(404, "offer " + offerId + " is not a favourite");
        } else if (op.equals("del")) {
            list.remove(f);
        } else if (op.equals("update")) {
            if (q.get("notification") != null) f.notification = "true".equals(q.get("notification"));
            if (q.get("priceforalert") != null) f.priceForAlert = decimal(q.get("priceforalert"));
        } else {
            f.read = true;
        }
        return map("result", "ok");
    }

    Object contactUs(String method, Map<String, String> q) {
        if (!method.equals("POST")) throw new HttpError(405, "contactus takes POST");
        for (String field : new String[] {"email", "subject", "description", "partnerid"}) need(q, field);
        if (!q.get("email").contains("@")) throw new HttpError(400, "email without @");
        System.out.println("contactus received: email=" + q.get("email") + " partnerid=" + q.get("partnerid")
                + " subject=" + q.get("subject") + " description=" + q.get("description"));
        return map("result", "ok");
    }

    // ---- offers

    List<Map<String, String>> select(Predicate<Map<String, String>> test) {
        return offers.stream().filter(test).collect(Collectors.toList());
    }

    Map<String, String> byId(String id) {
        for (Map<String, String> o : offers) if (o.get("id").equals(id)) return o;
        return null;
    }

    /** The offer node: a flat object of strings, numbers in the Italian format. */
    Map<String, Object> node(Map<String, String> o, String base) {
        String id = o.get("id"), merchantId = o.get("merchant_id");
        String url = base + "/merchant/" + merchantId + "?offer=" + id;
        Map<String, Object> n = map("id", id, "fpn", o.get("fpn"), "productName", o.get("name"),
                "price", money(num(o, "price")), "merchantId", merchantId, "merchantName", o.get("merchant_name"),
                "categoryId", o.get("category_id"), "categoryName", o.get("category_name"),
                "image", base + "/img/" + id + ".png", "description", o.get("description"),
                "rating", italian("0.#", num(o, "rating")), "url", url, "urlForShare", url + "&share=true");
        if (!o.get("delivery_cost").isEmpty()) {
            double cost = num(o, "delivery_cost");
            n.put("deliveryCost", cost == 0 ? "0" : money(cost));
        }
        n.putAll(map("reviewsCount", o.get("reviews_count"), "sku", o.get("sku"), "is_mp", o.get("is_mp"),
                "is_exclusive_mp", o.get("is_exclusive_mp"), "stockLevel", o.get("stock_level"),
                "shippingDaysFrom", o.get("shipping_days_from"), "shippingDaysTo", o.get("shipping_days_to")));
        if (isMp(o)) n.put("checkoutUrl", url + "&checkout=true");
        return n;
    }

    List<Object> nodes(List<Map<String, String>> list, String base) {
        List<Object> nodes = new ArrayList<>();
        for (Map<String, String> o : list) nodes.add(node(o, base));
        return nodes;
    }

    static boolean isMp(Map<String, String> o) {
        return "true".equals(o.get("is_mp"));
    }

    static boolean isDiscounted(Map<String, String> o) {
        return !o.get("old_price").isEmpty() && num(o, "old_price") > num(o, "price");
    }

    /** How many of the words the offer's name and description (or its fpn) contain. */
    static int hits(Map<String, String> o, List<String> words) {
        int n = 0;
        for (String w : words) if (o.get("_text").contains(w) || w.equals(o.get("fpn"))) n++;
        return n;
    }

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("\\s+")) if (!w.isEmpty()) words.add(w);
        return words;
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    // ---- numbers

    static double num(Map<String, String> o, String column) {
        return Double.parseDouble(o.get(column));
    }

    static String money(double value) {
        return italian("#,##0.00", value);
    }

    static String italian(String pattern, double value) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ITALY)).format(value);
    }

    static int page(String text) {
        if (text == null || !text.matches("0*[1-9][0-9]{0,8}")) throw new HttpError(400, "bad page " + text);
        return Integer.parseInt(text);
    }

    /** A price bound as the user typed it ("", "100", "12,50", "12.50", "1.234,50"); NaN for none. */
    static double bound(String typed) {
        if (typed == null || typed.trim().isEmpty()) return Double.NaN;
        String t = typed.replaceAll("[^0-9.,]", "");
        if (t.contains(",")) t = t.replace(".", "").replace(',', '.');
        return decimal(t.isEmpty() ? typed : t);
    }

    /** A Java double as text ("190.0"). */
    static double decimal(String text) {
        if (!text.matches("-?[0-9]+(\\.[0-9]*)?(E-?[0-9]+)?")) throw new HttpError(400, "bad number " + text);
        return Double.parseDouble(text);
    }

    // ---- requests and JSON

    static String need(Map<String, String> q, String name) {
        if (opt(q, name).trim().isEmpty()) throw new HttpError(400, "missing " + name);
        return q.get(name);
    }

    static String opt(Map<String, String> q, String name) {
        String value = q.get(name);
        return value == null ? "" : value;
    }

    /** Query or form parameters; a name without '=' (e.g. "minprice") maps to null. */
    static Map<String, String> params(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.putIfAbsent(decode(pair), null);
            else q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new HttpError(400, "bad encoding " + s);
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    static String json(Object value) {
        if (value instanceof Map) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) j.add(json(e.getKey()) + ":" + json(e.getValue()));
            return j.toString();
        }
        if (value instanceof List) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) j.add(json(item));
            return j.toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }
}
