/*
 * Stand-in for the AccuWeather-style weather API that the app's data classes (ForecastBase and the
 * loaders built on it) fetch from. That service cannot be reached here, so this small server answers
 * the same paths on this machine (bound to 127.0.0.1). Every answer is computed from the request and
 * the city file shipped beside this class (cities.csv): search filters the file, geoposition picks
 * the nearest city, and the weather is worked out from the city (latitude and elevation give the
 * climate), its time zone and the current time: a seasonal and diurnal temperature curve, a smooth
 * pseudo-random pattern seeded by the city key and the time for clouds, rain and wind, a simple solar
 * calculation for sun, daylight and UV, and the synodic month for the moon. There are no fixed
 * replies. An unknown path or city key gets HTTP 404 with an empty body.
 *
 * From a test: int port = WeatherServer.start(0); host "http://127.0.0.1:" + port; WeatherServer.stop();
 * By hand:     java -cp target/classes weatherserver.WeatherServer 8765
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.time.zone.ZoneOffsetTransition;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.lang.Math.*;

public final class WeatherServer {

    record City(String key, String name, String cc, String country, String adminId, String admin,
                double lat, double lon, double elev, ZoneId zone, int rank, String parent) {}

    static final List<City> CITIES = loadCities();
    private static final Map<Integer, HttpServer> SERVERS = new LinkedHashMap<>();
    private static ExecutorService pool;
    private static final int H = 3600;

    private WeatherServer() {}

    /** Starts the server on the port (0: a free one; if one is already running it is reused) and returns the bound port. */
    public static synchronized int start(int port) {
        if (SERVERS.containsKey(port)) return port;
        if (port == 0 && !SERVERS.isEmpty()) return SERVERS.keySet().iterator().next();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            if (pool == null) pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "weather-server"); t.setDaemon(true); return t; });
            s.setExecutor(pool);
            s.createContext("/", WeatherServer::handle);
            Thread starter = new Thread(s::start); // its daemon flag passes to the dispatcher: a test JVM can exit
            starter.setDaemon(true);
            starter.start();
            starter.join();
            int bound = s.getAddress().getPort();
            SERVERS.put(bound, s);
            return bound;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        for (HttpServer s : SERVERS.values()) s.stop(0);
        SERVERS.clear();
        if (pool != null) pool.shutdownNow();
        pool = null;
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Weather server stand-in on http://127.0.0.1:" + port + " (" + CITIES.size() + " cities)");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange ex) throws IOException {
        int code = 404;
        String body = null;
        try {
            Object res = "GET".equals(ex.getRequestMethod())
                    ? route(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), System.currentTimeMillis() / 1000) : null;
            if (res != null) { body = json(res); code = 200; }
        } catch (IllegalArgumentException e) {
            code = 400;
        } catch (RuntimeException e) {
            code = 500;
        }
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    /**
     * The apikey parameter is collected here like any other, but it is read nowhere, so a request
     * with no key or a wrong key is still answered. AccuWeather's own API refuses such a request
     * with HTTP 401.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            else if (!kv.isEmpty()) q.put(dec(kv), "");
        }
        return q;
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static Matcher m;

    private static boolean is(String regex, String path) {
        m = Pattern.compile(regex).matcher(path);
        return m.matches();
    }

    /** The answer for one GET, or null for 404. */
    static synchronized Object route(String path, Map<String, String> q, long now) {
        path = path.replaceAll("/+$", "");
        // Only metric and q are read from the query. The language and details parameters are
        // ignored, so names always come back in English, with LocalizedName equal to EnglishName,
        // and every answer carries the full set of detail fields. AccuWeather translates names
        // according to language and adds most detail fields only when details=true is passed.
        boolean metric = "true".equalsIgnoreCase(q.get("metric"));
        String qs = q.getOrDefault("q", "").trim();
        if (path.equals("/locations/v1/cities/search") || path.equals("/locations/v1/cities/autocomplete")) return search(qs, now);
        if (is("/locations/v1/topcities/(\\d+)", path)) return top(Integer.parseInt(m.group(1)), now);
        if (path.equals("/locations/v1/cities/geoposition/search")) return location(nearest(latLon(qs)), now);
        if (path.equals("/locations/v1/cities/ipaddress")) return location(guess(qs), now);
        if (is("/locations/v1/([^/]+)", path)) return location(city(m.group(1)), now);
        if (is("/currentconditions/v1/([^/]+)", path)) { City c = city(m.group(1)); return c == null ? null : List.of(current(c, now)); }
        if (is("/forecasts/v1/daily/(\\d+)day/([^/]+)", path)) { City c = city(m.group(2)); return c == null ? null : daily(c, Integer.parseInt(m.group(1)), metric, now); }
        if (is("/forecasts/v1/hourly/(\\d+)hour/([^/]+)", path)) { City c = city(m.group(2)); return c == null ? null : hourly(c, Integer.parseInt(m.group(1)), metric, now); }
        if (is("/airquality/v2/currentconditions/([^/]+)", path)) { City c = city(m.group(1)); return c == null ? null : airQuality(c, now); }
        if (is("/indices/v1/daily/1day/([^/]+)(/groups)?(?:/(-?\\d+))?", path)) {
            City c = city(m.group(1));
            return c == null ? null : indices(c, m.group(3), m.group(2) != null, now);
        }
        if (path.equals("/forecasts/v1/minute/1minute") || path.equals("/forecasts/v1/minute.json") || path.equals("/forecasts/v1/minute")) {
            // The city lookup lets q be a city key here as well as "lat,lon". AccuWeather's
            // MinuteCast takes only coordinates in q.
            City c = city(qs);
            return minute(c != null ? c : nearest(latLon(qs)), now);
        }
        return null;
    }

    // ---- cities ----

    private static List<City> loadCities() {
        List<City> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(WeatherServer.class.getResourceAsStream("cities.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split(",");
                list.add(new City(f[0], f[1], f[2], f[3], f[4], f[5], Double.parseDouble(f[6]), Double.parseDouble(f[7]),
                        Double.parseDouble(f[8]), ZoneId.of(f[9]), Integer.parseInt(f[10].trim()), f.length > 11 ? f[11].trim() : ""));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return list;
    }

    static City city(String key) {
        for (City c : CITIES) if (c.key().equals(key)) return c;
        return null;
    }

    private static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static List<Object> search(String q, long now) {
        String f = fold(q);
        List<Object> out = new ArrayList<>();
        if (f.isEmpty()) return out;
        CITIES.stream().filter(c -> fold(c.name()).contains(f))
                .sorted(Comparator.comparing((City c) -> !fold(c.name()).startsWith(f)).thenComparingInt(City::rank))
                .forEach(c -> out.add(location(c, now)));
        return out;
    }

    static List<Object> top(int n, long now) {
        List<Object> out = new ArrayList<>();
        CITIES.stream().sorted(Comparator.comparingInt(City::rank)).limit(n).forEach(c -> out.add(location(c, now)));
        return out;
    }

    static double[] latLon(String q) {
        String[] p = q.split(",");
        if (p.length != 2) throw new IllegalArgumentException(q);
        double lat = Double.parseDouble(p[0].trim()), lon = Double.parseDouble(p[1].trim());
        if (!(abs(lat) <= 90 && abs(lon) <= 180)) throw new IllegalArgumentException(q); // NaN too
        return new double[]{lat, lon};
    }

    static City nearest(double[] p) {
        return CITIES.stream().min(Comparator.comparingDouble(c -> distanceKm(p[0], p[1], c.lat(), c.lon()))).orElse(null);
    }

    static double distanceKm(double la1, double lo1, double la2, double lo2) {
        double a = pow(sin(toRadians(la2 - la1) / 2), 2) + cos(toRadians(la1)) * cos(toRadians(la2)) * pow(sin(toRadians(lo2 - lo1) / 2), 2);
        return 2 * 6371 * asin(min(1, sqrt(a)));
    }

    /** The lookup without GPS: coordinates or a city name in q if given, else the best-ranked city. */
    static City guess(String q) {
        if (q.matches("\\s*-?[\\d.]+\\s*,\\s*-?[\\d.]+\\s*")) return nearest(latLon(q));
        if (!q.isEmpty() && !q.matches("[\\d.:a-fA-F]+")) {
            String f = fold(q);
            for (City c : CITIES) if (fold(c.name()).startsWith(f)) return c;
        }
        return CITIES.stream().min(Comparator.comparingInt(City::rank)).orElse(null);
    }

    static Map<String, Object> location(City c, long now) {
        if (c == null) return null;
        Instant i = Instant.ofEpochSecond(now);
        boolean dst = c.zone().getRules().isDaylightSavings(i);
        ZoneOffsetTransition next = c.zone().getRules().nextTransition(i);
        City parent = city(c.parent());
        return o("Version", 1, "Key", c.key(), "Type", "City", "Rank", c.rank(),
                "LocalizedName", c.name(), "EnglishName", c.name(), "PrimaryPostalCode", "",
                "Country", o("ID", c.cc(), "LocalizedName", c.country(), "EnglishName", c.country()),
                "AdministrativeArea", o("ID", c.adminId(), "LocalizedName", c.admin(), "EnglishName", c.admin(), "Level", 1, "CountryID", c.cc()),
                "TimeZone", o("Code", TimeZone.getTimeZone(c.zone()).getDisplayName(dst, TimeZone.SHORT, Locale.US), "Name", c.zone().getId(),
                        "GmtOffset", c.zone().getRules().getOffset(i).getTotalSeconds() / 3600.0, "IsDaylightSaving", dst,
                        "NextOffsetChange", next == null ? null : next.getInstant().toString()),
                "GeoPosition", o("Latitude", c.lat(), "Longitude", c.lon(), "Elevation", both(c.elev(), LEN)),
                "IsAlias", false, "ParentCity", parent == null ? null : o("Key", parent.key(), "LocalizedName", parent.name(), "EnglishName", parent.name()),
                "SupplementalAdminAreas", List.of(), "DataSets", List.of("AirQualityCurrentConditions", "MinuteCast"));
    }

    // ---- the weather model ----

    /** The weather at one instant: everything below is sampled from here, so all answers agree. */
    static final class Wx {
        double t, feel, dew, wetBulb, rh, cloud, rate, prob, wind, dir, gust, pres, vis, ceil, el;
        int uv, icon;
        boolean day, thunder, fog;
        String ptype; // the precipitation type the temperature gives
    }

    static Wx wx(City c, long s) {
        Wx w = new Wx();
        int doy = Instant.ofEpochSecond(s).atZone(ZoneOffset.UTC).getDayOfYear();
        double alat = abs(c.lat()), dry = 0.2 * exp(-pow((alat - 25) / 8, 2));
        double clouds = 0.7 * noise(c, 1, s, 6 * H) + 0.3 * noise(c, 2, s, 5400);
        double wet = 0.6 * clouds + 0.4 * (0.7 * noise(c, 3, s, 3 * H) + 0.3 * noise(c, 4, s, 1500));
        double thr = 0.62 + dry;
        w.rate = wet > thr ? rnd((wet - thr) * 30, 2) : 0;
        w.prob = clamp(100 * (wet - thr + 0.2) / 0.28);
        w.cloud = clamp(100 * (1.6 * clouds - 0.3 - 1.5 * dry));
        if (w.rate > 0) w.cloud = max(w.cloud, 85);
        double season = cos(2 * PI * (doy - 200) / 365.0) * (c.lat() < 0 ? -1 : 1);
        double mean = 28 - 0.0062 * alat * alat + min(10, 0.18 * alat) * season - 0.0065 * c.elev() + (4 + 0.16 * alat) * (noise(c, 5, s, 40 * H) - 0.5);
        double solarH = ((s % 86400) / 3600.0 + c.lon() / 15 + 24) % 24;
        w.t = mean + (1.5 + 3 * (1 - w.cloud / 100)) * (1 + 2 * dry) * cos(2 * PI * (solarH - 15) / 24) - min(w.rate, 4) * 0.5;
        w.rh = clamp(45 + 35 * w.cloud / 100 + (w.rate > 0 ? 15 : 0) - 2.5 * (w.t - mean) - 80 * dry);
        w.rh = max(w.rh, 8);
        double g = log(w.rh / 100) + 17.62 * w.t / (243.12 + w.t);
        w.dew = 243.12 * g / (17.62 - g);
        w.wetBulb = w.t * atan(0.151977 * sqrt(w.rh + 8.313659)) + atan(w.t + w.rh) - atan(w.rh - 1.676331)
                + 0.00391838 * pow(w.rh, 1.5) * atan(0.023101 * w.rh) - 4.686035;
        w.el = sunElevation(c, s);
        w.day = w.el > -0.833;
        w.wind = 4 + 30 * pow(noise(c, 6, s, 8 * H), 1.7) + (w.day ? 4 : 0);
        w.dir = 360 * noise(c, 7, s, 30 * H);
        w.gust = w.wind * 1.4 + 4 + w.rate * 3;
        w.pres = 1015 + (0.45 - wet) * 45;
        w.fog = w.rate == 0 && w.rh >= 96 && w.wind < 14;
        w.vis = w.rate > 0 ? max(0.8, 16 - 2.5 * w.rate) : w.fog ? 0.4 : 16 - max(0, w.rh - 85) * 0.6;
        w.ceil = w.cloud < 3 ? 12000 : max(150, 300 + 9000 * (1 - w.cloud / 100) - w.rate * 150);
        w.uv = w.el <= 0 ? 0 : (int) round(12.5 * pow(sin(toRadians(w.el)), 2.4) * (1 - 0.75 * pow(w.cloud / 100, 3)) * (1 + c.elev() / 8000));
        w.ptype = w.t <= -0.5 ? "Snow" : w.t <= 0.5 ? "Ice" : w.t <= 2 ? "Mix" : "Rain";
        w.thunder = w.rate > 2.5 && w.t > 18;
        double f = w.t;
        if (w.t >= 26) f += (w.rh - 40) / 100 * (w.t - 26) * 1.5 + 1;
        f = min(f, windChill(w.t, w.wind));
        if (w.day && w.el > 0) f += (1 - w.cloud / 100) * sin(toRadians(w.el)) * 4;
        w.feel = f;
        w.icon = icon(w.day, w.cloud, w.rate, w.ptype, w.thunder, w.fog, w.t, w.wind);
        return w;
    }

    static double windChill(double t, double wind) {
        return t > 10 || wind <= 4.8 ? t : 13.12 + 0.6215 * t - 11.37 * pow(wind, 0.16) + 0.3965 * t * pow(wind, 0.16);
    }

    /** A smooth value in [0,1): pseudo-random per city key, channel and time cell, blended between cells. */
    static double noise(City c, int ch, double s, double scale) {
        double u = s / scale;
        long i = (long) floor(u);
        double f = u - i;
        f = f * f * (3 - 2 * f);
        return hash(c, ch, i) * (1 - f) + hash(c, ch, i + 1) * f;
    }

    static double hash(City c, int ch, long i) {
        long x = c.key().hashCode() * 0x9E3779B97F4A7C15L + ch * 0xBF58476D1CE4E5B9L + i * 0x94D049BB133111EBL;
        x ^= x >>> 31; x *= 0x7FB5D329728EA185L; x ^= x >>> 27; x *= 0x81DADEF4BC2DD44DL; x ^= x >>> 33;
        return (x >>> 11) * 0x1.0p-53;
    }

    static double decl(int doy) { return toRadians(23.44) * sin(2 * PI * (284 + doy) / 365.0); }

    /** Equation of time in minutes. */
    static double eot(int doy) {
        double b = 2 * PI * (doy - 81) / 364.0;
        return 9.87 * sin(2 * b) - 7.53 * cos(b) - 1.5 * sin(b);
    }

    static double sunElevation(City c, long s) {
        int doy = Instant.ofEpochSecond(s).atZone(ZoneOffset.UTC).getDayOfYear();
        double d = decl(doy), la = toRadians(c.lat());
        double ha = toRadians(15 * ((s % 86400) / 3600.0 + c.lon() / 15 + eot(doy) / 60 - 12));
        return toDegrees(asin(sin(la) * sin(d) + cos(la) * cos(d) * cos(ha)));
    }

    /** Solar noon, sunrise and sunset (epoch s) of a local date; rise/set -1 in polar night. */
    static long[] sun(City c, LocalDate d) {
        int doy = d.getDayOfYear();
        double dec = decl(doy), la = toRadians(c.lat());
        double noon = d.toEpochDay() * 86400.0 + (12 - c.lon() / 15 - eot(doy) / 60) * H;
        double cosH = (sin(toRadians(-0.833)) - sin(la) * sin(dec)) / (cos(la) * cos(dec));
        if (cosH > 1) return new long[]{round(noon), -1, -1};
        double hh = toDegrees(acos(max(-1, cosH))) / 15 * H;
        return new long[]{round(noon), round(noon - hh), round(noon + hh)};
    }

    static final double SYNODIC = 29.530588853;
    static final long NEW_MOON = 947182440L; // 2000-01-06 18:14 UTC

    static double moonAge(long s) { return ((((s - NEW_MOON) / 86400.0) % SYNODIC) + SYNODIC) % SYNODIC; }

    static String moonPhase(double age) {
        String[] n = {"New", "WaxingCrescent", "First", "WaxingGibbous", "Full", "WaningGibbous", "Last", "WaningCrescent", "New"};
        return n[(int) floor(age / SYNODIC * 8 + 0.5)];
    }

    static final String[] PHRASES = new String[45];
    static {
        String[] p = {"1 Sunny", "2 Mostly sunny", "3 Partly sunny", "4 Intermittent clouds", "5 Hazy sunshine", "6 Mostly cloudy",
                "7 Cloudy", "8 Dreary", "11 Fog", "12 Showers", "13 Mostly cloudy w/ showers", "14 Partly sunny w/ showers",
                "15 Thunderstorms", "16 Mostly cloudy w/ t-storms", "17 Partly sunny w/ t-storms", "18 Rain", "19 Flurries",
                "20 Mostly cloudy w/ flurries", "21 Partly sunny w/ flurries", "22 Snow", "23 Mostly cloudy w/ snow", "24 Ice",
                "25 Sleet", "26 Freezing rain", "29 Rain and snow", "30 Hot", "31 Cold", "32 Windy", "33 Clear", "34 Mostly clear",
                "35 Partly cloudy", "36 Intermittent clouds", "37 Hazy moonlight", "38 Mostly cloudy", "39 Partly cloudy w/ showers",
                "40 Mostly cloudy w/ showers", "41 Partly cloudy w/ t-storms", "42 Mostly cloudy w/ t-storms",
                "43 Mostly cloudy w/ flurries", "44 Mostly cloudy w/ snow"};
        for (String s : p) { int i = s.indexOf(' '); PHRASES[Integer.parseInt(s.substring(0, i))] = s.substring(i + 1); }
    }

    /** AccuWeather icon numbering (1-44) for the conditions. */
    static int icon(boolean day, double cloud, double rate, String type, boolean thunder, boolean fog, double t, double wind) {
        if (rate > 0) {
            if (thunder) return cloud >= 95 ? 15 : day ? (cloud >= 75 ? 16 : 17) : (cloud >= 75 ? 42 : 41);
            switch (type) {
                case "Snow": return rate > 1 ? (cloud >= 95 ? 22 : day ? 23 : 44) : (cloud >= 95 ? 19 : day ? (cloud >= 75 ? 20 : 21) : 43);
                case "Ice": return rate > 1 ? 26 : 24;
                case "Mix": return rate > 1 ? 29 : 25;
                default: return cloud >= 95 ? (rate > 1.5 ? 18 : 12) : day ? (cloud >= 75 ? 13 : 14) : (cloud >= 75 ? 40 : 39);
            }
        }
        if (fog) return 11;
        if (wind > 50) return 32;
        if (day && t >= 35 && cloud < 40) return 30;
        if (t <= -18) return 31;
        int[] d = {1, 2, 3, 4, 6, 7, 8}, n = {33, 34, 35, 36, 38, 7, 8};
        double[] lim = {10, 30, 50, 70, 85, 95, 101};
        int i = 0;
        while (cloud >= lim[i]) i++;
        return day ? d[i] : n[i];
    }

    static String intensity(double rate) { return rate <= 0 ? null : rate < 1 ? "Light" : rate < 4 ? "Moderate" : "Heavy"; }

    static String uvText(int uv) { return uv <= 2 ? "Low" : uv <= 5 ? "Moderate" : uv <= 7 ? "High" : uv <= 10 ? "Very High" : "Extreme"; }

    static int thunderProb(Wx w) { return w.t > 18 ? (int) clamp((w.prob - 40) * 0.9) : 0; }

    static Map<String, Object> direction(double deg) {
        String[] n = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        String s = n[(int) round(((deg % 360) + 360) % 360 / 22.5) % 16];
        return o("Degrees", (int) round(deg) % 360, "Localized", s, "English", s);
    }

    // ---- current conditions ----

    static Map<String, Object> current(City c, long now) {
        long s = now - now % 600;
        Wx w = wx(c, s), ago3 = wx(c, s - 3 * H), ago24 = null;
        double precip = 0, lo = w.t, hi = w.t;
        Map<String, Object> precips = new LinkedHashMap<>(), temps = new LinkedHashMap<>();
        for (int h = 1; h <= 24; h++) {
            Wx p = wx(c, s - (long) h * H);
            precip += p.rate;
            lo = min(lo, p.t);
            hi = max(hi, p.t);
            if (h == 1) precips.put("PastHour", both(precip, MM));
            if (h == 3 || h == 6 || h == 9 || h == 12 || h == 18 || h == 24) precips.put("Past" + h + "Hours", both(precip, MM));
            if (h == 6 || h == 12 || h == 24) temps.put("Past" + h + "HourRange", o("Minimum", both(lo, TEMP), "Maximum", both(hi, TEMP)));
            if (h == 24) ago24 = p;
        }
        precips.put("Precipitation", both(w.rate, MM));
        double tend = w.pres - ago3.pres;
        return o("LocalObservationDateTime", iso(c, s), "EpochTime", s, "WeatherText", PHRASES[w.icon], "WeatherIcon", w.icon,
                "HasPrecipitation", w.rate > 0, "PrecipitationType", w.rate > 0 ? w.ptype : null, "IsDayTime", w.day,
                "Temperature", both(w.t, TEMP), "RealFeelTemperature", both(w.feel, TEMP),
                "RealFeelTemperatureShade", both(w.feel - (w.day ? (1 - w.cloud / 100) * 3 : 0), TEMP),
                "RelativeHumidity", (int) round(w.rh), "IndoorRelativeHumidity", (int) round(clamp(w.rh * 0.8)),
                "DewPoint", both(w.dew, TEMP), "WetBulbTemperature", both(w.wetBulb, TEMP),
                "Wind", o("Direction", direction(w.dir), "Speed", both(w.wind, SPEED)), "WindGust", o("Speed", both(w.gust, SPEED)),
                "UVIndex", w.uv, "UVIndexText", uvText(w.uv), "Visibility", both(w.vis, DIST), "ObstructionsToVisibility", w.fog ? "F" : "",
                "CloudCover", (int) round(w.cloud), "Ceiling", both(w.ceil, LEN), "Pressure", both(w.pres, PRES),
                "PressureTendency", o("LocalizedText", tend > 1 ? "Rising" : tend < -1 ? "Falling" : "Steady", "Code", tend > 1 ? "R" : tend < -1 ? "F" : "S"),
                "Past24HourTemperatureDeparture", both(w.t - ago24.t, DTEMP), "ApparentTemperature", both(w.feel, TEMP),
                "WindChillTemperature", both(windChill(w.t, w.wind), TEMP), "PrecipitationProbability", (int) round(w.prob),
                "Precip1hr", precips.get("PastHour"), "PrecipitationSummary", precips, "TemperatureSummary", temps);
    }

    // ---- hourly ----

    static List<Object> hourly(City c, int n, boolean m, long now) {
        long h0 = Instant.ofEpochSecond(now).atZone(c.zone()).truncatedTo(ChronoUnit.HOURS).toEpochSecond();
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            long s = h0 + (long) i * H;
            Wx w = wx(c, s);
            int p = (int) round(w.prob);
            out.add(o("DateTime", iso(c, s), "EpochDateTime", s, "WeatherIcon", w.icon, "IconPhrase", PHRASES[w.icon],
                    "HasPrecipitation", w.rate > 0, "PrecipitationType", w.rate > 0 ? w.ptype : null, "PrecipitationIntensity", intensity(w.rate),
                    "IsDaylight", w.day, "Temperature", val(w.t, TEMP, m), "RealFeelTemperature", val(w.feel, TEMP, m),
                    "WetBulbTemperature", val(w.wetBulb, TEMP, m), "DewPoint", val(w.dew, TEMP, m),
                    "Wind", o("Speed", val(w.wind, SPEED, m), "Direction", direction(w.dir)), "WindGust", o("Speed", val(w.gust, SPEED, m)),
                    "RelativeHumidity", (int) round(w.rh), "IndoorRelativeHumidity", (int) round(clamp(w.rh * 0.8)),
                    "Visibility", val(w.vis, DIST, m), "Ceiling", val(w.ceil, LEN, m), "UVIndex", w.uv, "UVIndexText", uvText(w.uv),
                    "PrecipitationProbability", p, "ThunderstormProbability", thunderProb(w),
                    "RainProbability", w.ptype.equals("Rain") || w.ptype.equals("Mix") ? p : 0,
                    "SnowProbability", w.ptype.equals("Snow") || w.ptype.equals("Mix") ? p : 0, "IceProbability", w.ptype.equals("Ice") ? p : 0,
                    "TotalLiquid", val(w.rate, MM, m), "Rain", val(amount(w, "Rain"), MM, m), "Snow", val(amount(w, "Snow"), CM, m),
                    "Ice", val(amount(w, "Ice"), MM, m), "CloudCover", (int) round(w.cloud)));
        }
        return out;
    }

    /** Precipitation of one hour as that type (mm; snow in cm at 10:1; a mix is half rain, half snow). */
    static double amount(Wx w, String type) {
        return w.ptype.equals(type) ? w.rate : w.ptype.equals("Mix") && !type.equals("Ice") ? w.rate / 2 : 0;
    }

    // ---- daily ----

    static Map<String, Object> daily(City c, int n, boolean m, long now) {
        LocalDate today = LocalDate.ofInstant(Instant.ofEpochSecond(now), c.zone());
        List<Object> days = new ArrayList<>();
        String headline = null, category = "";
        long headlineDay = 0;
        for (int i = 0; i < n; i++) {
            LocalDate d = today.plusDays(i);
            long d0 = d.atStartOfDay(c.zone()).toEpochSecond();
            Wx[] hs = new Wx[31];
            double lo = 99, hi = -99, flo = 99, fhi = -99, sunHours = 0;
            int uv = 0;
            for (int h = 0; h < 31; h++) {
                Wx w = hs[h] = wx(c, d0 + (long) h * H);
                if (h >= 24) continue;
                lo = min(lo, w.t); hi = max(hi, w.t); flo = min(flo, w.feel); fhi = max(fhi, w.feel);
                uv = max(uv, w.uv);
                if (w.day) sunHours += 1 - w.cloud / 100;
            }
            long[] sun = sun(c, d);
            double age = moonAge(sun[0]);
            long transit = sun[0] + round(age / SYNODIC * 24.84 * H), rise = -1;
            for (int k = -1; k <= 1; k++) {
                long r = transit - round(6.21 * H) + round(k * 24.84 * H);
                if (r >= d0 && r < d0 + 24 * H) rise = r;
            }
            Map<String, Object> day = half(c, hs, 7, 19, true, m), night = half(c, hs, 19, 31, false, m);
            long date = d0 + 7 * H;
            if (headline == null && (boolean) day.get("HasPrecipitation") && i < 7) {
                String type = (String) day.get("PrecipitationType");
                category = type.toLowerCase(Locale.ROOT);
                headline = (i == 0 ? "Expect " + ((String) day.get("IconPhrase")).toLowerCase(Locale.ROOT) + " today"
                        : type + " " + d.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US));
                headlineDay = date;
            }
            days.add(o("Date", iso(c, date), "EpochDate", date,
                    "Sun", o("Rise", iso(c, sun[1]), "EpochRise", sun[1] < 0 ? null : sun[1], "Set", iso(c, sun[2]), "EpochSet", sun[2] < 0 ? null : sun[2]),
                    "Moon", o("Rise", iso(c, rise), "EpochRise", rise < 0 ? null : rise, "Set", iso(c, rise < 0 ? -1 : rise + round(12.42 * H)),
                            "EpochSet", rise < 0 ? null : rise + round(12.42 * H), "Phase", moonPhase(age), "Age", (int) age),
                    "Temperature", o("Minimum", val(lo, TEMP, m), "Maximum", val(hi, TEMP, m)),
                    "RealFeelTemperature", o("Minimum", val(flo, TEMP, m), "Maximum", val(fhi, TEMP, m)),
                    "RealFeelTemperatureShade", o("Minimum", val(flo, TEMP, m), "Maximum", val(fhi - 2, TEMP, m)),
                    "HoursOfSun", rnd(sunHours, 1), "AirAndPollen", List.of(
                            o("Name", "UVIndex", "Value", uv, "Category", uvText(uv), "CategoryValue", uv <= 2 ? 1 : uv <= 5 ? 2 : uv <= 7 ? 3 : uv <= 10 ? 4 : 5)),
                    "Day", day, "Night", night, "Sources", List.of("AccuWeather")));
        }
        if (headline == null) {
            DayOfWeek last = today.plusDays(min(n, 7) - 1).getDayOfWeek();
            headline = "No rain expected through " + last.getDisplayName(TextStyle.FULL, Locale.US);
            headlineDay = today.atStartOfDay(c.zone()).toEpochSecond() + 7 * H;
        }
        return o("Headline", o("EffectiveDate", iso(c, headlineDay), "EffectiveEpochDate", headlineDay, "Severity", category.isEmpty() ? 7 : 5,
                "Text", headline, "Category", category, "EndDate", null, "EndEpochDate", null), "DailyForecasts", days);
    }

    /** The Day (7-19 h) or Night (19-7 h) half of a day, aggregated from its hours. */
    static Map<String, Object> half(City c, Wx[] hs, int from, int to, boolean dayHalf, boolean m) {
        int n = to - from, hoursP = 0, fogs = 0, tp = 0;
        double cloud = 0, t = 0, wind = 0, gust = 0, x = 0, y = 0, prob = 0, maxRate = 0, rain = 0, snow = 0, ice = 0, liquid = 0, rhMin = 100, rhMax = 0, rh = 0;
        boolean thunder = false;
        Wx wettest = hs[from];
        for (int h = from; h < to; h++) {
            Wx w = hs[h];
            cloud += w.cloud; t += w.t; wind += w.wind; gust = max(gust, w.gust); rh += w.rh;
            rhMin = min(rhMin, w.rh); rhMax = max(rhMax, w.rh);
            x += cos(toRadians(w.dir)); y += sin(toRadians(w.dir));
            prob = max(prob, w.prob); tp = max(tp, thunderProb(w));
            liquid += w.rate; rain += amount(w, "Rain"); snow += amount(w, "Snow"); ice += amount(w, "Ice");
            if (w.rate > 0) hoursP++;
            if (w.fog) fogs++;
            thunder |= w.thunder;
            if (w.rate > maxRate) { maxRate = w.rate; wettest = w; }
        }
        String type = maxRate > 0 ? wettest.ptype : null;
        int icon = icon(dayHalf, cloud / n, maxRate, wettest.ptype, thunder, fogs > n / 3, t / n, wind / n);
        int p = (int) round(prob);
        String phrase = PHRASES[icon], windy = wind / n > 25 ? " and breezy" : "";
        String lng = phrase + windy + (type == null && p >= 25 ? "; " + p + "% chance of precipitation" : "")
                + (type != null ? "; " + hoursP + " hour" + (hoursP == 1 ? "" : "s") + " of " + type.toLowerCase(Locale.ROOT) : "");
        double dir = (toDegrees(atan2(y, x)) + 360) % 360;
        return o("Icon", icon, "IconPhrase", phrase, "HasPrecipitation", type != null, "PrecipitationType", type, "PrecipitationIntensity", intensity(maxRate),
                "ShortPhrase", phrase + windy, "LongPhrase", lng, "PrecipitationProbability", p, "ThunderstormProbability", tp,
                "RainProbability", rain > 0 || hs[from].ptype.equals("Rain") ? p : 0, "SnowProbability", snow > 0 || hs[from].ptype.equals("Snow") ? p : 0,
                "IceProbability", ice > 0 || hs[from].ptype.equals("Ice") ? p : 0,
                "Wind", o("Speed", val(wind / n, SPEED, m), "Direction", direction(dir)), "WindGust", o("Speed", val(gust, SPEED, m), "Direction", direction(dir)),
                "TotalLiquid", val(liquid, MM, m), "Rain", val(rain, MM, m), "Snow", val(snow, CM, m), "Ice", val(ice, MM, m),
                "HoursOfPrecipitation", (double) hoursP, "HoursOfRain", rain > 0 ? (double) hoursP : 0.0,
                "CloudCover", (int) round(cloud / n), "RelativeHumidity", o("Minimum", (int) round(rhMin), "Maximum", (int) round(rhMax), "Average", (int) round(rh / n)));
    }

    // ---- minute cast ----

    static Map<String, Object> minute(City c, long now) {
        if (c == null) return null;
        long s0 = now - now % 60;
        List<Object> intervals = new ArrayList<>(), summaries = new ArrayList<>();
        Wx[] ws = new Wx[120];
        for (int i = 0; i < 120; i++) {
            Wx w = ws[i] = wx(c, s0 + 60L * i);
            double dbz = w.rate > 0 ? max(5, 10 * log10(200 * pow(w.rate, 1.6))) : 0;
            String hex = color(w, dbz);
            intervals.add(o("StartDateTime", iso(c, s0 + 60L * i), "StartEpochDateTime", s0 + 60L * i, "Minute", i, "Dbz", rnd(dbz, 1),
                    "ShortPhrase", w.rate > 0 ? intensity(w.rate) + " " + w.ptype.toLowerCase(Locale.ROOT) : "No precipitation",
                    "Threshold", w.rate > 0 ? intensity(w.rate).toUpperCase(Locale.ROOT) : null,
                    "Color", rgb(hex), "SimplifiedColor", rgb(w.rate > 0 ? color(w, 20) : "#000000"),
                    "PrecipitationType", w.rate > 0 ? w.ptype : null, "IconCode", w.icon, "CloudCover", (int) round(w.cloud),
                    "LightningRate", w.thunder ? (int) round(w.rate * 2) : 0));
        }
        // Summaries: runs of the same state (dry, or one precipitation type).
        int start = 0;
        for (int i = 1; i <= 120; i++) {
            if (i < 120 && state(ws[i]).equals(state(ws[start]))) continue;
            String st = state(ws[start]);
            String text = st.isEmpty() ? (i == 120 ? "No precipitation for at least {0} min" : "No precipitation for {0} min")
                    : (i == 120 ? st + " for at least {0} min" : st + " ending in {0} min");
            summaries.add(o("StartMinute", start, "EndMinute", i - 1, "CountMinute", i - start, "MinuteText", text,
                    "MinutesText", text, "Type", st.isEmpty() ? null : st.toUpperCase(Locale.ROOT), "TypeId", typeId(st),
                    "WidgetPhrase", text.replace("{0}", "" + (i - start)), "ShortPhrase", text.replace("{0}", "" + (i - start)),
                    "BriefPhrase", text.replace("{0}", "" + (i - start)), "LongPhrase", text.replace("{0}", "" + (i - start)), "IconCode", ws[start].icon));
            start = i;
        }
        int change = 1;
        while (change < 120 && state(ws[change]).equals(state(ws[0]))) change++;
        String now0 = state(ws[0]), phrase;
        int sumIcon = ws[0].icon;
        String type = now0;
        if (change == 120) phrase = now0.isEmpty() ? "No precipitation for at least 120 min" : now0 + " for at least 120 min";
        else if (!now0.isEmpty()) phrase = now0 + " ending in " + change + " min";
        else {
            Wx w = ws[change];
            type = state(w);
            sumIcon = w.icon;
            phrase = intensity(w.rate) + " " + type.toLowerCase(Locale.ROOT) + " starting in " + change + " min";
        }
        return o("Summary", o("Phrase", phrase, "Phrase_60", phrase, "Type", type.isEmpty() ? null : type.toUpperCase(Locale.ROOT),
                "TypeId", typeId(type), "IconCode", sumIcon), "Summaries", summaries, "Intervals", intervals);
    }

    private static String state(Wx w) { return w.rate > 0 ? w.ptype : ""; }

    private static int typeId(String type) { return List.of("", "Rain", "Snow", "Ice", "Mix").indexOf(type); }

    private static String color(Wx w, double dbz) {
        if (w.rate <= 0) return "#000000";
        int level = (int) clamp((dbz - 5) / 10, 0, 4);
        String[][] pal = {{"#9EF08F", "#3FD52B", "#1B9E0E", "#F5E30E", "#E0301E"}, {"#C6E2FF", "#8DB9F2", "#4A8CE6", "#1D5FC4", "#0C3A8C"},
                {"#FBC4E4", "#F58ED0", "#E75BB5", "#C72C8F", "#8E1463"}, {"#E4C7FF", "#C79BF2", "#A66FE0", "#8244C4", "#5B2594"}};
        return pal[typeId(w.ptype) - 1][level];
    }

    private static Map<String, Object> rgb(String hex) {
        int v = Integer.parseInt(hex.substring(1), 16);
        return o("Red", v >> 16, "Green", (v >> 8) & 255, "Blue", v & 255, "Hex", hex);
    }

    // ---- air quality (Plume-style index and pollutant concentrations in µg/m³) ----

    static Map<String, Object> airQuality(City c, long now) {
        long s = now - now % H;
        Wx w = wx(c, s);
        double base = 4 + 70 * pow(hash(c, 11, 0), 2); // the city's usual PM2.5
        double f = (0.6 + 0.8 * noise(c, 12, s, 10 * H)) * (1 - min(w.rate, 4) / 8) * (1.2 - min(w.wind, 40) / 60);
        double pm25 = base * f, no2 = 8 + base * 0.6 * f;
        double[] v = {pm25, pm25 * (1.6 + 0.6 * hash(c, 13, 0)), 2 + base * 0.15 * f, no2,
                max(5, 30 + max(0, w.el) * 1.2 + (w.t - 15) * 1.5), 200 + base * 8 * f, 2 + base * 0.1 * f, no2 * 0.3};
        String[] types = {"PM2_5", "PM10", "SO2", "NO2", "O3", "CO", "NH3", "NO"};
        double[] idx = {epa(pm25), v[1] * 0.6, v[2] * 0.5, v[3] * 0.6, v[4] * 0.5, v[5] / 100, v[6] * 0.2, v[7] * 0.3};
        List<Object> pollutants = new ArrayList<>();
        int top = 0;
        for (int i = 0; i < v.length; i++) {
            if (idx[i] > idx[top]) top = i;
            pollutants.add(o("type", types[i], "name", types[i].replace('_', '.'), "plumeLabsIndex", rnd(idx[i], 1),
                    "concentration", o("value", rnd(v[i], 1), "unit", "µg/m³", "unitType", 33)));
        }
        String[] cat = {"Excellent", "Fair", "Poor", "Unhealthy", "Very Unhealthy", "Dangerous"};
        String[] hex = {"#00E838", "#FFDA00", "#FF8C00", "#FF2A00", "#B2003E", "#7A0000"};
        int k = idx[top] < 20 ? 0 : idx[top] < 50 ? 1 : idx[top] < 100 ? 2 : idx[top] < 150 ? 3 : idx[top] < 250 ? 4 : 5;
        return o("date", iso(c, s), "epochDate", s, "overallPlumeLabsIndex", rnd(idx[top], 1), "dominantPollutant", types[top],
                "category", cat[k], "categoryColor", hex[k], "hazardStatement", k < 2 ? "The air quality is ideal for most individuals." :
                        "Sensitive groups should limit prolonged time outdoors.", "pollutants", pollutants);
    }

    /** US EPA index of a PM2.5 concentration. */
    static double epa(double pm) {
        double[] c = {0, 12, 35.4, 55.4, 150.4, 250.4, 500}, a = {0, 50, 100, 150, 200, 300, 500};
        int i = 1;
        while (i < 6 && pm > c[i]) i++;
        return a[i - 1] + (min(pm, 500) - c[i - 1]) * (a[i] - a[i - 1]) / (c[i] - c[i - 1]);
    }

    // ---- indices ----

    /** ID, group, name, the activity or risk it rates; risks (group 3) rate from low to extreme. */
    static final Object[][] INDICES = {{1, 1, "Running Forecast", "running"}, {3, 1, "Hiking Forecast", "hiking"},
            {4, 1, "Bicycling Forecast", "bicycling"}, {5, 1, "Golf Weather Forecast", "golf"}, {6, 1, "Tennis Forecast", "tennis"},
            {9, 1, "Kite Flying Forecast", "kite flying"}, {12, 1, "Stargazing Forecast", "stargazing"},
            {10, 2, "Beach & Pool Forecast", "the beach and pool"}, {11, 2, "Sailing Forecast", "sailing"}, {13, 2, "Fishing Forecast", "fishing"},
            {20, 2, "Lawn Mowing Forecast", "mowing the lawn"}, {25, 2, "Driving Travel Index", "driving"},
            {21, 3, "Arthritis Pain Forecast", "arthritis pain"}, {30, 3, "Sinus Headache Forecast", "sinus headaches"},
            {26, 3, "Common Cold Forecast", "catching a cold"}, {27, 3, "Flu Forecast", "the flu"}, {17, 3, "Mosquito Activity Forecast", "mosquito bites"},
            {18, 3, "Dust & Dander Forecast", "dust and dander"}};

    static List<Object> indices(City c, String id, boolean group, long now) {
        LocalDate d = LocalDate.ofInstant(Instant.ofEpochSecond(now), c.zone());
        long s = d.atStartOfDay(c.zone()).toEpochSecond() + 7 * H;
        Wx w = wx(c, s + 6 * H), night = wx(c, s + 16 * H);
        double prob = max(w.prob, wx(c, s + 3 * H).prob), pr = abs(w.pres - 1013);
        int g = 0;
        for (Object[] x : INDICES) if (id != null && !group && x[0].toString().equals(id)) g = (int) x[1];
        if (group && id != null) g = Integer.parseInt(id);
        List<Object> out = new ArrayList<>();
        for (Object[] x : INDICES) {
            int xid = (int) x[0];
            if (id != null && (int) x[1] != g) continue;
            double dry = 1 - prob / 130, v = 10 * switch (xid) {
                case 1 -> comfort(w.t, 12, 10) * dry * calm(w.wind, 30);
                case 3 -> comfort(w.t, 16, 10) * dry;
                case 4 -> comfort(w.t, 18, 10) * dry * calm(w.wind, 25);
                case 5 -> comfort(w.t, 22, 9) * dry * calm(w.wind, 30);
                case 6 -> comfort(w.t, 21, 9) * dry * calm(w.wind, 25);
                case 9 -> comfort(w.wind, 25, 12) * dry;
                case 12 -> (1 - night.cloud / 100) * (1 - night.prob / 150);
                case 10 -> comfort(w.t, 30, 7) * (1 - w.cloud / 200) * dry;
                case 11 -> comfort(w.wind, 20, 10) * dry;
                case 13 -> comfort(w.t, 18, 12) * max(0, 1 - pr / 40) * (1 - prob / 200);
                case 20 -> comfort(w.t, 20, 10) * (1 - prob / 100) * (w.rh < 80 ? 1 : 0.7);
                case 25 -> (1 - prob / 150) * w.vis / 16 * (w.t < 1 && prob > 50 ? 0.4 : 1);
                case 21 -> clamp(w.rh / 200 + (20 - w.t) / 40 + pr / 60, 0, 1);
                case 30 -> clamp(pr / 40 + w.rh / 400, 0, 1);
                case 26 -> clamp((15 - w.t) / 25 + w.rh / 250, 0, 1);
                case 27 -> clamp((10 - w.t) / 20 + (1 - w.rh / 100) * 0.3, 0, 1);
                case 17 -> comfort(w.t, 28, 7) * w.rh / 100;
                default -> clamp((1 - w.rh / 100) * 0.7 + w.wind / 80, 0, 1);
            };
            boolean risk = (int) x[1] == 3;
            int k = min(4, (int) (v / 2));
            String category = (risk ? new String[]{"Low", "Moderate", "High", "Very High", "Extreme"} : new String[]{"Poor", "Fair", "Good", "Very Good", "Excellent"})[k];
            String text = risk ? "The risk of " + x[3] + " is " + category.toLowerCase(Locale.ROOT)
                    : "Weather conditions for " + x[3] + " are " + category.toLowerCase(Locale.ROOT);
            Map<String, Object> item = o("Name", x[2], "ID", xid, "Ascending", !risk, "LocalDateTime", iso(c, s), "EpochDateTime", s,
                    "Value", rnd(v, 1), "Category", category, "CategoryValue", k + 1, "Text", text);
            if (id != null && !group && x[0].toString().equals(id)) out.add(0, item); else out.add(item);
        }
        return out.isEmpty() ? null : out;
    }

    static double comfort(double v, double ideal, double width) { return exp(-pow((v - ideal) / width, 2)); }

    static double calm(double wind, double limit) { return wind < limit ? 1 : max(0.2, 1 - (wind - limit) / 30); }

    // ---- units and JSON ----

    static final int TEMP = 0, SPEED = 1, DIST = 2, LEN = 3, PRES = 4, MM = 5, CM = 6, DTEMP = 7;
    static final String[] M_UNIT = {"C", "km/h", "km", "m", "mb", "mm", "cm", "C"}, I_UNIT = {"F", "mi/h", "mi", "ft", "inHg", "in", "in", "F"};
    static final int[] M_TYPE = {17, 7, 6, 5, 14, 3, 4, 17}, I_TYPE = {18, 9, 2, 0, 12, 1, 1, 18};

    static double imperial(double v, int k) {
        return switch (k) {
            case TEMP -> v * 1.8 + 32;
            case DTEMP -> v * 1.8;
            case SPEED, DIST -> v / 1.609344;
            case LEN -> v * 3.28084;
            case PRES -> v * 0.02953;
            case MM -> v / 25.4;
            default -> v / 2.54;
        };
    }

    static Map<String, Object> val(double v, int k, boolean metric) {
        if (metric) return o("Value", rnd(v, k == MM || k == CM ? 2 : 1), "Unit", M_UNIT[k], "UnitType", M_TYPE[k]);
        return o("Value", rnd(imperial(v, k), k == PRES || k == MM || k == CM ? 2 : k == LEN ? 0 : 1), "Unit", I_UNIT[k], "UnitType", I_TYPE[k]);
    }

    static Map<String, Object> both(double v, int k) { return o("Metric", val(v, k, true), "Imperial", val(v, k, false)); }

    static double rnd(double v, int digits) { double f = pow(10, digits); return round(v * f) / f; }

    static double clamp(double v) { return clamp(v, 0, 100); }

    static double clamp(double v, double lo, double hi) { return max(lo, min(hi, v)); }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    /** ISO date-time with the city's offset; null for the -1 "none" marker. */
    static String iso(City c, long s) { return s < 0 ? null : ZonedDateTime.ofInstant(Instant.ofEpochSecond(s), c.zone()).format(ISO); }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof String s) {
            b.append('"');
            for (char ch : s.toCharArray()) {
                if (ch == '"' || ch == '\\') b.append('\\').append(ch);
                else if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch));
                else b.append(ch);
            }
            b.append('"');
        } else if (v instanceof Double d) {
            b.append(d.isNaN() || d.isInfinite() ? "null" : d == rint(d) && abs(d) < 1e15 ? (long) (double) d + ".0" : d.toString());
        } else if (v instanceof Map<?, ?> map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getValue() == null) continue; // left out: Android's optString reads a JSON null as "null"
                b.append(sep);
                write(b, e.getKey().toString());
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection<?> list) {
            b.append('[');
            String sep = "";
            for (Object e : list) { b.append(sep); write(b, e); sep = ","; }
            b.append(']');
        } else {
            b.append(v);
        }
    }
}
