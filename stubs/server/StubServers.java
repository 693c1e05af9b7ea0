/*
 * Stand-in for the servers the player app talks to, all on one loopback port: an IPTV panel speaking
 * the Xtream Codes player API (player_api.php, xmltv.php, get.php, stream paths) and the Lara panel
 * API (/api/laratv/v1, /api/player/v1), plus the app maker's services (error reports, activity ping,
 * update feed and package, TV pairing relay), and the video site's trailer page (/trailer/ID).
 * Plain JDK 17; catalogue and users from data.json.
 * Run: java stubs/server/StubServers.java [--port N] [--data stubs/data.json] [--no-lara]
 *  or: javac -d DIR stubs/server/StubServers.java && java -cp DIR stubs.StubServers [...]
 */
package stubs;

import com.sun.net.httpserver.*;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.ToDoubleFunction;
import java.util.zip.*;
import javax.imageio.ImageIO;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings({"unchecked", "serial"})
public class StubServers {
  static Obj D;
  static boolean noLara;
  static ZoneId TZ;
  static final long START = System.currentTimeMillis() / 1000;
  static final List<String> LOG = new CopyOnWriteArrayList<>();
  static final List<Object> REPORTS = new CopyOnWriteArrayList<>();
  static final Map<String, Sess> SESS = new ConcurrentHashMap<>();        // Lara sessions by bearer token
  static final Map<String, Room> ROOMS = new ConcurrentHashMap<>();       // pairing rooms by code
  static final Map<String, Map<String, Set<String>>> FAVS = new ConcurrentHashMap<>();
  static final Map<String, Map<String, Obj>> PROGRESS = new ConcurrentHashMap<>();
  static final Map<String, AtomicInteger> LIVE = new ConcurrentHashMap<>(); // open live streams per user
  static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
  static final SecureRandom RND = new SecureRandom();
  static byte[] PKG;

  /** A JSON object; data.json and request bodies parse to these. */
  static final class Obj extends LinkedHashMap<String, Object> { }
  static final class Sess { String token, key, user; long created; Object device; volatile boolean revoked; }
  static final class Room { String secret; long opened; Obj creds; }

