// Stand-in for the account server that AccountApi posts to: a small working server on this machine
// that keeps its accounts in memory. Verification codes are printed on its console (its SMS).
package accountserver;

import com.dataeye.ydaccount.util.CryptoUtils;
import com.dataeye.ydaccount.util.ScreenUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Each request is a form (appID, json, ext, sign) signed as AccountApi.buildFormBody signs it. The answer
 * is {"statusCode":200,"content":"<JSON text>"} or {"statusCode":code,"content":"<message>"}; an unknown
 * path gets HTTP 404.
 */
public class AccountServer implements HttpHandler {
    private static class Account {
        String uid;
        String userName;
        String passwd;
        String tel = "";
        String gameUid = "";
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final List<String> PATHS = Arrays.asList("usr/regist.do", "usr/registOne.do",
            "usr/login.do", "common/sendVerifyCode.do", "usr/resetPasswd.do", "usr/bindPhone.do",
            "usr/bindGame.do");

    private final HttpServer server;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Random random = new Random();
    private int nextUid = 10001;

    /**
     * Listens on 127.0.0.1; port 0 takes a free one.
     */
    public AccountServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String addAccount(String userName, String passwd) {
        return addAccount(userName, passwd, "");
    }

    public synchronized String addAccount(String userName, String passwd, String tel) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.userName = userName;
        account.passwd = passwd;
        account.tel = tel;
        accounts.add(account);
        return account.uid;
    }

    /**
     * The last code sent to tel and not yet used: what the phone's owner reads in the SMS.
     */
    public synchronized String getSentCode(String tel) {
        return codes.get(tel);
    }

    public synchronized String getGameUid(String uid) {
        Account account = findByUid(uid);
        return account == null ? null : account.gameUid;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        if (!PATHS.contains(path)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JSONObject answer = new JSONObject();
        try {
            Map<String, String> form = parseForm(read(exchange.getRequestBody()));
            String plainText = form.get("appID") + "&" + form.get("json") + "&" + form.get("ext");
            if (!CryptoUtils.sign(plainText, ScreenUtils.getFallbackKey()).equals(form.get("sign"))) {
                throw new Refusal(401, "签名错误");
            }
            JSONObject json = new JSONObject(form.get("json"));
            synchronized (this) {
                answer.put("statusCode", 200).put("content", answer(path, json).toString());
            }
        } catch (Refusal refusal) {
            put(answer, refusal.code, refusal.getMessage());
        } catch (JSONException | RuntimeException e) {
            put(answer, 400, "请求格式错误");
        }
        byte[] body = answer.toString().getBytes(CryptoUtils.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void put(JSONObject answer, int code, String message) {
        try {
            answer.put("statusCode", code).put("content", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The content of a successful answer to one of PATHS.
     */
    private JSONObject answer(String path, JSONObject json) throws Refusal, JSONException {
        if (path.equals("usr/regist.do")) {
            String userName = json.getString("userName");
            if (findByName(userName) != null) {
                throw new Refusal(1001, "用户名已存在");
            }
            String uid = addAccount(userName, json.getString("passwd"));
            return new JSONObject().put("uid", uid).put("userName", userName);
        } else if (path.equals("usr/registOne.do")) {
            String userName;
            do {
                userName = "yd" + (10000000 + random.nextInt(90000000));
            } while (findByName(userName) != null);
            String passwd = "pw" + (1000 + random.nextInt(9000));
            String uid = addAccount(userName, passwd);
            return new JSONObject().put("uid", uid).put("userName", userName).put("passwd", passwd);
        } else if (path.equals("usr/login.do")) {
            Account account = findByName(json.getString("userName"));
            if (account == null || !account.passwd.equals(json.getString("passwd"))) {
                throw new Refusal(1002, "账号或密码错误");
            }
            return describe(account);
        } else if (path.equals("common/sendVerifyCode.do")) {
            String tel = json.getString("tel");
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(tel, code);
            System.out.println("SMS to " + tel + ": verification code " + code);
            return new JSONObject().put("tel", tel);
        } else if (path.equals("usr/resetPasswd.do")) {
            String tel = json.getString("tel");
            useCode(tel, json.getString("code"));
            Account account = findByTel(tel);
            if (account == null) {
                throw new Refusal(1004, "该手机号未绑定账号");
            }
            account.passwd = json.getString("passwd");
            return describe(account);
        } else if (path.equals("usr/bindPhone.do")) {
            Account account = knownUid(json.getString("uid"));
            String tel = json.getString("tel");
            useCode(tel, json.getString("code"));
            account.tel = tel;
            return describe(account);
        } else if (path.equals("usr/bindGame.do")) {
            Account account = knownUid(json.getString("uid"));
            account.gameUid = json.getString("gameUid");
            return new JSONObject().put("uid", account.uid).put("gameUid", account.gameUid);
        }
        throw new Refusal(404, path);
    }

    private JSONObject describe(Account account) throws JSONException {
        return new JSONObject().put("uid", account.uid).put("userName", account.userName)
                .put("tel", account.tel);
    }

    private void useCode(String tel, String code) throws Refusal {
        if (!code.equals(codes.get(tel))) {
            throw new Refusal(1003, "验证码错误");
        }
        codes.remove(tel);
    }

    private Account knownUid(String uid) throws Refusal {
        Account account = findByUid(uid);
        if (account == null) {
            throw new Refusal(1005, "用户不存在");
        }
        return account;
    }

    private Account findByUid(String uid) {
        for (Account account : accounts) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /**
     * A user name, or a bound phone.
     */
    private Account findByName(String name) {
        for (Account account : accounts) {
            if (account.userName.equals(name) || account.tel.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private Account findByTel(String tel) {
        for (Account account : accounts) {
            if (account.tel.equals(tel)) {
                return account;
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), CryptoUtils.UTF_8);
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /**
     * Arguments: the port (8080 when none), then the accounts to hold from the start, as name and
     * password pairs.
     */
    public static void main(String[] args) throws IOException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        for (int i = 1; i + 1 < args.length; i += 2) {
            server.addAccount(args[i], args[i + 1]);
        }
        server.start();
        System.out.println("Account server stand-in at " + server.getBaseUrl());
    }
}
