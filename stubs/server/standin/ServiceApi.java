/*
 * Stand-in for the user, complaint/advice, department and lost-and-found services of
 * api.transit-info.example (util/ServerURL's IP_URL), the release service of
 * manage.transit-info.example, the app download server at the fixed IP 203.0.113.10:10503, the
 * bus host's line!getLine.action (a line check, or the reset screen's login) and the app's H5
 * service page (base/ServerURL's IP_appH5Manager). It starts from stubs/data/standin/services.json
 * (found items' pictures: lost.jpg, the page: apph5.html); users who register and what is
 * submitted are kept in memory while the server runs.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServiceApi {
    private static final String API = "api.transit-info.example/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class User {
        String userId, username, email, password;
    }

    /** A complaint (type "1") or an advice (type "2"). */
    static class AdviceComplaint {
        String id, type, source, title, unit, content, phone, contact, schema, publishTime,
                acceptStatus, acceptTime, acceptResult, remark;
    }

    static class Dept {
        String uuid, deptName;

        Dept(String uuid, String deptName) {
            this.uuid = uuid;
            this.deptName = deptName;
        }
    }

    static class Lost {
        String uuid, deptUuid, title, content, pickAddress, pickTime, contact, phone, isReceive,
                receiveTime, pointAdress;
        int hasImage;
    }

    /** A release of the app, as the update check answers it. */
    public static class Release {
        public String version, description, link;
    }

    static class Data {
        List<User> users;
        List<AdviceComplaint> adviceComplaints;
        List<Dept> depts;
        List<Lost> lost;
        List<Release> releases;
        /** "host/path" -> size in bytes of the file served there. */
        Map<String, Integer> files;
    }

    private static Data data;

    static synchronized Data data() {
        if (data == null) {
            try (Reader r = new InputStreamReader(
                    ServiceApi.class.getResourceAsStream("/standin/services.json"), StandardCharsets.UTF_8)) {
                data = GSON.fromJson(r, Data.class);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** The releases the update check chooses from (a test may add or remove one). */
    public static List<Release> releases() {
        return data().releases;
    }

    static void register(StandInServer s) {
        s.route(API + "user/register", ServiceApi::register);
        s.route(API + "user/login", ServiceApi::login);
        s.route(API + "adviceComplaint/getList.do", ServiceApi::adviceList);
        s.route(API + "adviceComplaint/addInfo.do", ServiceApi::adviceAdd);
        s.route(API + "adviceComplaint/getInfo.do", ServiceApi::adviceInfo);
        s.route(API + "dept/getDeptList", ServiceApi::deptList);
        s.route(API + "lost/getListByCompany.do", ServiceApi::lostList);
        s.route(API + "image/", ServiceApi::lostPicture);
        s.route("manage.transit-info.example/admin/getNewApp.htm", ServiceApi::newestRelease);
        s.route("wifibus.example/WifiBusInterface/transfer/line!getLine.action", ServiceApi::line);
        s.route("app.transit.example/APPH5Manager/", ServiceApi::servicePage);
        for (Map.Entry<String, Integer> file : data().files.entrySet()) {
            s.route(file.getKey(), req -> file(req, file.getValue()));
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        out.put(key, value);
        return out;
    }

    /** username, email, password: stored unless the name is taken. */
    private static void register(StandInServer.Request req) throws IOException {
        String name = req.param("username"), email = req.param("email"), password = req.param("password");
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        synchronized (ServiceApi.class) {
            if (blank(name) || blank(email) || blank(password)) {
                out.put("status", "fail");
                out.put("msg", "注册信息不完整");
            } else if (user(name) != null) {
                out.put("status", "fail");
                out.put("msg", "用户名已存在");
            } else {
                User u = new User();
                u.userId = String.valueOf(1001 + data().users.size());
                u.username = name;
                u.email = email;
                u.password = password;
                data().users.add(u);
                out.put("status", "success");
                out.put("msg", "注册成功");
            }
        }
        req.json(GSON.toJson(out));
    }

    private static synchronized User user(String name) {
        for (User u : data().users) {
            if (u.username.equals(name)) {
                return u;
            }
        }
        return null;
    }

    /** username, password checked against the users; success gives the user id and a session cookie. */
    private static void login(StandInServer.Request req) throws IOException {
        User u = user(req.param("username"));
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        if (u != null && u.password.equals(req.param("password"))) {
            out.put("status", "success");
            out.put("msg", "登录成功");
            out.put("results", u.userId);
            req.exchange.getResponseHeaders().add("Set-Cookie",
                    "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "") + "; Path=/");
        } else {
            out.put("status", "fail");
            out.put("msg", "用户名或密码错误");
        }
        req.json(GSON.toJson(out));
    }

    /** type ("1" complaints, "2" advice), optional title (part of it): newest first. */
    private static void adviceList(StandInServer.Request req) throws IOException {
        String type = req.param("type"), title = req.param("title");
        List<AdviceComplaint> out = new ArrayList<AdviceComplaint>();
        synchronized (ServiceApi.class) {
            for (AdviceComplaint a : data().adviceComplaints) {
                if ((type == null || type.equals(a.type)) && (blank(title) || a.title.contains(title))) {
                    out.add(a);
                }
            }
        }
        out.sort(Comparator.comparing((AdviceComplaint a) -> a.publishTime).reversed());
        Map<String, Object> answer = answer("error", "0");
        answer.put("results", out);
        req.json(GSON.toJson(answer));
    }

    /** A new complaint or advice, published now and not yet accepted; title, content and phone are needed. */
    private static void adviceAdd(StandInServer.Request req) throws IOException {
        if (blank(req.param("title")) || blank(req.param("content")) || blank(req.param("phone"))) {
            Map<String, Object> out = answer("error", "1");
            out.put("msg", "主题、内容和电话不能为空");
            req.json(GSON.toJson(out));
            return;
        }
        AdviceComplaint a = new AdviceComplaint();
        a.type = req.param("type");
        a.source = req.param("source");
        a.title = req.param("title");
        a.unit = req.param("unit");
        a.content = req.param("content");
        a.phone = req.param("phone");
        a.contact = req.param("contact");
        a.schema = req.param("schema");
        a.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        a.acceptStatus = "0";
        a.acceptTime = "";
        a.acceptResult = "";
        a.remark = "";
        synchronized (ServiceApi.class) {
            a.id = String.valueOf(data().adviceComplaints.size() + 1);
            data().adviceComplaints.add(a);
        }
        req.json(GSON.toJson(answer("error", "0")));
    }

    /** id: that complaint or advice. */
    private static void adviceInfo(StandInServer.Request req) throws IOException {
        String id = req.param("id");
        synchronized (ServiceApi.class) {
            for (AdviceComplaint a : data().adviceComplaints) {
                if (a.id.equals(id)) {
                    Map<String, Object> out = answer("error", "0");
                    out.put("results", a);
                    req.json(GSON.toJson(out));
                    return;
                }
            }
        }
        Map<String, Object> out = answer("error", "1");
        out.put("msg", "没有找到该信息");
        req.json(GSON.toJson(out));
    }

    /** The departments, after an "all" entry with an empty uuid. */
    private static void deptList(StandInServer.Request req) throws IOException {
        List<Dept> out = new ArrayList<Dept>();
        out.add(new Dept("", "全部"));
        out.addAll(data().depts);
        Map<String, Object> answer = answer("error", "0");
        answer.put("results", out);
        req.json(GSON.toJson(answer));
    }

    /** deptUuid (empty or absent: all), title (part of it), page and rows (1 and 8 when absent): newest first. */
    private static void lostList(StandInServer.Request req) throws IOException {
        String dept = req.param("deptUuid"), title = req.param("title");
        int page = blank(req.param("page")) ? 1 : Integer.parseInt(req.param("page"));
        int rows = blank(req.param("rows")) ? 8 : Integer.parseInt(req.param("rows"));
        List<Lost> found = new ArrayList<Lost>();
        for (Lost l : data().lost) {
            if ((blank(dept) || dept.equals(l.deptUuid)) && (blank(title) || l.title.contains(title.trim()))) {
                found.add(l);
            }
        }
        found.sort(Comparator.comparing((Lost l) -> l.pickTime).reversed());
        int from = Math.min((page - 1) * rows, found.size());
        Map<String, Object> answer = answer("error", "0");
        answer.put("results", found.subList(from, Math.min(from + rows, found.size())));
        req.json(GSON.toJson(answer));
    }

    /** A picture that a found item's content names: a placeholder picture (stubs/data/standin/lost.jpg). */
    private static void lostPicture(StandInServer.Request req) throws IOException {
        for (Lost l : data().lost) {
            if (l.content.contains(API + req.uri.getRawPath().substring(1))) {
                req.respond(200, "image/jpeg", ServiceApi.class.getResourceAsStream("/standin/lost.jpg").readAllBytes());
                return;
            }
        }
        req.respond(404, "text/plain", "no picture " + req.uri.getRawPath());
    }

    /** The H5 service page, at the manager's root only. */
    private static void servicePage(StandInServer.Request req) throws IOException {
        if (!req.uri.getRawPath().equals("/APPH5Manager/")) {
            req.respond(404, "text/plain", "no page " + req.uri.getRawPath());
            return;
        }
        req.respond(200, "text/html;charset=UTF-8", ServiceApi.class.getResourceAsStream("/standin/apph5.html").readAllBytes());
    }

    /** The newest release (by its dotted version number). */
    private static void newestRelease(StandInServer.Request req) throws IOException {
        Release newest = null;
        synchronized (ServiceApi.class) {
            for (Release r : data().releases) {
                if (newest == null || compareVersions(r.version, newest.version) > 0) {
                    newest = r;
                }
            }
        }
        req.json(GSON.toJson(newest));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    /**
     * driverCode and passWord (the reset screen's login form): checked against the users; else
     * lineName: whether the bus data has that line.
     */
    private static void line(StandInServer.Request req) throws IOException {
        if (req.param("driverCode") != null) {
            User u = user(req.param("driverCode"));
            boolean ok = u != null && u.password.equals(req.param("passWord"));
            Map<String, Object> out = answer("state", ok);
            out.put("message", ok ? "登录成功" : "用户名或密码错误");
            req.json(GSON.toJson(out));
            return;
        }
        String name = req.param("lineName");
        boolean exists = CityData.get().line(name) != null;
        Map<String, Object> out = answer("state", exists);
        out.put("message", exists ? "线路存在" : "没有找到该线路");
        req.json(GSON.toJson(out));
    }

    /** A file the download server holds: size bytes, filled from its name. */
    private static void file(StandInServer.Request req, int size) throws IOException {
        byte[] name = req.uri.getRawPath().getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) {
            body[i] = name[i % name.length];
        }
        req.respond(200, "application/vnd.android.package-archive", body);
    }
}
