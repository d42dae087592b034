/*
 * Stand-in for the two API servers the app talks to, which cannot be had: the city guide server
 * (ItotemRequest.base_Url and base_SUrl, ".../index.php?m=home&c=index&a=ACTION") and the listings
 * server (ItotemRequest.baseUrl, ".../api.asp?method=NAME"). It also serves the images (seed images
 * drawn on the fly as small solid-colour PNGs, and uploaded files) over plain GET.
 *
 * Data lives in memory, loaded at start from api-seed.json on the class path; every answer is
 * computed from that data and what the app sent. Point the app at it with
 *   ItotemRequest.base_Url = ItotemRequest.base_SUrl = server.indexUrl();
 *   ItotemNetLib.getInstance(ctx).mRequest.baseUrl = server.apiUrl();
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class ApiServer {
    /** The app's success ReturnID, IApplication.code ("01"); written out here because this server
     *  must not depend on android classes. */
    static final String OK = "01";
    static final String FAIL = "00";
    /** ADView accepts an ad reply only with this ReturnID. */
    static final String AD_OK = "1000";

    // ---- data (field names are the seed file's keys) ----
    static class Item { String id, name; }
    static class City { String id, name; double lat, lng; List<Item> districts = new ArrayList<>(); }
    static class Disc { int t; String n; }
    static class User { String mobile, name, head = ""; }
    static class Ad { String page, city, img, link; int type; }
    static class Version { String ver, url, note; }
    static class Review { String shop, user, money, text, date, img = ""; int star; long seq; }
    static class Shop {
        String id, city, district = "", name, addr, phone, info = "", user = "", qq = "", addedBy = "";
        String hours = "10:00-02:00", date = "2014-07-01";
        int cat, low, high, likes, verify;
        double lat, lng;
        Double star;                              // used while the shop has no reviews
        List<Disc> disc = new ArrayList<>();
        List<String[]> proj = new ArrayList<>();  // name, money, description
        List<String> imgs = new ArrayList<>();    // picture titles; pictures at /img/shop-ID-N.png
        List<String[]> techs = new ArrayList<>(); // title, image path (filled at load)
    }
    static class Seed {
        String about, disclaimer;
        Version version;
        Map<String, String> vip;
        List<City> cities;
        List<Item> categories, discountTypes;
        List<User> users;
        Map<String, List<String>> favorites;
        List<Shop> shops;
        List<Review> reviews;
        List<Ad> ads;
    }

    private final Seed d;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> favorites = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> likes = new HashSet<>();
    private final List<Map<String, String>> reports = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new LinkedHashMap<>(), pngs = new HashMap<>();
    private final Random random = new Random();
    private long seq;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private String base;

    ApiServer() {
        InputStream in = ApiServer.class.getResourceAsStream("/api-seed.json");
        if (in == null) throw new IllegalStateException("api-seed.json is not on the class path");
        d = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (User u : d.users) users.put(u.mobile, u);
        d.favorites.forEach((m, ids) -> favorites.put(m, new LinkedHashSet<>(ids)));
        for (Shop s : d.shops) {
            for (City c : d.cities)
                for (Item i : c.districts) if (i.id.equals(s.district)) s.city = c.id;
            for (int i = 0; i < s.imgs.size(); i++)
                s.techs.add(new String[] {s.imgs.get(i), "/img/shop-" + s.id + "-" + (i + 1) + ".png"});
        }
        for (Review r : d.reviews) r.seq = ++seq;
    }

    /** Starts a server on 127.0.0.1:port (0: a free port). */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.base = "http://127.0.0.1:" + s.port();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return base; }
    /** For ItotemRequest.base_Url and base_SUrl. */
    public String indexUrl() { return base + "/index.php"; }
    /** For ItotemNetLib.getInstance(ctx).mRequest.baseUrl. */
    public String apiUrl() { return base + "/api.asp"; }
    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The last verification code made for that mobile, or null. */
    public synchronized String lastCode(String mobile) { return codes.get(mobile); }
    /** Error reports received (eBusinessID, type, text, mobile). */
    public synchronized List<Map<String, String>> reports() { return new ArrayList<>(reports); }
    /** Feedback received (text, mobile, uid). */
    public synchronized List<Map<String, String>> feedback() { return new ArrayList<>(feedback); }

    public static void main(String[] args) throws IOException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in running. Set:");
        System.out.println("  ItotemRequest.base_Url  = \"" + s.indexUrl() + "\"");
        System.out.println("  ItotemRequest.base_SUrl = \"" + s.indexUrl() + "\"");
        System.out.println("  ItotemNetLib.getInstance(ctx).mRequest.baseUrl = \"" + s.apiUrl() + "\"");
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png(path, "s=big".equals(ex.getRequestURI().getQuery())));
            } else if (path.startsWith("/files/")) {
                byte[] b;
                synchronized (this) { b = files.get(path); }
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, contentType(path), b);
            } else if (path.endsWith("/index.php") || path.endsWith("/api.asp")) {
                Map<String, String> p = new HashMap<>();
                Map<String, Part> parts = new HashMap<>();
                form(ex.getRequestURI().getRawQuery(), p);
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("multipart/")) multipart(body, type, p, parts);
                else form(new String(body, StandardCharsets.UTF_8), p);
                JsonObject r;
                synchronized (this) {
                    r = path.endsWith("/api.asp") ? api(p) : index(p, parts);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    gson.toJson(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** Adds name=value pairs (URL-encoded, UTF-8); a repeated name: the last wins. */
    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static class Part { String filename; byte[] bytes; }

    /** multipart/form-data: text fields go to p, file parts to parts. */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, Part> parts) {
        String b = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + b).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : next;   // drop the CRLF before the delimiter
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (name != null && file != null) {
                Part part = new Part();
                part.filename = file;
                part.bytes = content;
                parts.put(name, part);
            } else if (name != null) {
                p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String contentType(String path) {
        String l = path.toLowerCase(Locale.ROOT);
        return l.endsWith(".png") ? "image/png" : l.endsWith(".jpg") || l.endsWith(".jpeg") ? "image/jpeg"
                : l.endsWith(".gif") ? "image/gif" : "application/octet-stream";
    }

    /** A solid-colour PNG, its colour taken from the path; ?s=big gives the large size. */
    private synchronized byte[] png(String path, boolean big) throws IOException {
        String key = path + big;
        byte[] b = pngs.get(key);
        if (b == null) {
            int w = big ? 640 : 160, h = big ? 480 : 120;
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] px = new int[w * h];   // filled by hand: no graphics environment needed
            Arrays.fill(px, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            img.setRGB(0, 0, w, h, px, 0, w);
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(img, "png", o);
            pngs.put(key, b = o.toByteArray());
        }
        return b;
    }

    // ---- replies ----
    private static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ReturnID", code);
        o.addProperty("ReturnMsg", msg);
        return o;
    }
    private static JsonObject ok(String msg) { return reply(OK, msg); }
    private static JsonObject fail(String msg) { return reply(FAIL, msg); }

    private JsonObject api(Map<String, String> p) {
        String m = str(p.get("method"));
        switch (m) {
            case "getBusinessMapList": return mapList(p);
            case "getDistrictList": return districtList(p);
            case "vip": {
                JsonObject r = ok("获取成功");
                d.vip.forEach(r::addProperty);
                return r;
            }
            default: return fail(m.isEmpty() ? "缺少 method 参数" : "未知接口：" + m);
        }
    }

    private JsonObject index(Map<String, String> p, Map<String, Part> parts) {
        String a = str(p.get("a"));
        switch (a) {
            case "getVerificationCode": return verificationCode(p);
            case "UserLogin": return login(p);
            case "getCategoryList": return categoryList();
            case "getCityList": return cityList();
            case "getAd": return ads(p);
            case "getBusinessList": return businessList(p);
            case "getBusinessDetail": return detail(p);
            case "addBusinessLike": return like(p);
            case "eBusinessFavorite": return favorite(p);
            case "GeteBusinessFavorite": return favoriteList(p);
            case "eBusinessError": return error(p);
            case "addUserFeed": return feed(p);
            case "aboutUs": {
                JsonObject r = ok("获取成功");
                r.addProperty("aboutUs", d.about);
                r.addProperty("eDisclaimer", d.disclaimer);
                return r;
            }
            case "addBusinessEvaluate": return evaluate(p);
            case "addBusiness": return addBusiness(p);
            case "modifyUserHead": return modifyHead(p);
            case "getVersion": return version(p);
            case "fileupload": return upload(parts.get("Image"));
            default: return fail(a.isEmpty() ? "缺少 a 参数" : "未知接口：" + a);
        }
    }

    // ---- users ----
    private JsonObject verificationCode(Map<String, String> p) {
        String mobile = str(p.get("UserMobile"));
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("[SMS] " + mobile + " 验证码 " + code);   // the stand-in's SMS gateway
        return ok("验证码已发送，请注意查收");
    }

    private JsonObject login(Map<String, String> p) {
        String mobile = str(p.get("UserMobile")), code = str(p.get("UserVerificationCode"));
        if (mobile.isEmpty()) return fail("请输入手机号码");
        if (code.isEmpty()) return fail("请输入验证码");
        if (!codes.containsKey(mobile)) return fail("请先获取验证码");
        if (!codes.get(mobile).equals(code)) return fail("验证码错误");
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.mobile = mobile;
            u.name = "用户" + mobile.substring(mobile.length() - 4);
            users.put(mobile, u);
        }
        JsonObject r = ok("登录成功");
        r.addProperty("UserName", u.name);
        r.addProperty("UserMobile", u.mobile);
        r.addProperty("UserHeadImg", url(u.head));
        return r;
    }

    private JsonObject modifyHead(Map<String, String> p) {
        User u = users.get(str(p.get("UserMobile")));
        if (u == null) return fail("请先登录");
        String img = str(p.get("UserHeadImg"));
        if (img.isEmpty()) return fail("请选择头像图片");
        u.head = img;
        JsonObject r = ok("头像修改成功");
        r.addProperty("UserHeadImg", url(img));
        return r;
    }

    private JsonObject upload(Part part) {
        if (part == null || part.bytes.length == 0) return fail("未收到图片");
        String name = part.filename.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/files/" + (files.size() + 1) + "-" + (name.isEmpty() ? "image.jpg" : name);
        files.put(path, part.bytes);
        JsonObject r = ok("上传成功");
        r.addProperty("file", url(path));
        return r;
    }

    // ---- lists ----
    private JsonObject categoryList() {
        JsonArray a = new JsonArray();
        for (Item c : d.categories) {
            JsonObject o = new JsonObject();
            o.addProperty("eCategoryID", c.id);
            o.addProperty("eCategoryName", c.name);
            o.addProperty("eCategoryImg", url("/img/category-" + c.id + ".png"));
            a.add(o);
        }
        return contents(a, a.size());
    }

    private JsonObject cityList() {
        JsonArray a = new JsonArray();
        for (City c : d.cities) a.add(obj("eCityID", c.id, "eCityName", c.name));
        return contents(a, a.size());
    }

    private JsonObject ads(Map<String, String> p) {
        String page = str(p.get("adPage")), city = str(p.get("eCityName"));
        if (d.ads.stream().noneMatch(ad -> ad.page.equals(page))) return fail("未知广告位：" + page);
        JsonArray a = new JsonArray();
        for (Ad ad : d.ads) {
            if (!ad.page.equals(page) || (ad.city != null && !city.startsWith(ad.city))) continue;
            JsonObject o = obj("Adimages", url(ad.img), "Adlink", ad.link);
            o.addProperty("linkType", ad.type);
            a.add(o);
        }
        JsonObject r = reply(AD_OK, "获取成功");
        r.add("Adcontents", a);
        return r;
    }

    private JsonObject businessList(Map<String, String> p) {
        boolean hot = "getBusinessHotList".equals(p.get("method"));
        String cityName = str(p.get("eCityName")), district = str(p.get("eDistrictID")), cat = str(p.get("eCategoryID"));
        String disc = str(p.get("eDiscount")), like = str(p.get("ebusinesslike")), search = str(p.get("search"));
        City city = cityName.isEmpty() ? null : city(cityName);
        if (!cityName.isEmpty() && city == null) return fail("暂不支持该城市：" + cityName);
        if (!all(district) && district(district) == null) return fail("商圈不存在");
        if (!all(cat) && find(d.categories, cat) == null) return fail("分类不存在");
        int order = 0;
        if (hot) {
            order = all(disc) ? 1 : toInt(disc, -1);
            if (order < 1 || order > 3) return fail("排序方式不存在");
        } else if (!all(disc) && find(d.discountTypes, disc) == null) return fail("优惠类型不存在");
        if (!all(like) && !like.equals("1")) return fail("筛选条件不存在");
        int page = toInt(def(p.get("pageNum"), "1"), -1), size = toInt(def(p.get("pageSize"), "12"), -1);
        if (page < 1 || size < 1) return fail("分页参数错误");
        double[] at = point(p.get("latitude"), p.get("longitude"));

        List<Shop> list = shops(s -> (city == null || city.id.equals(s.city))
                && (all(district) || district.equals(s.district))
                && (all(cat) || cat.equals(String.valueOf(s.cat)))
                && (hot || all(disc) || s.disc.stream().anyMatch(x -> disc.equals(String.valueOf(x.t))))
                && (all(like) || s.likes > 0)
                && (search.isEmpty() || s.name.contains(search) || s.addr.contains(search)));
        if (order == 2) list.sort(Comparator.comparingDouble((Shop s) -> -star(s)));
        else if (order == 3 || like.equals("1")) list.sort(Comparator.comparingInt((Shop s) -> -s.likes));
        else if (at != null) list.sort(Comparator.comparingDouble((Shop s) -> meters(at, s)));

        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) a.add(item(list.get(i), at));
        JsonObject r = contents(a, list.size());
        r.add("eCategoryList", menu(d.categories, "eCategoryID", "eCategoryName", "全部分类"));
        if (hot) {
            r.addProperty("orderBy", String.valueOf(order));
            r.addProperty("eCategoryID", all(cat) ? "0" : cat);
            JsonArray orders = new JsonArray();
            String[] names = {"距离", "好评", "人气"};
            for (int i = 0; i < 3; i++) orders.add(obj("orderByID", String.valueOf(i + 1), "orderByName", names[i]));
            r.add("orderByList", orders);
        } else {
            List<Item> ds = new ArrayList<>();
            for (City c : d.cities) if (city == null || c == city) ds.addAll(c.districts);
            r.add("eDistrictS", menu(ds, "eDistrictID", "eDistrictName", "全部商圈"));
            r.add("eDiscounts", menu(d.discountTypes, "eDiscountID", "eDiscountType", "全部优惠"));
            JsonArray likesMenu = new JsonArray();
            likesMenu.add(obj("likeID", "0", "likeName", "全部"));
            likesMenu.add(obj("likeID", "1", "likeName", "最受欢迎"));
            r.add("ebusinesslikeS", likesMenu);
        }
        return r;
    }

    private JsonObject mapList(Map<String, String> p) {
        City city = city(str(p.get("eCityName")));
        if (city == null) return fail(str(p.get("eCityName")).isEmpty() ? "请指定城市" : "暂不支持该城市");
        double[] at = point(p.get("latitude"), p.get("longitude"));
        List<Shop> list = shops(s -> city.id.equals(s.city));
        if (at != null) list.sort(Comparator.comparingDouble((Shop s) -> meters(at, s)));
        JsonArray a = new JsonArray();
        for (Shop s : list) a.add(item(s, at));
        return contents(a, a.size());
    }

    private JsonObject districtList(Map<String, String> p) {
        City city = city(str(p.get("eCityName")));
        if (city == null) return fail(str(p.get("eCityName")).isEmpty() ? "请指定城市" : "暂不支持该城市");
        JsonArray a = new JsonArray();
        for (Item i : city.districts) {
            JsonObject o = obj("eDistrictID", i.id, "eDistrictName", i.name);
            o.addProperty("eDistrictCountNum", shops(s -> i.id.equals(s.district)).size());
            a.add(o);
        }
        return contents(a, a.size());
    }

    private JsonObject favoriteList(Map<String, String> p) {
        String mobile = str(p.get("UserMobile"));
        if (!users.containsKey(mobile)) return fail("请先登录");
        JsonArray a = new JsonArray();
        for (String id : favorites.getOrDefault(mobile, Collections.emptySet())) {
            Shop s = shop(id);
            if (s != null) a.add(item(s, null));
        }
        return contents(a, a.size());
    }

    // ---- one shop ----
    private JsonObject detail(Map<String, String> p) {
        Shop s = shop(p.get("eBusinessID"));
        if (s == null) return fail("商户不存在");
        int page = toInt(def(p.get("pageNum"), "0"), -1);
        int size = toInt(def(p.containsKey("pagesize") ? p.get("pagesize") : p.get("pageSize"), "10"), -1);
        if (page < 0 || size < 1) return fail("分页参数错误");
        JsonObject r = ok("获取成功");
        item(s, point(p.get("eBusinesslatitude"), p.get("eBusinesslongitude"))).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
        r.addProperty("eBusinessUser", s.user);
        r.addProperty("eBusinessInfo", s.info);
        r.addProperty("eBusinessQQ", s.qq);
        r.addProperty("eBusinessType", Arrays.asList(9, 13, 12, 10, 11, 14).indexOf(s.cat) + 1);
        Set<String> fav = favorites.get(str(p.get("UserMobile")));
        r.addProperty("eBusinesssFavorite", fav != null && fav.contains(s.id) ? 1 : 0);
        String[] tabs = {"商户详情", "图片(" + s.techs.size() + ")", "地图"};
        JsonArray ta = new JsonArray();
        for (int i = 0; i < 3; i++) ta.add(obj("tab" + (i + 1), tabs[i]));
        r.add("tabs", ta);
        r.addProperty("tab1", tabs[0]);
        r.addProperty("Tab2", tabs[1]);
        r.addProperty("Tab3", tabs[2]);
        JsonArray techs = new JsonArray();
        for (String[] t : s.techs)
            techs.add(obj("eTechName", t[0], "eTechImg", url(t[1]), "eTechBigImg", url(t[1]) + big(t[1])));
        r.add("techs", techs);
        List<Review> rs = reviews(s);
        JsonArray ev = new JsonArray();
        for (int i = page * size; i < Math.min(rs.size(), (page + 1) * size); i++) {
            Review v = rs.get(i);
            JsonObject o = obj("eEvaluateName", v.user, "eEvaluateContent", v.text, "eEvaluateDate", v.date,
                    "eEvaluateImg", url(v.img), "eEvaluateMoney", v.money);
            o.addProperty("eEvaluateStar", v.star);
            ev.add(o);
        }
        r.add("evaluates", ev);
        JsonArray da = new JsonArray();
        for (Disc x : s.disc) {
            JsonObject o = obj("DiscountName", x.n);
            o.addProperty("DiscountType", x.t);
            da.add(o);
        }
        r.add("ebusinessDiscount", da);
        r.addProperty("eBusinessProjectColumn1", "项目");
        r.addProperty("eBusinessProjectColumn2", "价格(元)");
        r.addProperty("eBusinessProjectColumn3", "说明");
        JsonArray pa = new JsonArray();
        for (int i = 0; i < s.proj.size(); i++) {
            String[] x = s.proj.get(i);
            pa.add(obj("eBusinessID", s.id, "ProjectID", s.id + "-" + (i + 1), "ProjectName", x[0],
                    "ProjectMoney", x.length > 1 ? x[1] : "", "ProjectDescription", x.length > 2 ? x[2] : "",
                    "AddTime", s.date.replace("-", "")));
        }
        r.add("eBusinessProject", pa);
        return r;
    }

    private JsonObject like(Map<String, String> p) {
        Shop s = shop(p.get("eBusinessID"));
        if (s == null) return fail("商户不存在");
        String phone = str(p.get("phoneMac"));
        if (phone.isEmpty()) return fail("无法识别您的设备");
        if (!"1".equals(str(p.get("eAction")))) return fail("不支持的操作");
        if (!likes.add(s.id + "|" + phone)) return fail("您已经赞过该商户了");
        s.likes++;
        JsonObject r = ok("点赞成功");
        r.addProperty("eBusinessLikeNum", s.likes);
        return r;
    }

    private JsonObject favorite(Map<String, String> p) {
        Shop s = shop(p.get("BusinessID"));
        if (s == null) return fail("商户不存在");
        String mobile = str(p.get("UserMobile"));
        if (!users.containsKey(mobile)) return fail("请先登录");
        Set<String> fav = favorites.computeIfAbsent(mobile, k -> new LinkedHashSet<>());
        switch (str(p.get("eAction"))) {
            case "1": return ok(fav.add(s.id) ? "收藏成功" : "已收藏过该商户");
            case "0": return fav.remove(s.id) ? ok("已取消收藏") : fail("未收藏该商户");
            default: return fail("不支持的操作");
        }
    }

    private JsonObject error(Map<String, String> p) {
        Shop s = shop(p.get("eBusinessID"));
        if (s == null) return fail("商户不存在");
        String type = str(p.get("eBusinesserrorType")), text = str(p.get("eBusinesserrorMsg")).trim();
        if (!type.matches("[012]")) return fail("报错类型不存在");
        if (type.equals("0") && text.isEmpty()) return fail("请填写报错内容");
        reports.add(map("eBusinessID", s.id, "type", type, "text", text, "mobile", str(p.get("UserMobile"))));
        return ok("提交成功，感谢您的反馈");
    }

    private JsonObject feed(Map<String, String> p) {
        String text = str(p.get("eFeedBackContent")).trim();
        if (text.isEmpty()) return fail("请填写反馈内容");
        feedback.add(map("text", text, "mobile", str(p.get("UserMobile")), "uid", str(p.get("eFeedBackOpenUID"))));
        return ok("感谢您的反馈");
    }

    private JsonObject evaluate(Map<String, String> p) {
        Shop s = shop(p.get("eEvaluateBusinessID"));
        if (s == null) return fail("商户不存在");
        User u = users.get(str(p.get("UserMobile")));
        if (u == null) return fail("请先登录");
        String text = str(p.get("eEvaluateContent")).trim(), money = str(p.get("eEvaluateMoney")).trim();
        if (text.isEmpty()) return fail("请输入评论");
        if (money.isEmpty()) return fail("请输入人均消费值");
        if (!money.matches("\\d+(\\.\\d+)?")) return fail("人均消费格式不正确");
        double star;
        try { star = Double.parseDouble(str(p.get("eEvaluateStar"))); } catch (NumberFormatException e) { return fail("请打分"); }
        if (star < 0 || star > 5) return fail("评分须在0到5之间");
        Review v = new Review();
        v.shop = s.id;
        v.user = u.name;
        v.star = (int) Math.round(star);
        v.money = money;
        v.text = text;
        v.img = str(p.get("eEvaluateImg"));
        v.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        v.seq = ++seq;
        d.reviews.add(v);
        return ok("评论成功");
    }

    private JsonObject addBusiness(Map<String, String> p) {
        String name = str(p.get("addBusinessName")).trim(), phone = str(p.get("addBusinessPhone")).trim();
        String addr = str(p.get("addBusinessAddress")).trim(), cityId = str(p.get("addCityID")), cat = str(p.get("eBusinessCategoryID"));
        User u = users.get(str(p.get("userMobile")));
        if (u == null) return fail("请先登录");
        if (name.isEmpty()) return fail("请输入商户名称");
        if (phone.isEmpty()) return fail("请输入商户电话");
        if (addr.isEmpty()) return fail("请输入商户地址");
        double[] at = point(p.get("latitude"), p.get("longitude"));
        // Without a city the shop goes to the seed city nearest to its point.
        City city = !cityId.isEmpty() ? d.cities.stream().filter(c -> c.id.equals(cityId)).findFirst().orElse(null)
                : at == null ? d.cities.get(0) : d.cities.stream().min(Comparator.comparingDouble(c -> Math.hypot(c.lat - at[0], c.lng - at[1]))).get();
        if (city == null) return fail("城市不存在");
        if (!cat.isEmpty() && find(d.categories, cat) == null) return fail("分类不存在");
        Shop s = new Shop();
        s.id = String.valueOf(d.shops.stream().mapToInt(x -> toInt(x.id, 0)).max().orElse(0) + 1);
        s.city = city.id;
        s.cat = toInt(cat, 0);
        s.name = name;
        s.phone = phone;
        s.addr = addr;
        s.lat = at != null ? at[0] : city.lat;
        s.lng = at != null ? at[1] : city.lng;
        s.info = str(p.get("addBusinessinfo")).trim();
        String project = str(p.get("addBusinessProject")).trim();
        if (!project.isEmpty()) s.proj.add(new String[] {project, "", ""});
        s.qq = str(p.get("addBusinessQQ")).trim();
        for (String img : str(p.get("addBusinessImgS")).split(","))
            if (!img.trim().isEmpty()) s.techs.add(new String[] {"", img.trim()});
        s.user = u.name;
        s.addedBy = str(p.get("AddUser"));
        s.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        d.shops.add(s);
        JsonObject r = ok("提交成功，感谢您的分享");
        r.addProperty("eBusinessID", s.id);
        return r;
    }

    private JsonObject version(Map<String, String> p) {
        String v = str(p.get("softVersion")).trim();
        if (v.isEmpty()) return fail("缺少版本号");
        if (compare(d.version.ver, v) <= 0) return fail("已是最新版本");
        JsonObject r = ok("发现新版本V" + d.version.ver + "：" + d.version.note);
        r.addProperty("softUrl", url(d.version.url));
        r.addProperty("softVersion", d.version.ver);
        return r;
    }

    // ---- helpers ----
    /** A shop as the list beans read it (BusinessListItem, BusinessBean, MapItem). */
    private JsonObject item(Shop s, double[] at) {
        Item cat = find(d.categories, String.valueOf(s.cat)), dist = district(s.district);
        City city = d.cities.stream().filter(c -> c.id.equals(s.city)).findFirst().orElse(null);
        Disc first = s.disc.isEmpty() ? null : s.disc.get(0);
        String distance = at == null ? "" : distance(meters(at, s));
        String img = s.techs.isEmpty() ? "/img/shop-" + s.id + ".png" : s.techs.get(0)[1];
        JsonObject o = obj("eBusinessID", s.id, "eBusinessName", s.name, "eCategoryID", String.valueOf(s.cat),
                "eCategoryName", cat == null ? "" : cat.name, "eCityName", city == null ? "" : city.name,
                "eDistrictID", s.district, "eDistrictName", dist == null ? "" : dist.name,
                "eBusinesslatitude", String.valueOf(s.lat), "eBusinesslongitude", String.valueOf(s.lng),
                "eBusinessImg", url(img), "eBusinessBigImg", url(img) + big(img),
                "eBusinessStar", String.format(Locale.ROOT, "%.1f", star(s)),
                "eBusinessDiamond", s.verify == 1 ? "黄钻商户" : s.verify == 2 ? "蓝钻商户" : "",
                "eBusinessMoneyLow", String.valueOf(s.low), "eBusinessMoneyHigh", String.valueOf(s.high),
                "eBusinessAddress", s.addr, "eBusinessPhone", s.phone, "eBusinessMobile", s.phone,
                "eBusinessLikeNum", String.valueOf(s.likes), "eBusinessDisLikeNum", "0",
                "eBusinessEvaluateNum", String.valueOf(reviews(s).size()), "eBusinessDate", s.date,
                "eBusinessItem", s.hours, "eBusinessDistance", distance, "distance", distance,
                "eDiscountsName", first == null ? "" : first.n);
        o.addProperty("eBusinessCategoryID", s.cat);
        o.addProperty("eBusinessVerify", s.verify);
        o.addProperty("eDiscountType", first == null ? 0 : first.t);
        return o;
    }

    private JsonObject contents(JsonArray a, int total) {
        JsonObject r = ok("获取成功");
        r.addProperty("contentsNum", total);
        r.add("contents", a);
        return r;
    }

    private static JsonArray menu(List<Item> items, String idKey, String nameKey, String allName) {
        JsonArray a = new JsonArray();
        a.add(obj(idKey, "0", nameKey, allName));
        for (Item i : items) a.add(obj(idKey, i.id, nameKey, i.name));
        return a;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private List<Shop> shops(Predicate<Shop> f) {
        List<Shop> l = new ArrayList<>();
        for (Shop s : d.shops) if (f.test(s)) l.add(s);
        return l;
    }

    private Shop shop(String id) {
        for (Shop s : d.shops) if (s.id.equals(id)) return s;
        return null;
    }

    /** Newest first. */
    private List<Review> reviews(Shop s) {
        List<Review> l = new ArrayList<>();
        for (Review r : d.reviews) if (r.shop.equals(s.id)) l.add(r);
        l.sort(Comparator.comparing((Review r) -> r.date).thenComparingLong(r -> r.seq).reversed());
        return l;
    }

    /** The average of the reviews' stars, or the seed's rating while there are none. */
    private double star(Shop s) {
        List<Review> l = reviews(s);
        if (l.isEmpty()) return s.star == null ? 0 : s.star;
        return Math.round(l.stream().mapToInt(r -> r.star).average().orElse(0) * 10) / 10.0;
    }

    /** By name; a longer name such as "北京市" finds "北京". */
    private City city(String name) {
        for (City c : d.cities) if (!name.isEmpty() && name.startsWith(c.name)) return c;
        return null;
    }

    private Item district(String id) {
        for (City c : d.cities) for (Item i : c.districts) if (i.id.equals(id)) return i;
        return null;
    }

    private static Item find(List<Item> items, String id) {
        for (Item i : items) if (i.id.equals(id)) return i;
        return null;
    }

    /** A full URL for a path served here; full URLs are kept. */
    private String url(String path) {
        if (path == null || path.isEmpty() || path.matches("(?i)https?://.*")) return path == null ? "" : path;
        return base + (path.startsWith("/") ? "" : "/") + path;
    }

    private static String big(String path) { return path.startsWith("/img/") ? "?s=big" : ""; }

    /** lat, lng; null when missing, not numbers, or 0 (no fix). */
    private static double[] point(String lat, String lng) {
        try {
            double a = Double.parseDouble(str(lat)), b = Double.parseDouble(str(lng));
            return a == 0 && b == 0 ? null : new double[] {a, b};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double[] at, Shop s) {
        double r = Math.PI / 180, dLat = (s.lat - at[0]) * r, dLng = (s.lng - at[1]) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(at[0] * r) * Math.cos(s.lat * r) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static String distance(double m) {
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? toInt(x[i], 0) : 0, i < y.length ? toInt(y[i], 0) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static boolean all(String id) { return id.isEmpty() || id.equals("0"); }
    private static String str(String s) { return s == null ? "" : s; }
    private static String def(String s, String d) { return s == null || s.isEmpty() ? d : s; }
    private static int toInt(String s, int d) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return d; }
    }
}