  public static void main(String[] a) throws Exception {
    int port = 8089;
    String data = "stubs/data.json";
    for (int i = 0; i < a.length; i++) switch (a[i]) {
      case "--port" -> port = Integer.parseInt(a[++i]);
      case "--data" -> data = a[++i];
      case "--no-lara" -> noLara = true;
      default -> throw new IllegalArgumentException("unknown option " + a[i]);
    }
    D = (Obj) Json.parse(Files.readString(Path.of(data)));
    TZ = ZoneId.of(s(O(D.get("server")), "timezone"));
    for (var u : L("users")) { u.put("_exp", START + l(u, "days_left") * 86400); u.put("_created", START - 400L * 86400); }
    var bo = new ByteArrayOutputStream(); // the update package: a small zip, as an APK is one
    try (var z = new ZipOutputStream(bo)) {
      z.putNextEntry(new ZipEntry("README.txt"));
      z.write(("Stub update package " + s(O(D.get("update")), "versionName") + "\n").getBytes(UTF_8));
    }
    PKG = bo.toByteArray();
    var srv = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
    srv.createContext("/", x -> {
      try (x) { route(new Req(x)); } catch (Throwable t) {
        System.err.println("error on " + x.getRequestURI() + ": " + t);
        try { x.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
      }
    });
    srv.setExecutor(Executors.newCachedThreadPool());
    srv.start();
    System.out.println("stub servers on http://127.0.0.1:" + port + (noLara ? " (no Lara API)" : ""));
  }

  // ---- HTTP plumbing
  static final class Req {
    final HttpExchange x; final String m, path; final Map<String, String> q = new LinkedHashMap<>(); final byte[] body;
    Req(HttpExchange x) throws IOException {
      this.x = x; m = x.getRequestMethod(); path = x.getRequestURI().getPath();
      body = x.getRequestBody().readNBytes(4 << 20);
      form(x.getRequestURI().getRawQuery(), q);
      if (String.valueOf(h("Content-Type")).startsWith("application/x-www-form-urlencoded")) form(str(), q);
    }
    String h(String n) { return x.getRequestHeaders().getFirst(n); }
    String str() { return new String(body, UTF_8); }
    String base() { return "http://" + Objects.requireNonNullElse(h("Host"), "127.0.0.1"); }
    Obj json() { try { return O(Json.parse(str())); } catch (RuntimeException e) { return null; } }
  }
  static void form(String raw, Map<String, String> into) {
    if (raw != null && !raw.isEmpty()) for (String kv : raw.split("&")) {
      int e = kv.indexOf('=');
      into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
    }
  }
  static void send(Req r, int code, String type, byte[] b) throws IOException {
    if (type != null) r.x.getResponseHeaders().set("Content-Type", type);
    boolean none = b == null || b.length == 0 || r.m.equals("HEAD") || code == 304;
    r.x.sendResponseHeaders(code, none ? -1 : b.length);
    if (!none) r.x.getResponseBody().write(b);
  }
  static void json(Req r, int code, Object o) throws IOException { send(r, code, "application/json; charset=utf-8", Json.str(o).getBytes(UTF_8)); }
  static void text(Req r, int code, String type, String t) throws IOException { send(r, code, type, t.getBytes(UTF_8)); }
  static void notFound(Req r) throws IOException { text(r, 404, "text/plain", "Not Found\n"); }

  static void ranged(Req r, byte[] b, String type) throws IOException {
    ranged(r, b.length, type, null, (o, st, en) -> o.write(b, (int) st, (int) (en - st + 1)));
  }
  interface Part { void write(OutputStream o, long first, long last) throws IOException; }
  /**
   * One Range header honoured over len bytes, which part writes from first to last: 206 with
   * Content-Range, 416 when unsatisfiable; logged with its range as "what", when given.
   */
  static void ranged(Req r, long len, String type, String what, Part part) throws IOException {
    var h = r.x.getResponseHeaders();
    h.set("Accept-Ranges", "bytes");
    String rg = r.h("Range");
    long st = 0, en = len - 1;
    int code = 200;
    // Only one range is honoured: a header listing several, such as bytes=0-9,20-29, fails this
    // pattern and gets the whole body with 200 instead of the multipart 206 that HTTP also allows.
    if (rg != null && rg.matches("bytes=(\\d+-\\d*|-\\d+)")) {
      String[] p = rg.substring(6).split("-", 2);
      st = p[0].isEmpty() ? Math.max(0, len - Long.parseLong(p[1])) : Long.parseLong(p[0]);
      if (!p[0].isEmpty() && !p[1].isEmpty()) en = Math.min(en, Long.parseLong(p[1]));
      code = st >= len || st > en ? 416 : 206;
      h.set("Content-Range", "bytes " + (code == 416 ? "*" : st + "-" + en) + "/" + len);
    }
    if (what != null) log(what + " " + r.m + " " + r.path + (rg == null ? "" : " range=" + rg) + " -> " + code);
    if (code == 416 || r.m.equals("HEAD") || len == 0) { send(r, code, type, null); return; }
    h.set("Content-Type", type);
    r.x.sendResponseHeaders(code, en - st + 1);
    try { part.write(r.x.getResponseBody(), st, en); } catch (IOException e) { /* the client went away */ }
  }

  static void log(String line) {
    String l = Instant.now().toString().substring(0, 19) + "Z " + line;
    LOG.add(l);
    System.out.println(l);
  }

  static void route(Req r) throws IOException {
    String p = r.path;
    if (p.equals("/player_api.php")) xtream(r);
    else if (p.equals("/xmltv.php")) { if (xauth(r) == null) text(r, 401, "text/plain", "Unauthorized\n"); else xmltv(r); }
    else if (p.equals("/get.php")) playlist(r);
    else if (p.matches("/(live|movie|series|timeshift)/.+")) xtreamStream(r);
    else if (p.matches("/(p|laratv/v1)/[A-Za-z0-9]{32}/.+")) laraStream(r);
    else if (p.startsWith("/api/laratv/v1/") || p.startsWith("/api/player/v1/")) lara(r, p.substring(0, 14));
    else if (p.equals("/report/api.php")) report(r);
    else if (p.equals("/api/app/activity")) ping(r);
    else if (p.equals("/update.json")) update(r);
    else if (p.equals("/download/" + s(O(D.get("update")), "file"))) ranged(r, PKG, "application/vnd.android.package-archive");
    else if (p.equals("/pair/api.php")) pair(r);
    else if (p.matches("/img/\\w+\\.png")) send(r, 200, "image/png", image(p.substring(5, p.length() - 4)));
    else if (p.matches("/trailer/[\\w-]+")) trailer(r, p.substring(9));
    else if (p.equals("/stub/log")) text(r, 200, "text/plain; charset=utf-8", String.join("\n", LOG) + "\n");
    else if (p.equals("/stub/reports")) json(r, 200, REPORTS);
    else if (p.equals("/stub/revoke")) revoke(r);
    else if (p.equals("/stub/update")) updateSwitch(r);
    else notFound(r);
  }

  /** The video site's trailer page: a page with one video element, named after the video id. */
  static void trailer(Req r, String id) throws IOException {
    log("trailer " + id);
    text(r, 200, "text/html; charset=utf-8", "<!doctype html><title>Trailer " + id + "</title>"
      + "<body style=\"margin:0;background:#000\"><video autoplay style=\"width:100%;height:100%\"></video></body>");
  }

  // ---- data helpers
  static Obj O(Object o) { return (Obj) o; }
  static List<Obj> L(Object o) { return o == null ? List.of() : (List<Obj>) o; }
  static List<Obj> L(String key) { return L(D.get(key)); }
  static String s(Obj m, String k) { Object v = m == null ? null : m.get(k); return v == null ? "" : v.toString(); }
  static long l(Obj m, String k) { return m.get(k) instanceof Number n ? n.longValue() : 0; }
  static double d(Obj m, String k) { return m.get(k) instanceof Number n ? n.doubleValue() : 0; }
  static boolean b(Obj m, String k) { return Boolean.TRUE.equals(m.get(k)); }
  static List<String> cats(Obj m) { return (List<String>) m.getOrDefault("cats", List.of("")); }
  static Obj M(Object... kv) {
    var m = new Obj();
    for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }
  static Obj byId(String list, String id) {
    for (var m : L(list)) if (s(m, "id").equals(id)) return m;
    return null;
  }
  /** {series, season, episode} for an episode id, or null. */
  static Obj[] episode(String id) {
    for (var sr : L("series")) for (var se : L(sr.get("seasons"))) for (var ep : L(se.get("episodes")))
      if (s(ep, "id").equals(id)) return new Obj[]{sr, se, ep};
    return null;
  }
  static Obj user(String name) {
    for (var u : L("users")) if (s(u, "username").equals(name)) return u;
    return null;
  }
  static long now() { return System.currentTimeMillis() / 1000; }
  static String fmt(long sec, String pattern) { return DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(TZ).format(Instant.ofEpochSecond(sec)); }
  static String hms(long min) { return String.format("%02d:%02d:00", min / 60, min % 60); }
  static String two(long n) { return n < 10 ? "0" + n : "" + n; }
  static int num(String s, int def) { try { return Integer.parseInt(s); } catch (RuntimeException e) { return def; } }
  static String img(String base, String name) { return base + "/img/" + name + ".png"; }
  static String hex(byte[] b, String alg) throws IOException {
    try { return HexFormat.of().formatHex(MessageDigest.getInstance(alg).digest(b)); } catch (Exception e) { throw new IOException(e); }
  }
  static String token(int n, String abc) {
    var sb = new StringBuilder();
    for (int i = 0; i < n; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
    return sb.toString();
  }
  static List<Obj> inCat(String list, String cat) {
    return L(list).stream().filter(m -> cat == null || cat.isEmpty() || cats(m).contains(cat)).toList();
  }
  static List<Object> intIds(List<String> ids) { return new ArrayList<>(ids.stream().map(Long::parseLong).toList()); }
  static long added(Obj m) { return START - l(m, "added_days") * 86400; }
  static long updated(Obj sr) { return L(sr.get("seasons")).stream().mapToLong(StubServers::added).max().orElse(START); }

  /** Hourly programmes around the current hour; ended ones inside the channel's archive window have has_archive. */
  static List<Obj> programmes(Obj ch) {
    var out = new ArrayList<Obj>();
    if (s(ch, "epg").isEmpty()) return out;
    var e = O(D.get("epg"));
    var titles = L(e.get("titles"));
    long now = now(), days = l(ch, "archive_days"), ci = L("channels").indexOf(ch);
    for (long h = now / 3600 - l(e, "hours_back"); h < now / 3600 + l(e, "hours_ahead"); h++) {
      var t = titles.get((int) ((h + ci * 3) % titles.size()));
      long st = h * 3600, en = st + 3600;
      out.add(M("id", s(ch, "id") + h, "start", st, "end", en, "title", s(t, "title"), "description", s(t, "desc") + " (" + s(ch, "name") + ")",
        "has_archive", days > 0 && en <= now && st >= now - days * 86400, "now", st <= now && now < en));
    }
    return out;
  }

  // ---- Xtream Codes player API
  static Obj xauth(Req r) {
    var u = user(r.q.getOrDefault("username", ""));
    return u != null && s(u, "password").equals(r.q.get("password")) ? u : null;
  }

  static void xtream(Req r) throws IOException {
    var u = xauth(r);
    if (u == null) { json(r, 200, M("user_info", M("auth", 0))); return; } // what panels answer to bad credentials
    String base = r.base(), act = r.q.getOrDefault("action", ""), cat = r.q.get("category_id");
    var out = new ArrayList<Object>();
    switch (act) {
      case "" -> { json(r, 200, xlogin(r, u)); return; }
      case "get_live_categories" -> { xcats(out, "live_categories"); xcats(out, "radio_categories"); }
      case "get_vod_categories" -> xcats(out, "movie_categories");
      case "get_series_categories" -> xcats(out, "series_categories");
      case "get_live_streams" -> { for (var c : inCat("channels", cat)) out.add(M("num", l(c, "num"), "name", s(c, "name"),
        "stream_type", b(c, "radio") ? "radio_streams" : "live", "stream_id", l(c, "id"), "stream_icon", img(base, "ch" + s(c, "id")),
        "epg_channel_id", s(c, "epg"), "tv_archive", l(c, "archive_days") > 0 ? 1 : 0,
        "tv_archive_duration", l(c, "archive_days"), "category_id", cats(c).get(0), "category_ids", intIds(cats(c)))); }
      case "get_vod_streams" -> { for (var m : inCat("movies", cat)) out.add(M("num", out.size() + 1, "name", s(m, "name"),
        "stream_type", "movie", "stream_id", l(m, "id"), "stream_icon", img(base, "mv" + s(m, "id")), "rating", s(m, "rating"),
        "added", "" + added(m), "category_id", cats(m).get(0), "category_ids", intIds(cats(m)), "container_extension", s(m, "ext"),
        "genre", s(m, "genre"), "year", s(m, "year"))); }
      case "get_series" -> { for (var sr : inCat("series", cat)) out.add(xseries(sr, base, out.size() + 1)); }
      case "get_vod_info" -> {
        var m = byId("movies", r.q.getOrDefault("vod_id", ""));
        if (m == null) { json(r, 200, M("info", out, "movie_data", out)); return; }
        String id = s(m, "id");
        json(r, 200, M("info", M("name", s(m, "name"), "movie_image", img(base, "mv" + id), "releasedate", s(m, "year") + "-01-01",
            "youtube_trailer", s(m, "trailer"), "director", s(m, "director"), "cast", s(m, "cast"), "plot", s(m, "plot"),
            "age", s(m, "age"), "country", s(m, "country"), "genre", s(m, "genre"), "backdrop_path", List.of(img(base, "bd" + id)),
            "duration_secs", l(m, "minutes") * 60, "duration", hms(l(m, "minutes")), "rating", s(m, "rating")),
          "movie_data", M("stream_id", l(m, "id"), "name", s(m, "name"), "added", "" + added(m), "category_id", cats(m).get(0),
            "category_ids", intIds(cats(m)), "container_extension", s(m, "ext"))));
        return;
      }
      case "get_series_info" -> {
        var sr = byId("series", r.q.getOrDefault("series_id", ""));
        if (sr == null) { json(r, 200, M("seasons", out, "info", out, "episodes", out)); return; }
        var eps = new Obj();
        for (var se : L(sr.get("seasons"))) {
          long sn = l(se, "season");
          var list = new ArrayList<Object>();
          for (var ep : L(se.get("episodes"))) list.add(M("id", s(ep, "id"), "episode_num", list.size() + 1,
            "title", s(sr, "name") + " - S" + two(sn) + "E" + two(list.size() + 1) + " - " + s(ep, "title"), "container_extension", "mp4",
            "info", M("movie_image", img(base, "ep" + s(ep, "id")), "plot", s(ep, "plot"), "duration_secs", l(ep, "minutes") * 60,
              "duration", hms(l(ep, "minutes")), "releasedate", fmt(added(se), "yyyy-MM-dd")), "added", "" + added(se), "season", sn));
          eps.put("" + sn, list);
          out.add(M("season_number", sn, "name", "Season " + sn, "episode_count", list.size(), "air_date", fmt(added(se), "yyyy-MM-dd"),
            "cover", img(base, "sr" + s(sr, "id"))));
        }
        json(r, 200, M("seasons", out, "info", xseries(sr, base, 0), "episodes", eps));
        return;
      }
      case "get_short_epg", "get_simple_data_table" -> {
        var ch = byId("channels", r.q.getOrDefault("stream_id", ""));
        boolean shortEpg = act.equals("get_short_epg");
        int limit = shortEpg ? num(r.q.get("limit"), 4) : Integer.MAX_VALUE;
        var enc = Base64.getEncoder();
        if (ch != null) for (var p : programmes(ch)) {
          long st = l(p, "start"), en = l(p, "end");
          if (shortEpg && en <= now()) continue;
          if (out.size() >= limit) break;
          out.add(M("id", s(p, "id"), "title", enc.encodeToString(s(p, "title").getBytes(UTF_8)),
            "start", fmt(st, "yyyy-MM-dd HH:mm:ss"), "end", fmt(en, "yyyy-MM-dd HH:mm:ss"),
            "description", enc.encodeToString(s(p, "description").getBytes(UTF_8)), "channel_id", s(ch, "epg"),
            "start_timestamp", "" + st, "stop_timestamp", "" + en, "now_playing", b(p, "now") ? 1 : 0, "has_archive", b(p, "has_archive") ? 1 : 0));
        }
        json(r, 200, M("epg_listings", out));
        return;
      }
      default -> { }
    }
    json(r, 200, out);
  }

  static Obj xlogin(Req r, Obj u) {
    var uri = URI.create(r.base());
    return M("user_info", M("username", s(u, "username"), "password", s(u, "password"),
        "auth", 1, "status", s(u, "status"), "exp_date", s(u, "_exp"), "is_trial", b(u, "is_trial") ? "1" : "0",
        "active_cons", "" + LIVE.getOrDefault(s(u, "username"), new AtomicInteger()).get(), "created_at", s(u, "_created"),
        "max_connections", s(u, "max_connections"), "allowed_output_formats", List.of("m3u8", "ts")),
      "server_info", M("url", uri.getHost(), "port", "" + (uri.getPort() < 0 ? 80 : uri.getPort()), "server_protocol", "http", "timezone", TZ.getId(),
        "timestamp_now", now(), "time_now", fmt(now(), "yyyy-MM-dd HH:mm:ss")));
  }
  static void xcats(List<Object> out, String list) {
    for (var c : L(list)) out.add(M("category_id", s(c, "id"), "category_name", s(c, "name"), "parent_id", 0));
  }
  static Obj xseries(Obj sr, String base, int num) {
    String id = s(sr, "id"), rel = s(sr, "year") + "-01-01";
    var m = M("num", num, "name", s(sr, "name"), "series_id", l(sr, "id"), "cover", img(base, "sr" + id), "plot", s(sr, "plot"),
      "cast", s(sr, "cast"), "director", s(sr, "director"), "genre", s(sr, "genre"), "releaseDate", rel,
      "last_modified", "" + updated(sr), "rating", s(sr, "rating"), "backdrop_path", List.of(img(base, "bd" + id)),
      "youtube_trailer", s(sr, "trailer"), "category_id", cats(sr).get(0), "category_ids", intIds(cats(sr)));
    if (num == 0) m.remove("num");
    return m;
  }

  static void xmltv(Req r) throws IOException {
    var sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub-panel\">\n");
    for (var c : L("channels")) if (!s(c, "epg").isEmpty())
      sb.append("<channel id=\"").append(x(s(c, "epg"))).append("\"><display-name>").append(x(s(c, "name")))
       .append("</display-name><icon src=\"").append(img(r.base(), "ch" + s(c, "id"))).append("\"/></channel>\n");
    for (var c : L("channels")) for (var p : programmes(c))
      sb.append("<programme start=\"").append(fmt(l(p, "start"), "yyyyMMddHHmmss Z")).append("\" stop=\"").append(fmt(l(p, "end"), "yyyyMMddHHmmss Z"))
       .append("\" channel=\"").append(x(s(c, "epg"))).append("\"><title>").append(x(s(p, "title"))).append("</title><desc>")
       .append(x(s(p, "description"))).append("</desc></programme>\n");
    text(r, 200, "application/xml; charset=utf-8", sb.append("</tv>\n").toString());
  }
  static String x(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

  /** get.php: the account's channels (radio marked radio="true"), movies and episodes as M3U. */
  static void playlist(Req r) throws IOException {
    var u = xauth(r);
    if (u == null) { text(r, 401, "text/plain", "Unauthorized\n"); return; }
    String base = r.base(), up = s(u, "username") + "/" + s(u, "password") + "/", out = r.q.getOrDefault("output", "ts");
    String ext = out.equals("m3u8") || out.equals("hls") ? "m3u8" : "ts";
    boolean plus = !"m3u".equals(r.q.get("type"));
    var sb = new StringBuilder("#EXTM3U");
    if (plus) sb.append(" url-tvg=\"").append(base).append("/xmltv.php?username=").append(s(u, "username")).append("&password=").append(s(u, "password")).append('"');
    sb.append('\n');
    for (var c : L("channels")) m3u(sb, plus, "tvg-id=\"" + s(c, "epg") + "\" tvg-name=\"" + s(c, "name") + "\" tvg-logo=\"" + img(base, "ch" + s(c, "id"))
      + "\" tvg-chno=\"" + l(c, "num") + "\" group-title=\"" + group(b(c, "radio") ? "radio_categories" : "live_categories", c) + "\""
      + (b(c, "radio") ? " radio=\"true\"" : "") + (l(c, "archive_days") > 0 ? " catchup=\"xc\" catchup-days=\"" + l(c, "archive_days") + "\"" : ""),
      s(c, "name"), base + "/live/" + up + s(c, "id") + "." + ext);
    for (var m : L("movies")) m3u(sb, plus, "tvg-id=\"\" tvg-name=\"" + s(m, "name") + "\" tvg-logo=\"" + img(base, "mv" + s(m, "id"))
      + "\" group-title=\"" + group("movie_categories", m) + "\"", s(m, "name") + " (" + s(m, "year") + ")", base + "/movie/" + up + s(m, "id") + "." + s(m, "ext"));
    for (var sr : L("series")) for (var se : L(sr.get("seasons"))) {
      int n = 0;
      for (var ep : L(se.get("episodes"))) {
        String t = s(sr, "name") + " S" + two(l(se, "season")) + "E" + two(++n);
        m3u(sb, plus, "tvg-id=\"\" tvg-name=\"" + t + "\" tvg-logo=\"" + img(base, "sr" + s(sr, "id")) + "\" group-title=\""
          + group("series_categories", sr) + "\"", t, base + "/series/" + up + s(ep, "id") + ".mp4");
      }
    }
    text(r, 200, "audio/x-mpegurl; charset=utf-8", sb.toString());
  }
  static void m3u(StringBuilder sb, boolean plus, String attrs, String title, String url) {
    sb.append("#EXTINF:-1").append(plus ? " " + attrs : "").append(',').append(title).append('\n').append(url).append('\n');
  }
  /** Category names joined with ';', which the app's M3U parser splits group-title on. */
  static String group(String list, Obj item) {
    var j = new StringJoiner(";");
    for (String id : cats(item)) j.add(s(byId(list, id), "name"));
    return j.toString();
  }

  // ---- stream paths
  static void xtreamStream(Req r) throws IOException {
    String[] p = r.path.split("/");
    boolean ts = p[1].equals("timeshift");
    if (p.length != (ts ? 7 : 5)) { notFound(r); return; }
    var u = user(p[2]);
    if (u == null || !s(u, "password").equals(p[3])) { text(r, 401, "text/plain", "Unauthorized\n"); return; }
    long start = 0;
    if (ts) try { start = LocalDateTime.parse(p[5], DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")).atZone(TZ).toEpochSecond(); }
    catch (RuntimeException e) { notFound(r); return; }
    media(r, u, p[1], p[p.length - 1], ts ? p[4] : null, start);
  }

  /** Lara playback templates: /p/KEY/{live|movie|episode}/ID.EXT, /p/KEY/catchup/START/MINUTES/ID.EXT, /p/KEY/xmltv.xml */
  static void laraStream(Req r) throws IOException {
    String[] p = r.path.substring(r.path.startsWith("/p/") ? 3 : 11).split("/");
    var ss = SESS.values().stream().filter(x -> x.key.equals(p[0])).findAny().orElse(null);
    // A revoked or unknown session: 401, on which the player checks the session.
    if (ss == null || ss.revoked) { log("stream " + r.m + " " + r.path + " -> 401"); text(r, 401, "text/plain", "Unauthorized\n"); return; }
    if (p.length == 2 && p[1].equals("xmltv.xml")) xmltv(r);
    else if (p.length == 3 && p[1].matches("live|movie|episode")) media(r, user(ss.user), p[1].equals("episode") ? "series" : p[1], p[2], null, 0);
    else if (p.length == 5 && p[1].equals("catchup")) media(r, user(ss.user), "timeshift", p[4], p[3], num(p[2], -1));
    else notFound(r);
  }

  /** kind: live | movie | series | timeshift; file: ID.EXT, or ID_N.ts for HLS segment N. */
  static void media(Req r, Obj u, String kind, String file, String minutes, long start) throws IOException {
    log("stream " + r.m + " " + r.path);
    if (!s(u, "status").equals("Active")) { text(r, 403, "text/plain", "Account " + s(u, "status") + "\n"); return; }
    int dot = file.lastIndexOf('.'), us = file.indexOf('_');
    String ext = dot < 0 ? "ts" : file.substring(dot + 1), name = dot < 0 ? file : file.substring(0, dot);
    String id = us < 0 ? name : name.substring(0, us), seg = us < 0 ? null : name.substring(us + 1);
    var item = switch (kind) {
      case "live", "timeshift" -> byId("channels", id);
      case "movie" -> byId("movies", id);
      default -> episode(id) == null ? null : episode(id)[2];
    };
    if (item != null && kind.equals("timeshift")) {
      long days = l(item, "archive_days"), dur = num(minutes, -1);
      if (days <= 0 || dur < 1 || dur > 1440 || start < now() - days * 86400 || start >= now()) item = null;
    }
    if (item == null) { notFound(r); return; }
    if (seg == null) log("stream " + kind + " " + file + " user=" + s(u, "username"));
    boolean live = kind.equals("live");
    int seed = num(id, 0);
    long segs = (kind.equals("timeshift") ? num(minutes, 0) : l(item, "minutes")) * 30; // 2 s segments of a VOD or catch-up
    long cur = System.currentTimeMillis() / 2000;
    if (ext.equals("m3u8") && seg == null) {
      long first = live ? cur - 2 : 0;
      var sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
      for (long n = first; n < first + (live ? 3 : segs); n++) sb.append("#EXTINF:2.000,\n").append(id).append('_').append(n).append(".ts\n");
      text(r, 200, "application/vnd.apple.mpegurl", sb.append(live ? "" : "#EXT-X-ENDLIST\n").toString());
    } else if (seg != null) {
      long n = num(seg, -1);
      if (live ? n < cur - 300 || n > cur + 1 : n < 0 || n >= segs) notFound(r);
      else ranged(r, Media.segment(n, seed, new int[4]), "video/mp2t");
    } else if (live) liveStream(r, s(u, "username"), seed);
    else ranged(r, Media.offset(segs), "video/mp2t", "stream", (o, st, en) -> Media.write(o, seed, st, en));
  }

  /** A live .ts: endless MPEG-TS paced by the clock; a from_byte= reconnect joins at the live point. */
  static void liveStream(Req r, String user, int seed) throws IOException {
    r.x.getResponseHeaders().set("Content-Type", "video/mp2t");
    if (r.m.equals("HEAD")) { r.x.sendResponseHeaders(200, -1); return; }
    r.x.sendResponseHeaders(200, 0);
    var open = LIVE.computeIfAbsent(user, k -> new AtomicInteger());
    open.incrementAndGet();
    int[] cc = new int[4];
    try (var o = r.x.getResponseBody()) {
      for (long n = System.currentTimeMillis() / 2000; ; n++) {
        o.write(Media.segment(n, seed, cc));
        o.flush();
        Thread.sleep(Math.max(0, n * 2000 + 1000 - System.currentTimeMillis()));
      }
    } catch (IOException | InterruptedException e) { /* the client went away */ } finally { open.decrementAndGet(); }
  }

  // ---- Lara panel API
  static void err(Req r, int code, String errCode, String msg) throws IOException { json(r, code, M("error", M("code", errCode, "message", msg))); }

  static void lara(Req r, String portal) throws IOException {
    if (noLara) { notFound(r); return; } // a bare 404: the app falls back to Xtream
    String rest = r.path.substring(portal.length() + 1);
    if (rest.equals("auth/login")) { laraLogin(r, portal); return; }
    String auth = Objects.requireNonNullElse(r.h("Authorization"), "");
    var ss = auth.startsWith("Bearer ") ? SESS.get(auth.substring(7).trim()) : null;
    if (ss == null) { err(r, 401, "unauthorized", "Missing or invalid token"); return; }
    if (ss.revoked) { log("lara " + r.m + " " + rest + " -> 401 session_revoked user=" + ss.user); err(r, 401, "session_revoked", "This session was ended on the server"); return; }
    String[] p = rest.split("/");
    String base = r.base(), k = base + "/p/" + ss.key;
    if (p[0].equals("me") && p.length == 4 && p[1].matches("favorites|progress")) { laraWrite(r, ss, p); return; }
    if (!r.m.equals("GET") && !r.m.equals("HEAD")) { err(r, 405, "method_not_allowed", r.m + " not allowed here"); return; }
    var out = new ArrayList<Object>();
    switch (p.length == 1 ? p[0] : p[0] + "/*") {
      case "config" -> json(r, 200, laraConfig(user(ss.user), k));
      case "me" -> json(r, 200, M("account", laraAccount(user(ss.user)), "favorites", FAVS.getOrDefault(ss.user, Map.of()),
        "progress", PROGRESS.getOrDefault(ss.user, Map.of()).values(), "session", laraSession(ss)));
      case "categories" -> etag(r, M("live", laraCats("live_categories"), "radio", laraCats("radio_categories"),
        "movie", laraCats("movie_categories"), "series", laraCats("series_categories")));
      case "channels" -> {
        for (var c : L("channels")) out.add(M("id", s(c, "id"), "num", l(c, "num"), "name", s(c, "name"), "logo", img(base, "ch" + s(c, "id")),
          "category_ids", cats(c), "epg_id", s(c, "epg"), "archive_hours", l(c, "archive_days") * 24, "radio", b(c, "radio"),
          "url", k + "/live/" + s(c, "id") + ".ts"));
        etag(r, out);
      }
      case "movies", "series" -> {
        boolean mv = p[0].equals("movies");
        for (var m : L(p[0])) out.add(M("id", s(m, "id"), "name", s(m, "name"), mv ? "poster" : "cover", img(base, (mv ? "mv" : "sr") + s(m, "id")),
          "category_ids", cats(m), "rating", d(m, "rating"), mv ? "added" : "updated", mv ? added(m) : updated(m), "genre", s(m, "genre"),
          "year", s(m, "year"), "ext", mv ? s(m, "ext") : "mp4"));
        etag(r, out);
      }
      case "recommended", "home" -> json(r, 200, M("rails", rails(p[0], ss.user)));
      case "epg/*" -> {
        if (p[1].equals("now")) {
          int limit = Math.max(1, Math.min(20, num(r.q.get("limit"), 3)));
          var chans = new Obj();
          for (var c : L("channels")) {
            var list = programmes(c).stream().filter(x -> l(x, "end") > now()).limit(limit).map(StubServers::laraProg).toList();
            if (!list.isEmpty()) chans.put(s(c, "id"), list);
          }
          json(r, 200, M("channels", chans));
        } else {
          var c = byId("channels", p[1]);
          if (c == null) err(r, 404, "not_found", "No such channel");
          else json(r, 200, M("channel_id", p[1], "programs", programmes(c).stream().map(StubServers::laraProg).toList()));
        }
      }
      case "series/*" -> {
        var sr = byId("series", p[1]);
        if (sr == null) { err(r, 404, "not_found", "No such series"); return; }
        var seasons = new Obj();
        for (var se : L(sr.get("seasons"))) {
          var eps = new ArrayList<Object>();
          for (var ep : L(se.get("episodes"))) eps.add(M("id", s(ep, "id"), "season", l(se, "season"), "episode", eps.size() + 1,
            "title", s(ep, "title"), "ext", "mp4", "image", img(base, "ep" + s(ep, "id")), "plot", s(ep, "plot"),
            "duration", hms(l(ep, "minutes")), "added", added(se), "url", k + "/episode/" + s(ep, "id") + ".mp4"));
          seasons.put(s(se, "season"), eps);
        }
        json(r, 200, M("id", p[1], "name", s(sr, "name"), "cover", img(base, "sr" + p[1]), "backdrop", img(base, "bd" + p[1]),
          "plot", s(sr, "plot"), "cast", s(sr, "cast"), "director", s(sr, "director"), "genre", s(sr, "genre"), "year", s(sr, "year"),
          "rating", d(sr, "rating"), "trailer", s(sr, "trailer"), "age", s(sr, "age"), "seasons", seasons));
      }
      default -> err(r, 404, "not_found", "Unknown endpoint " + rest);
    }
  }

  static void laraLogin(Req r, String portal) throws IOException {
    if (!r.m.equals("POST")) { err(r, 405, "method_not_allowed", "Use POST"); return; }
    var body = r.json();
    String name = s(body, "username").trim(), pass = s(body, "password").trim();
    if (name.isEmpty() || pass.isEmpty()) { err(r, 400, "bad_request", "JSON body with username and password required"); return; }
    var u = user(name);
    if (u != null && !b(u, "lara")) { notFound(r); return; } // Xtream-only account: no Lara portal for it
    if (u == null || !s(u, "password").equals(pass)) { err(r, 401, "invalid_credentials", "Invalid username or password"); return; }
    String st = s(u, "status").toLowerCase();
    if (!st.equals("active")) { err(r, 403, "account_" + st, "Account " + st + " since " + fmt(l(u, "_exp"), "yyyy-MM-dd")); return; }
    var ss = new Sess();
    ss.token = token(40, "0123456789abcdef");
    ss.key = token(32, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
    ss.user = name; ss.created = now(); ss.device = body.get("device");
    SESS.put(ss.token, ss);
    var cfg = laraConfig(u, r.base() + "/p/" + ss.key);
    cfg.put("token", ss.token);
    cfg.put("session", laraSession(ss));
    log("lara login user=" + name + " portal=" + portal + " device=" + Json.str(ss.device));
    json(r, 200, cfg);
  }

  static Obj laraConfig(Obj u, String k) {
    var srv = O(D.get("server"));
    return M("playback", M("live", k + "/live/{id}.{ext}", "movie", k + "/movie/{id}.{ext}", "episode", k + "/episode/{id}.{ext}",
        "catchup", k + "/catchup/{start}/{duration}/{id}.{ext}", "xmltv", k + "/xmltv.xml", "multiview", M("max_screens", l(srv, "max_screens"))),
      "account", laraAccount(u), "server", M("timezone", TZ.getId(), "connection", s(srv, "connection"), "alt_url", s(srv, "alt_url")),
      "features", srv.get("features"));
  }
  static Obj laraAccount(Obj u) {
    long active = SESS.values().stream().filter(x -> x.user.equals(s(u, "username")) && !x.revoked).count();
    return M("username", s(u, "username"), "status", s(u, "status"), "exp_date", l(u, "_exp"), "created_at", l(u, "_created"),
      "max_connections", l(u, "max_connections"), "active_connections", active, "is_trial", b(u, "is_trial"));
  }
  static Obj laraSession(Sess ss) { return M("id", ss.token.substring(0, 12), "created_at", ss.created, "device", ss.device); }
  static List<Object> laraCats(String list) { return new ArrayList<>(L(list).stream().map(c -> M("id", s(c, "id"), "name", s(c, "name"))).toList()); }
  static Obj laraProg(Obj p) {
    return M("start", l(p, "start"), "end", l(p, "end"), "title", s(p, "title"), "description", s(p, "description"), "has_archive", b(p, "has_archive"));
  }

  /** A list answer with a strong ETag; If-None-Match with the same tag gives 304. */
  static void etag(Req r, Object o) throws IOException {
    byte[] b = Json.str(o).getBytes(UTF_8);
    String tag = "\"" + hex(b, "SHA-1").substring(0, 20) + "\"";
    r.x.getResponseHeaders().set("ETag", tag);
    send(r, tag.equals(r.h("If-None-Match")) ? 304 : 200, "application/json; charset=utf-8", b);
  }

  /** PUT/DELETE me/favorites/{live|movie|series}/ID; PUT me/progress/{movie|episode}/ID {position_sec, duration_sec, series_id}. */
  static void laraWrite(Req r, Sess ss, String[] p) throws IOException {
    String kind = p[2], id = p[3];
    boolean fav = p[1].equals("favorites");
    boolean known = switch (kind) {
      case "live" -> fav && byId("channels", id) != null;
      case "movie" -> byId("movies", id) != null;
      case "series" -> fav && byId("series", id) != null;
      case "episode" -> !fav && episode(id) != null;
      default -> false;
    };
    if (!known) { err(r, 404, "not_found", "No such " + kind + " " + id); return; }
    if (!(r.m.equals("PUT") || fav && r.m.equals("DELETE"))) { err(r, 405, "method_not_allowed", r.m + " not allowed here"); return; }
    if (fav) {
      var set = FAVS.computeIfAbsent(ss.user, x -> new ConcurrentHashMap<>()).computeIfAbsent(kind, x -> new ConcurrentSkipListSet<>());
      if (r.m.equals("PUT")) set.add(id); else set.remove(id);
      json(r, 200, M("ok", true, kind, set));
      return;
    }
    var body = r.json();
    if (body == null || !(body.get("position_sec") instanceof Number) || !(body.get("duration_sec") instanceof Number) || l(body, "position_sec") < 0)
      { err(r, 400, "bad_request", "position_sec and duration_sec (numbers) are required"); return; }
    var e = M("type", kind, "id", id, "position_sec", l(body, "position_sec"), "duration_sec", l(body, "duration_sec"), "updated_at", now());
    if (kind.equals("episode")) e.put("series_id", body.get("series_id") != null ? s(body, "series_id") : s(episode(id)[0], "id"));
    PROGRESS.computeIfAbsent(ss.user, x -> new ConcurrentHashMap<>()).put(kind + ":" + id, e);
    json(r, 200, M("ok", true, "progress", e));
  }

  /** Rails computed from the catalogue and the user's progress (keys the app localises). */
  static List<Object> rails(String which, String user) {
    var out = new ArrayList<Object>();
    var progress = new ArrayList<Obj>(PROGRESS.getOrDefault(user, Map.of()).values());
    progress.sort(Comparator.comparingLong(e -> -l(e, "updated_at")));
    if (which.equals("recommended")) {
      out.add(rail("top_picks_movie", "Top picks", "movie", sorted("movies", m -> -d(m, "rating")), null));
      out.add(rail("top_picks_series", "Top series", "series", sorted("series", m -> -d(m, "rating")), null));
      progress.stream().filter(e -> s(e, "type").equals("movie")).findFirst().ifPresent(e -> {
        var seed = byId("movies", s(e, "id"));
        String g = s(seed, "genre").split(",")[0];
        var ids = sorted("movies", m -> (s(m, "genre").contains(g) ? -100 : 0) - d(m, "rating"));
        ids.remove(s(seed, "id"));
        out.add(rail("because_you_watched", "Because you watched " + s(seed, "name"), "movie", ids, M("id", s(seed, "id"), "title", s(seed, "name"))));
      });
    } else {
      out.add(rail("continue", "Continue watching", "progress", progress.stream().map(e -> s(e, "id")).toList(), null));
      out.add(rail("popular_live", "Popular channels", "live", L("channels").stream().filter(c -> !b(c, "radio")).map(c -> s(c, "id")).toList(), null));
      out.add(rail("popular_radio", "Popular radio", "radio", L("channels").stream().filter(c -> b(c, "radio")).map(c -> s(c, "id")).toList(), null));
      out.add(rail("trending_movies", "New movies", "movie", sorted("movies", m -> -added(m)), null));
      out.add(rail("new_episodes", "New episodes", "series", sorted("series", m -> -updated(m)), null));
    }
    return out;
  }
  static Obj rail(String key, String title, String type, List<String> ids, Obj seed) {
    var m = M("key", key, "title", title, "type", type, "items", ids);
    if (seed != null) m.put("seed", seed);
    return m;
  }
  static List<String> sorted(String list, ToDoubleFunction<Obj> key) {
    return new ArrayList<>(L(list).stream().sorted(Comparator.comparingDouble(key)).map(m -> s(m, "id")).toList());
  }

  /** POST /stub/revoke?user=NAME (or ?token=T): the sessions' next authorised call gets 401 session_revoked. */
  static void revoke(Req r) throws IOException {
    if (!r.m.equals("POST")) { text(r, 405, "text/plain", "Use POST\n"); return; }
    String who = r.q.get("user"), tok = r.q.get("token");
    int n = 0;
    for (var ss : SESS.values()) if (!ss.revoked && (ss.user.equals(who) || ss.token.equals(tok))) { ss.revoked = true; n++; }
    log("lara revoke user=" + who + " sessions=" + n);
    json(r, 200, M("revoked", n));
  }

  // ---- the maker's services
  static void report(Req r) throws IOException {
    var rep = r.json();
    if (!r.m.equals("POST") || rep == null) { json(r, 400, M("ok", false, "error", "POST a JSON object")); return; }
    REPORTS.add(rep);
    String msg = (s(rep, "message").isEmpty() ? s(rep, "trace") : s(rep, "message")).replaceAll("\\s+", " ");
    log("report #" + REPORTS.size() + " kind=" + s(rep, "kind") + " version=" + s(rep, "version") + " channel=" + s(rep, "channel")
      + " device=\"" + s(rep, "device") + "\" install=" + s(rep, "install") + " text=\"" + msg.substring(0, Math.min(100, msg.length())) + "\"");
    json(r, 200, M("ok", true, "id", REPORTS.size()));
  }

  static void ping(Req r) throws IOException {
    var p = r.json();
    if (!r.m.equals("POST") || p == null || s(p, "event").isEmpty() || s(p, "install_id").isEmpty())
      { json(r, 400, M("error", "POST a JSON object with event and install_id")); return; }
    Obj acc = p.get("account") instanceof Obj a ? a : null, app = p.get("app") instanceof Obj a ? a : null;
    log("ping event=" + s(p, "event") + " install=" + s(p, "install_id") + " app=" + s(app, "version") + "/" + s(app, "build")
      + " account=" + (acc == null ? "none" : s(acc, "id") + "/" + s(acc, "type") + "/" + s(acc, "status")) + " accounts=" + s(p, "accounts_count"));
    json(r, 200, M("ok", true, "interval", Math.max(60, Math.min(3600, l(O(D.get("server")), "ping_interval")))));
  }

  static void update(Req r) throws IOException {
    var u = O(D.get("update"));
    json(r, 200, M("versionCode", l(u, "versionCode"), "versionName", s(u, "versionName"), "url", r.base() + "/download/" + s(u, "file"),
      "notes", s(u, "notes"), "mandatory", b(u, "mandatory"), "important", b(u, "important"), "beta", b(u, "beta"),
      "rollback", b(u, "rollback"), "size", PKG.length, "sha256", hex(PKG, "SHA-256")));
  }

  /** Test switch: POST /stub/update?mandatory=true (also important, beta, rollback) sets that flag of what update.json answers. */
  static void updateSwitch(Req r) throws IOException {
    if (!r.m.equals("POST")) { text(r, 405, "text/plain", "Use POST\n"); return; }
    var u = O(D.get("update"));
    for (var k : List.of("mandatory", "important", "beta", "rollback")) if (r.q.containsKey(k)) u.put(k, Boolean.parseBoolean(r.q.get(k)));
    log("update switch mandatory=" + b(u, "mandatory") + " important=" + b(u, "important") + " beta=" + b(u, "beta") + " rollback=" + b(u, "rollback"));
    json(r, 200, u);
  }

  /** Pairing relay, form fields c (code) and s (secret): a=open and a=poll from the TV, a=send from the phone with the credentials. */
  static void pair(Req r) throws IOException {
    ROOMS.values().removeIf(x -> now() - x.opened > 600);
    String a = r.q.getOrDefault("a", ""), c = r.q.getOrDefault("c", "").trim().toUpperCase(), sec = r.q.getOrDefault("s", "");
    if (!r.m.equals("POST") || !c.matches("[A-Z0-9]{4,12}")) { json(r, 400, M("error", "POST with a code c")); return; }
    var room = ROOMS.get(c);
    switch (a) {
      case "open" -> {
        if (sec.length() < 8) { json(r, 400, M("error", "secret required")); return; }
        if (room != null && !room.secret.equals(sec)) { json(r, 409, M("error", "code in use")); return; }
        if (room == null) { room = new Room(); room.secret = sec; ROOMS.put(c, room); log("pair open code=" + c); }
        room.opened = now();
        json(r, 200, M("ok", true, "code", c, "expires_in", 600));
      }
      case "poll" -> {
        if (room == null) json(r, 404, M("error", "no such room"));
        else if (!room.secret.equals(sec)) json(r, 403, M("error", "wrong secret"));
        else if (room.creds == null) json(r, 200, M("status", "waiting"));
        else {
          ROOMS.remove(c);
          log("pair delivered code=" + c + " user=" + s(room.creds, "username"));
          json(r, 200, M("status", "ok", "credentials", room.creds));
        }
      }
      case "send" -> {
        if (room == null) { json(r, 404, M("error", "no such room")); return; }
        var f = new Obj();
        f.putAll(r.q);
        f.keySet().removeAll(List.of("a", "c", "s"));
        if (s(f, "server").isBlank() || s(f, "username").isBlank() || s(f, "password").isBlank())
          { json(r, 400, M("error", "server, username and password are required")); return; }
        f.putIfAbsent("kind", "XTREAM");
        room.creds = f;
        log("pair send code=" + c + " server=" + s(f, "server") + " user=" + s(f, "username") + " kind=" + s(f, "kind"));
        json(r, 200, M("ok", true));
      }
      default -> json(r, 400, M("error", "unknown action"));
    }
  }

  /** Generated PNG art, striped in a colour from the name: "ch" logos 128x128, "mv"/"sr" posters 200x300, others 320x180. */
  static byte[] image(String name) {
    return IMAGES.computeIfAbsent(name, n -> {
      boolean logo = n.startsWith("ch"), poster = n.startsWith("mv") || n.startsWith("sr");
      int w = logo ? 128 : poster ? 200 : 320, h = logo ? 128 : poster ? 300 : 180, c = n.hashCode() & 0x7F7F7F | 0x303030;
      var im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
      for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) im.setRGB(x, y, (x + y) / 24 % 2 == 0 ? c : c + 0x282828);
      var o = new ByteArrayOutputStream();
      try { ImageIO.write(im, "png", o); } catch (IOException e) { throw new UncheckedIOException(e); }
      return o.toByteArray();
    });
  }
}

/** Minimal JSON: objects to StubServers.Obj, arrays to ArrayList, integers to Long, other numbers to Double. */
final class Json {
  private final String s;
  private int i;
  private Json(String s) { this.s = s; }
  static Object parse(String s) {
    var p = new Json(s);
    Object v = p.val();
    if (p.ws() < s.length()) throw p.err();
    return v;
  }
  private int ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; return i; }
  private RuntimeException err() { return new IllegalArgumentException("bad JSON at " + i); }
  private char next() { if (ws() >= s.length()) throw err(); return s.charAt(i++); }
  private Object val() {
    char c = next();
    if (c == '{' || c == '[') {
      var m = new StubServers.Obj();
      var l = new ArrayList<Object>();
      char end = c == '{' ? '}' : ']';
      if (ws() < s.length() && s.charAt(i) == end) { i++; return end == '}' ? m : l; }
      do {
        if (end == ']') l.add(val());
        else {
          if (next() != '"') throw err();
          String k = str();
          if (next() != ':') throw err();
          m.put(k, val());
        }
      } while ((c = next()) == ',');
      if (c != end) throw err();
      return end == '}' ? m : l;
    }
    if (c == '"') return str();
    int st = --i;
    for (String w : new String[]{"true", "false", "null"}) if (s.startsWith(w, st)) { i += w.length(); return w.equals("null") ? null : w.equals("true"); }
    while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
    String n = s.substring(st, i);
    return n.matches("-?\\d{1,18}") ? (Object) Long.parseLong(n) : (Object) Double.parseDouble(n);
  }
  private String str() {
    var b = new StringBuilder();
    for (char c; (c = s.charAt(i++)) != '"'; ) {
      if (c != '\\') { b.append(c); continue; }
      char e = s.charAt(i++);
      if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
      else b.append(switch (e) { case 'n' -> '\n'; case 't' -> '\t'; case 'r' -> '\r'; case 'b' -> '\b'; case 'f' -> '\f'; default -> e; });
    }
    return b.toString();
  }
  static String str(Object o) { var b = new StringBuilder(); write(b, o); return b.toString(); }
  private static void write(StringBuilder b, Object o) {
    if (o instanceof Map<?, ?> m) {
      b.append('{');
      for (var e : m.entrySet()) { if (b.charAt(b.length() - 1) != '{') b.append(','); write(b, e.getKey().toString()); b.append(':'); write(b, e.getValue()); }
      b.append('}');
    } else if (o instanceof Collection<?> c) {
      b.append('[');
      for (var x : c) { if (b.charAt(b.length() - 1) != '[') b.append(','); write(b, x); }
      b.append(']');
    } else if (o instanceof String t) {
      b.append('"');
      for (char c : t.toCharArray())
        if (c == '"' || c == '\\') b.append('\\').append(c);
        else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
        else b.append(c);
      b.append('"');
    } else b.append(o);
  }
}

/**
 * Real MPEG-TS made in code: H.264 Baseline 64x64 at 25 fps (each 2 s segment opens with an I_PCM
 * IDR frame, then skipped P frames) and silent MPEG-1 Layer III mono audio at 32 kHz. Segment n
 * covers [2n s, 2n+2 s), so consecutive segments play as one continuous stream.
 */
final class Media {
  static final int W = 64, H = 64, MBS = W / 16 * (H / 16);

  /**
   * Where segment n starts in a stream of segments from 0: each is 85 packets of tables and video and
   * one packet per 36 ms audio frame, so 55 or 56 of them (the pattern repeats every 18 s).
   */
  static long offset(long n) { return n * 85 * 188 + (n * 2000 + 35) / 36 * 188; }

  /** Bytes first..last of that stream, made segment by segment, with the counters it has there. */
  static void write(OutputStream o, int seed, long first, long last) throws IOException {
    long n = first / offset(1);                                        // no segment is longer than the first
    while (offset(n + 1) <= first) n++;
    int[] cc = {(int) n, (int) n, (int) (n * 83), (int) ((n * 2000 + 35) / 36)};
    for (long at = offset(n); at <= last; at = offset(++n)) {
      byte[] s = segment(n, seed, cc);
      int from = (int) Math.max(0, first - at);
      o.write(s, from, (int) Math.min(s.length, last - at + 1) - from);
    }
  }

  /** cc: continuity counters for PAT, PMT, video and audio, carried across segments of one stream. */
  static byte[] segment(long n, int seed, int[] cc) {
    var o = new ByteArrayOutputStream();
    psi(o, 0, 0, new int[]{0x00, 0xB0, 13, 0, 1, 0xC1, 0, 0, 0, 1, 0xF0, 0x00}, cc);                 // PAT: program 1 -> PMT 0x1000
    psi(o, 0x1000, 1, new int[]{0x02, 0xB0, 23, 0, 1, 0xC1, 0, 0, 0xE1, 0x00, 0xF0, 0x00,            // PMT: PCR on 0x100,
      0x1B, 0xE1, 0x00, 0xF0, 0x00, 0x03, 0xE1, 0x01, 0xF0, 0x00}, cc);                             // H.264 0x100, MPEG audio 0x101
    long t0 = n * 2000, k = (t0 + 35) / 36;                           // first 36 ms audio frame at or after t0
    byte[] mp3 = new byte[144];                                        // MPEG-1 L3 32 kb/s 32 kHz mono, zero side info: silence
    mp3[0] = (byte) 0xFF; mp3[1] = (byte) 0xFB; mp3[2] = 0x18; mp3[3] = (byte) 0xC0;
    for (int f = 0; f < 50; f++) {
      long tv = t0 + f * 40L;
      var es = new ByteArrayOutputStream();
      es.writeBytes(new byte[]{0, 0, 0, 1, 0x09, (byte) 0xF0});       // access unit delimiter
      if (f == 0) { es.writeBytes(sps()); es.writeBytes(pps()); es.writeBytes(idr(n, seed)); } else es.writeBytes(pSkip(f % 16));
      ts(o, 0x100, 2, pes(0xE0, tv, es.toByteArray()), cc, tv);
      for (; k * 36 < Math.min(tv + 40, t0 + 2000); k++) ts(o, 0x101, 3, pes(0xC0, k * 36, mp3), cc, -1);
    }
    return o.toByteArray();
  }

  static byte[] sps() { // profile 66, level 3.0, poc type 2, one reference frame, no VUI
    var b = new Bits();
    b.u(8, 66); b.u(8, 0xC0); b.u(8, 30); b.ue(0); b.ue(0); b.ue(2); b.ue(1); b.u(1, 0);
    b.ue(W / 16 - 1); b.ue(H / 16 - 1); b.u(1, 1); b.u(1, 1); b.u(1, 0); b.u(1, 0);
    return b.nal(0x67);
  }
  static byte[] pps() { // CAVLC, one slice group, no weighted prediction
    var b = new Bits();
    b.ue(0); b.ue(0); b.u(2, 0); b.ue(0); b.ue(0); b.ue(0); b.u(3, 0); b.se(0); b.se(0); b.se(0); b.u(3, 0);
    return b.nal(0x68);
  }
  /** I_PCM macroblocks: a diagonal luma pattern that moves every segment, chroma from the seed. */
  static byte[] idr(long n, int seed) {
    var b = new Bits();
    b.ue(0); b.ue(7); b.ue(0); b.u(4, 0); b.ue((int) (n & 1)); b.u(2, 0); b.se(0);
    for (int mb = 0; mb < MBS; mb++) {
      int mx = mb % (W / 16) * 16, my = mb / (W / 16) * 16;
      b.ue(25);
      while (b.n != 0) b.u(1, 0);
      for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) b.u(8, 32 + ((mx + x + my + y + (int) n * 8) & 127));
      for (int i = 0; i < 64; i++) b.u(8, 96 + (seed * 37 & 63));
      for (int i = 0; i < 64; i++) b.u(8, 96 + ((seed * 53 + (int) n * 4) & 63));
    }
    return b.nal(0x65);
  }
  /** A P picture whose macroblocks are all skipped. */
  static byte[] pSkip(int frameNum) {
    var b = new Bits();
    b.ue(0); b.ue(5); b.ue(0); b.u(4, frameNum); b.u(3, 0); b.se(0); b.ue(MBS);
    return b.nal(0x41);
  }

  static byte[] pes(int streamId, long ms, byte[] data) {
    long pts = (ms * 90 + 90000) & 0x1FFFFFFFFL;
    int len = data.length + 8;
    var o = new ByteArrayOutputStream();
    o.writeBytes(new byte[]{0, 0, 1, (byte) streamId, (byte) (len >> 8), (byte) len, (byte) 0x80, (byte) 0x80, 5,
      (byte) (0x21 | pts >> 29 & 0x0E), (byte) (pts >> 22), (byte) (pts >> 14 | 1), (byte) (pts >> 7), (byte) (pts << 1 | 1)});
    o.writeBytes(data);
    return o.toByteArray();
  }

  /** 188-byte packets of one PES; the first carries the PCR (pcrMs >= 0), the last is padded by adaptation stuffing. */
  static void ts(ByteArrayOutputStream o, int pid, int ci, byte[] pes, int[] cc, long pcrMs) {
    for (int off = 0; off < pes.length; ) {
      boolean pcr = off == 0 && pcrMs >= 0;
      int payload = Math.min(pes.length - off, 184 - (pcr ? 8 : 0)), af = 184 - payload;
      byte[] p = new byte[188];
      p[0] = 0x47; p[1] = (byte) ((off == 0 ? 0x40 : 0) | pid >> 8); p[2] = (byte) pid;
      p[3] = (byte) ((af > 0 ? 0x30 : 0x10) | cc[ci]++ & 15);
      if (af > 0) p[4] = (byte) (af - 1);
      if (af > 1) {
        Arrays.fill(p, 5, 4 + af, (byte) 0xFF);
        p[5] = (byte) (pcr ? 0x10 : 0);
        if (pcr) {
          long base = pcrMs * 90 & 0x1FFFFFFFFL;
          p[6] = (byte) (base >> 25); p[7] = (byte) (base >> 17); p[8] = (byte) (base >> 9); p[9] = (byte) (base >> 1);
          p[10] = (byte) ((base & 1) << 7 | 0x7E); p[11] = 0;
        }
      }
      System.arraycopy(pes, off, p, 4 + af, payload);
      o.writeBytes(p);
      off += payload;
    }
  }

  static void psi(ByteArrayOutputStream o, int pid, int ci, int[] section, int[] cc) {
    byte[] p = new byte[188];
    Arrays.fill(p, (byte) 0xFF);
    p[0] = 0x47; p[1] = (byte) (0x40 | pid >> 8); p[2] = (byte) pid; p[3] = (byte) (0x10 | cc[ci]++ & 15); p[4] = 0;
    int crc = -1; // CRC-32/MPEG-2
    for (int i = 0; i < section.length; i++) {
      p[5 + i] = (byte) section[i];
      crc ^= section[i] << 24;
      for (int j = 0; j < 8; j++) crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
    }
    for (int j = 0; j < 4; j++) p[5 + section.length + j] = (byte) (crc >> 24 - 8 * j);
    o.writeBytes(p);
  }

  /** RBSP bit writer; nal() adds the stop bit, start code, header and emulation-prevention bytes. */
  static final class Bits {
    final ByteArrayOutputStream o = new ByteArrayOutputStream();
    int cur, n;
    void u(int bits, long v) {
      for (int i = bits - 1; i >= 0; i--) {
        cur = cur << 1 | (int) (v >> i & 1);
        if (++n == 8) { o.write(cur); cur = 0; n = 0; }
      }
    }
    void ue(int v) { int len = 32 - Integer.numberOfLeadingZeros(v + 1); u(len - 1, 0); u(len, v + 1); }
    void se(int v) { ue(v <= 0 ? -2 * v : 2 * v - 1); }
    byte[] nal(int header) {
      u(1, 1);
      while (n != 0) u(1, 0);
      var r = new ByteArrayOutputStream();
      r.writeBytes(new byte[]{0, 0, 0, 1, (byte) header});
      int zeros = 0;
      for (byte x : o.toByteArray()) {
        if (zeros >= 2 && (x & 0xFF) <= 3) { r.write(3); zeros = 0; }
        r.write(x);
        zeros = x == 0 ? zeros + 1 : 0;
      }
      return r.toByteArray();
    }
  }
}
