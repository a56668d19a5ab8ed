/*
 * Stand-in for the hospital server (which cannot be had), written from
 * com.example.jaitsign.api.RetrofitService and the app's callbacks only, not from any real server.
 * A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) that holds users, patients,
 * forms and documents in memory and answers every /jaitsign/ endpoint the app calls by filtering,
 * storing, updating and removing them. Documents it hands back are sealed with the cipher the app
 * shares with it (app.crypto.DocTextParser).
 * Start: HospitalServer.start(8080) in code, or `java hospitalserver.HospitalServer [port]`
 * (default 8080).
 */
package hospitalserver;

import app.crypto.DocTextParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class HospitalServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final String HOSPITAL = "한빛병원";
    /** A 1x1 PNG: the hospital logo placeholder. */
    static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    /** Columns per list, "visible|hidden", as middlelist_o/_i/_e/_t/_s hand them to the app. */
    static final String[][] COLUMNS = {
            {"middlelist_o", "환자번호,성명,생년월일,성별,나이,진료과,의사,진료일,보험구분,진단명|수술명,JUMIN_NO,PT_PHONE,PT_ADDRESS,DEPT,WARD,ROOM"},
            {"middlelist_i", "병동,호실,환자번호,성명,생년월일,성별,나이,재원과,의사,입원일,보험구분,진단명|수술명,JUMIN_NO,PT_PHONE,PT_ADDRESS,DEPT,WARD"},
            {"middlelist_e", "병동,호실,환자번호,성명,생년월일,성별,나이,수술과,집도의1,수술일자,수술명,진단명|보험구분,JUMIN_NO,PT_PHONE,PT_ADDRESS,DEPT,WARD"},
            {"middlelist_t", "환자번호,성명,생년월일,성별,나이,서식명,작성타입,임시저장일시,저장여부|진료과,의사,보험구분,저장일시,파일위치,JUMIN_NO"},
            {"middlelist_s", "환자번호,환자명,입원/외래,입원/진료일,진료과,병동,서식명,작성자,작성일시,서식지순번|"}};
    static final String[][] DEPTS = {{"", "전체"}, {"IM", "내과"}, {"GS", "외과"}, {"OS", "정형외과"}};
    static final String[][] WARDS = {{"", "전체"}, {"51", "51병동"}, {"61", "61병동"}};

    /** id -> pw, name, deptcode, cst. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    /** code, name, version, itemType, parentItemId, pages, records. */
    public final List<Map<String, String>> forms = new ArrayList<>();
    /** Rows as the lists show them; "_tab" (1 외래, 2 입원, 3 수술) and "_jumin" stay inside. */
    public final List<Map<String, String>> patients = new ArrayList<>();
    /** 서식지순번 -> kind ("완료" or "임시공유"), values, images, records, body. */
    public final Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
    public final Map<String, String> penDrawings = new LinkedHashMap<>();
    final Map<String, String> juminByToken = new LinkedHashMap<>();
    int nextDoc = 1;
    final HttpServer http;

    HospitalServer(int port) throws IOException {
        user("doctor1", "1234", "김진료", "IM", "cst90");
        user("nurse1", "1234", "박간호", "GS", "cst34");
        user("clerk1", "1234", "최원무", "OS", "cst96");
        user("doctor2", "1234", "정주민", "IM", "cst35");
        user("guest1", "1234", "한방문", "IM", "cst33");
        user("admin", "admin1234", "관리자", "IM", "cst10");
        form("C01", "수술/시술", "", "category", "", 0, 0);
        form("F001", "수술 동의서", "1", "form", "C01", 2, 1);
        form("F002", "마취 동의서", "1", "form", "C01", 1, 0);
        form("C02", "검사/기타", "", "category", "", 0, 0);
        form("F003", "CT 조영제 사용 동의서", "2", "form", "C02", 1, 0);
        form("F004", "개인정보 수집 이용 동의서", "1", "form", "C02", 1, 0);
        String[] seeds = {
                "1|10001|홍길동|19800101|1234567|IM|0|김진료|고혈압||||010-1111-2222|서울시 중구 1",
                "1|10002|김영희|19920315|2345678|GS|0|이외과|담석증||||010-3333-4444|서울시 종로구 2",
                "1|10003|이철수|19551120|1456789|IM|-1|김진료|당뇨병||||010-5555-6666|부산시 동구 3",
                "2|20001|박민수|19700505|1567890|GS|0|이외과|충수염|충수절제술|51|501|010-7777-8888|인천시 남구 4",
                "2|20002|최지은|19881212|2678901|OS|0|오정형|대퇴골 골절|관절치환술|61|602|010-9999-0000|대전시 서구 5",
                "3|30001|정대호|19650707|1789012|OS|0|오정형|무릎 관절염|인공관절치환술|61|603|010-1212-3434|광주시 북구 6",
                "3|30002|윤서연|19990909|2890123|GS|0|이외과|갑상선 결절|갑상선절제술|51|502|010-5656-7878|울산시 중구 7"};
        for (String seed : seeds) {
            String[] f = seed.split("\\|", -1);
            String[] keys = {"tab", "ptno", "ptname", "jumin1", "jumin2", "dept", "date", "doctor", "diagnosis", "operation", "ward", "room", "phone", "address"};
            Map<String, String> pt = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) {
                pt.put(keys[i], f[i]);
            }
            pt.put("date", LocalDate.now().plusDays(Integer.parseInt(f[6])).toString());
            patients.add(patient(pt, null, f[1].equals("10002") ? "동의서추가" : ""));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port). */
    public static HospitalServer start(int port) throws IOException {
        return new HospitalServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        HospitalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Hospital server stand-in listening on http://127.0.0.1:" + server.port() + "/jaitsign/");
        Thread.currentThread().join();
    }

    private void user(String id, String pw, String name, String dept, String cst) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("pw", pw);
        u.put("name", name);
        u.put("deptcode", dept);
        u.put("cst", cst);
        users.put(id, u);
    }

    private void form(String code, String name, String version, String itemType, String parent, int pages, int records) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("code", code);
        f.put("name", name);
        f.put("version", version);
        f.put("itemType", itemType);
        f.put("parentItemId", parent);
        f.put("pages", String.valueOf(pages));
        f.put("records", String.valueOf(records));
        forms.add(f);
    }

    /** A form file as the viewer reads it: its form-info with one tag per page and per recorder. */
    static String formdata(Map<String, String> f) {
        StringBuilder s = new StringBuilder("<form-info id=\"" + f.get("code") + "\" name=\"" + f.get("name") + "\" version=\"" + f.get("version") + "\">");
        for (int i = 1; i <= Integer.parseInt(f.get("pages")); i++) {
            s.append("<page no=\"").append(i).append("\"/>");
        }
        for (int i = 1; i <= Integer.parseInt(f.get("records")); i++) {
            s.append("<record no=\"").append(i).append("\"/>");
        }
        return s.append("</form-info>").toString();
    }

    /** A patient row from the fields PTActivity sends ("pt"); old is the row it replaces. */
    Map<String, String> patient(Map<String, String> pt, Map<String, String> old, String route) {
        String tab = pt.get("tab");
        String jumin1 = pt.get("jumin1");
        String jumin2 = pt.get("jumin2");
        if (jumin2.contains("*") && old != null) {
            // The lists show the number masked; a masked value keeps the one held.
            jumin2 = old.get("_jumin").substring(7);
        }
        String birth = dashed(jumin1);
        String dept = pt.get("dept");
        String ward = pt.get("ward");
        String token = UUID.randomUUID().toString();
        juminByToken.put(token, jumin1.substring(2) + "-" + jumin2);
        Map<String, String> p = new LinkedHashMap<>();
        p.put("_tab", tab);
        p.put("_jumin", jumin1.substring(2) + "-" + jumin2);
        p.put("환자번호", pt.get("ptno"));
        p.put("성명", pt.get("ptname"));
        p.put("생년월일", birth);
        p.put("성별", jumin2.startsWith("2") || jumin2.startsWith("4") ? "F" : "M");
        p.put("나이", String.valueOf(LocalDate.now().getYear() - Integer.parseInt(jumin1.substring(0, 4))));
        p.put(tab.equals("1") ? "진료과" : tab.equals("2") ? "재원과" : "수술과", name(DEPTS, dept));
        p.put("의사", pt.get("doctor"));
        if (tab.equals("3")) {
            p.put("집도의1", pt.get("doctor"));
        }
        p.put(dateKey(tab), dashed(pt.get("date")));
        p.put("보험구분", old == null ? "건강보험" : old.get("보험구분"));
        p.put("진단명", pt.get("diagnosis"));
        p.put("수술명", pt.get("operation"));
        p.put("병동", name(WARDS, ward));
        p.put("호실", pt.get("room"));
        p.put("JUMIN_NO", jumin1.substring(2) + "-" + jumin2.charAt(0) + "******");
        p.put("JUMIN_NO_ALL", token);
        p.put("PT_BIRTHDAY", birth);
        p.put("PT_ADDRESS", pt.get("address"));
        p.put("PT_PHONE", pt.get("phone"));
        p.put("PT_HOME_PHONE", "");
        p.put("PT_EMAIL", "");
        p.put("DEPT", dept);
        p.put("WARD", ward);
        p.put("DR_NAME", pt.get("doctor"));
        p.put("ROOM", pt.get("room"));
        p.put("경로", route);
        return p;
    }

    static String dateKey(String tab) {
        return tab.equals("1") ? "진료일" : tab.equals("2") ? "입원일" : "수술일자";
    }

    static String dashed(String yyyymmdd) {
        return yyyymmdd.length() == 8 ? yyyymmdd.substring(0, 4) + "-" + yyyymmdd.substring(4, 6) + "-" + yyyymmdd.substring(6) : yyyymmdd;
    }

    static String name(String[][] codes, String code) {
        for (String[] c : codes) {
            if (c[0].equals(code) && !code.isEmpty()) {
                return c[1];
            }
        }
        return code;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int at = path.indexOf("/jaitsign/");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> query = new LinkedHashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            for (String pair : ex.getRequestURI().getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        int status = 200;
        String answer;
        try {
            synchronized (this) {
                Object result = at < 0 ? null : route(path.substring(at + "/jaitsign/".length()), query, body, ex.getRequestHeaders().getFirst("Host"));
                if (result == null) {
                    status = 404;
                }
                answer = result == null ? "{}" : GSON.toJson(result);
            }
        } catch (Exception e) {
            status = 500;
            answer = GSON.toJson(Map.of("result", "실패 - " + e, "resultString", "실패 - " + e));
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(String name, Map<String, String> query, String body, String host) throws Exception {
        switch (name) {
            case "":
                return body.isEmpty() ? "JaitSign hospital server stand-in" : repositoryForm(body);
            case "login2":
                return login(map(obj(body)), host);
            case "initSet":
                return initSet(query.getOrDefault("doc_save_files_yn", ""), host);
            case "selMiddleList4":
                return list(query);
            case "DecryptJuminAll":
                String full = juminByToken.get(GSON.fromJson(body, String.class));
                return full == null ? "실패" : full;
            case "GetDatetime":
                SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                return utc.format(new Date());
            case "SavePenDrawing":
                Map<String, String> drawing = map(obj(body));
                boolean known = users.containsKey(drawing.get("idnumber"));
                if (known) {
                    penDrawings.put(drawing.get("idnumber"), drawing.get("penDrawing"));
                }
                drawing.put("result", known ? "성공" : "실패");
                return drawing;
        }
        if (!body.startsWith("{")) {
            return null;
        }
        JsonObject contents = obj(obj(body).get("contents").getAsString());
        switch (name) {
            case "SAPtAdd":
            case "SAPtEdit":
            case "SAPtRemove":
                return patientChange(name, map(obj(contents.get("pt").getAsString())),
                        contents.has("ex_pt") ? map(obj(contents.get("ex_pt").getAsString())) : null);
            case "DocSend2":
            case "DocSendimg":
                return store(contents, "완료");
            case "Doc_temshare_save":
                return store(contents, "임시공유");
            case "DocComple_Update":
                return document(contents, "완료");
            case "Doctemshare_Update":
                return document(contents, "임시공유");
            case "DocPreView":
                Map<String, Object> doc = docs.get(map(obj(contents.get("formInfo").getAsString())).get("서식지순번"));
                Map<String, Object> images = new LinkedHashMap<>();
                List<?> pages = doc == null ? new ArrayList<>() : (List<?>) doc.get("images");
                for (int i = 0; i < pages.size(); i++) {
                    images.put(String.valueOf(i), pages.get(i));
                }
                return images.isEmpty() ? result("미리볼 이미지가 없습니다.") : images;
            case "DeleteDoc":
                Map<String, String> info = map(obj(contents.get("docInfo").getAsString()));
                return result(docs.remove(info.get("서식지순번")) != null ? "삭제되었습니다." : "삭제할 문서가 없습니다.");
        }
        return null;
    }

    /** A form file from the repository, for the form-get-parameters a viewer posts (version -1: the one held). */
    String repositoryForm(String post) throws Exception {
        for (String pair : post.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals("parameter")) {
                JsonObject parameter = obj(URLDecoder.decode(kv[1], "UTF-8"));
                String version = parameter.get("formVersion").getAsString();
                for (Map<String, String> f : forms) {
                    if (f.get("code").equals(parameter.get("formId").getAsString()) && f.get("itemType").equals("form")
                            && (!version.matches("\\d+") || f.get("version").equals(version))) {
                        return formdata(f);
                    }
                }
            }
        }
        return null;
    }

    static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** A JSON object's members as text; a serialized Data object gives its "map". */
    static Map<String, String> map(JsonObject o) {
        if (o.has("map") && o.get("map").isJsonObject()) {
            o = o.getAsJsonObject("map");
        }
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            m.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return m;
    }

    static Map<String, String> result(String message) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("result", message);
        r.put("resultString", message);
        return r;
    }

    /** The first non-empty value of the keys, or "". */
    static String first(Map<String, String> m, String... keys) {
        for (String k : keys) {
            if (m.get(k) != null && !m.get(k).isEmpty()) {
                return m.get(k);
            }
        }
        return "";
    }

    Map<String, String> login(Map<String, String> login, String host) {
        Map<String, String> user = users.get(login.get("id"));
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("updatelink", "http://" + host + "/jaitsign/");
        // A wrong id or password answers no idnumber.
        if (user != null && user.get("pw").equals(login.get("pw"))) {
            answer.put("idnumber", login.get("id"));
            answer.put("name", user.get("name"));
            answer.put("hospital", HOSPITAL);
            answer.put("deptcode", user.get("deptcode"));
            answer.put("cst", user.get("cst"));
            answer.put("hos_logo", LOGO);
        }
        return answer;
    }

    /** Forms carry their file (formdata) unless the device lists it as held ("code_version,"). */
    Map<String, Object> initSet(String held, String host) {
        Set<String> has = new HashSet<>(Arrays.asList(held.split(",")));
        Map<String, Object> set = new LinkedHashMap<>();
        List<Map<String, Object>> bottom = new ArrayList<>();
        for (Map<String, String> f : forms) {
            Map<String, Object> cn = new LinkedHashMap<>();
            for (String k : new String[]{"code", "name", "version", "itemType", "parentItemId"}) {
                cn.put(k, f.get(k));
            }
            cn.put("favorite", false);
            boolean form = f.get("itemType").equals("form");
            cn.put("formdata", form && !has.contains(f.get("code") + "_" + f.get("version")) ? formdata(f) : null);
            bottom.add(cn);
        }
        set.put("bottomlist", bottom);
        set.put("deptcode", codeNames(DEPTS));
        set.put("wardcode", codeNames(WARDS));
        for (String[] list : COLUMNS) {
            String[] parts = list[1].split("\\|", -1);
            List<String> visible = new ArrayList<>();
            for (String c : parts[0].split(",")) {
                visible.add("1");
            }
            for (String c : parts[1].isEmpty() ? new String[0] : parts[1].split(",")) {
                visible.add("0");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("visible", String.join("-", visible));
            m.put("colnm", (parts[0] + (parts[1].isEmpty() ? "" : "," + parts[1])).replace(',', '-'));
            set.put(list[0], m);
        }
        set.put("initdata", codeNames(new String[][]{{"SERVER_IP_1", "http://" + host + "/jaitsign/"},
                {"TEMP_SHARE_SERVER_IP", host}, {"STANDALONE", "true"}, {"HOS_ADMIN_1", "admin"}}));
        return set;
    }

    static List<Map<String, String>> codeNames(String[][] codes) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] c : codes) {
            Map<String, String> cn = new LinkedHashMap<>();
            cn.put("code", c[0]);
            cn.put("name", c[1]);
            list.add(cn);
        }
        return list;
    }

    /** selMiddleList4: tabs 1-3 list patients, 5 saved documents, 6 temp shares. */
    List<Map<String, String>> list(Map<String, String> q) {
        String tab = q.getOrDefault("tab", "");
        List<Map<String, String>> rows = new ArrayList<>();
        if (tab.equals("5") || tab.equals("6")) {
            for (Map<String, Object> doc : docs.values()) {
                Map<String, String> v = values(doc);
                if (doc.get("kind").equals(tab.equals("5") ? "완료" : "임시공유")
                        && matches(q, v.get("환자번호"), v.get("환자명"), v.get("작성일시"), v.get("DEPT"), v.get("WARD"), v.get("의사"))) {
                    rows.add(tab.equals("5") ? documentRow(v) : shareRow(v));
                }
            }
            return rows;
        }
        for (Map<String, String> p : patients) {
            if (p.get("_tab").equals(tab) && matches(q, p.get("환자번호"), p.get("성명"), p.get(dateKey(tab)), p.get("DEPT"), p.get("WARD"), p.get("의사"))) {
                Map<String, String> row = new LinkedHashMap<>(p);
                row.keySet().removeIf(k -> k.startsWith("_"));
                rows.add(row);
            }
        }
        return rows;
    }

    static boolean matches(Map<String, String> q, String ptno, String name, String date, String dept, String ward, String doctor) {
        String start = q.get("startDate");
        String end = q.get("endDate");
        String day = date.length() > 10 ? date.substring(0, 10) : date;
        return any(q.get("ptno"), ptno, true) && any(q.get("name"), name, true)
                && (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0)
                && any(q.get("deptcode"), dept, false) && any(q.get("wardcode"), ward, false) && any(q.get("drcode"), doctor, false);
    }

    /** No filter for an absent, blank or 전체 value; else a part (numbers, names) or the whole (codes). */
    static boolean any(String filter, String value, boolean part) {
        return filter == null || filter.isEmpty() || filter.equals("전체") || (part ? value.contains(filter) : value.equals(filter));
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> values(Map<String, Object> doc) {
        return (Map<String, String>) doc.get("values");
    }

    static String tabName(String tab) {
        return tab.equals("tp_out") ? "외래" : tab.equals("tp_in") ? "입원" : tab.isEmpty() ? "" : "수술";
    }

    static Map<String, String> documentRow(Map<String, String> v) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("환자번호", v.get("환자번호"));
        row.put("환자명", v.get("환자명"));
        row.put("입원/외래", first(v, "작성타입").isEmpty() ? tabName(first(v, "tab")) : v.get("작성타입"));
        row.put("입원/진료일", first(v, "입원/진료일", "진료일", "입원일", "수술일자"));
        row.put("진료과", first(v, "진료과", "재원과", "수술과", "DEPT"));
        row.put("병동", first(v, "병동", "WARD"));
        row.put("서식명", first(v, "서식명", "doc_name", "sign_code"));
        row.put("작성자", v.get("작성자"));
        row.put("작성일시", v.get("작성일시"));
        row.put("서식지순번", v.get("서식지순번"));
        return row;
    }

    static Map<String, String> shareRow(Map<String, String> v) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("환자번호", v.get("환자번호"));
        row.put("성명", v.get("환자명"));
        row.put("생년월일", first(v, "생년월일"));
        row.put("성별", first(v, "성별", "sex"));
        row.put("나이", first(v, "나이", "age"));
        row.put("진료과", first(v, "진료과", "재원과", "수술과", "DEPT"));
        row.put("의사", first(v, "의사"));
        row.put("보험구분", first(v, "보험구분"));
        row.put("서식명", first(v, "서식명", "doc_name", "sign_code"));
        row.put("작성타입", first(v, "작성타입").isEmpty() ? tabName(first(v, "tab")) : v.get("작성타입"));
        row.put("임시저장일시", first(v, "임시저장일시", "작성일시"));
        row.put("저장여부", v.get("저장여부"));
        row.put("저장일시", "");
        row.put("파일위치", first(v, "파일위치"));
        row.put("JUMIN_NO", first(v, "JUMIN_NO"));
        row.put("최초임시저장", first(v, "최초임시저장", "임시저장일시", "작성일시"));
        row.put("작성자", v.get("작성자"));
        row.put("서식지순번", v.get("서식지순번"));
        return row;
    }

    Map<String, String> patientChange(String action, Map<String, String> pt, Map<String, String> exPt) {
        Map<String, String> key = exPt != null ? exPt : pt;
        Map<String, String> found = null;
        for (Map<String, String> p : patients) {
            if (p.get("_tab").equals(key.get("tab")) && p.get("환자번호").equals(key.get("ptno"))) {
                found = p;
            }
        }
        if (action.equals("SAPtAdd")) {
            if (found != null) {
                return result("이미 등록된 환자번호입니다.");
            }
            patients.add(patient(pt, null, "동의서추가"));
            return result("성공");
        }
        if (found == null) {
            return result("환자를 찾을 수 없습니다.");
        }
        int index = patients.indexOf(found);
        if (action.equals("SAPtEdit")) {
            patients.set(index, patient(pt, found, found.get("경로")));
        } else {
            patients.remove(index);
        }
        return result("성공");
    }

    /** DocSend2, DocSendimg, Doc_temshare_save: keeps the document, or updates the one its 서식지순번 names. */
    Map<String, String> store(JsonObject contents, String kind) {
        Map<String, String> values = map(obj(contents.get("formInfo").getAsString()));
        String ptno = first(values, "환자번호", "ptno");
        for (Map<String, String> p : patients) {
            if (p.get("환자번호").equals(ptno) && (!first(values, "DEPT").isEmpty() && !p.get("DEPT").equals(values.get("DEPT"))
                    || !first(values, "보험구분").isEmpty() && !p.get("보험구분").equals(values.get("보험구분")))) {
                return result("실패 - 보험구분/과가 바뀌었습니다.");
            }
        }
        String id = values.get("서식지순번");
        Map<String, Object> doc = id == null ? null : docs.get(id);
        if (doc == null) {
            id = String.valueOf(nextDoc++);
            doc = new LinkedHashMap<>();
            docs.put(id, doc);
        }
        SimpleDateFormat display = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
        display.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        values.put("서식지순번", id);
        values.put("환자번호", ptno);
        values.put("환자명", first(values, "환자명", "ptname", "성명"));
        values.put("작성자", first(values, "작성자", "writer_id", "최종작성자"));
        values.put("작성일시", first(values, "save_date").isEmpty() ? display.format(new Date()) : values.get("save_date"));
        values.put("저장여부", kind.equals("완료") ? "완료" : "미완료");
        List<String> images = new ArrayList<>();
        if (contents.has("imgstr")) {
            Map<Integer, String> ordered = new TreeMap<>();
            for (Map.Entry<String, String> e : map(obj(contents.get("imgstr").getAsString())).entrySet()) {
                ordered.put(Integer.valueOf(e.getKey()), e.getValue());
            }
            images.addAll(ordered.values());
        }
        String body = "";
        if (contents.has("doc_complete_json")) {
            String encoded = obj(contents.get("doc_complete_json").getAsString()).get("doc_complete_json").getAsString();
            body = new String(Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
        }
        doc.put("kind", kind);
        doc.put("values", values);
        doc.put("images", images);
        doc.put("records", contents.has("record_json") ? map(obj(contents.get("record_json").getAsString())) : new LinkedHashMap<>());
        doc.put("body", body);
        Map<String, String> answer = result("성공");
        answer.put("서식지순번", id);
        return answer;
    }

    /** DocComple_Update, Doctemshare_Update: the document sealed as docstr, rowdata then its body. */
    Map<String, String> document(JsonObject contents, String kind) throws Exception {
        Map<String, Object> doc = docs.get(map(obj(contents.get("formInfo").getAsString())).get("서식지순번"));
        if (doc == null || !doc.get("kind").equals(kind)) {
            return result("문서를 찾을 수 없습니다.");
        }
        StringBuilder rowdata = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = values(doc).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> e = it.next();
            rowdata.append(e.getKey()).append(":\"").append(e.getValue()).append(it.hasNext() ? "\"," : "\"");
        }
        Map<String, String> answer = result("성공");
        answer.put("docstr", new DocTextParser(3).encrypt(rowdata + "/rowdata" + doc.get("body")));
        answer.put("서식지순번", values(doc).get("서식지순번"));
        return answer;
    }
}
