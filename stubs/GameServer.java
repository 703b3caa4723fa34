import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's server, not the real one: a plain HTTP server on 127.0.0.1 that speaks
 * RequestThread's wire format and answers from accounts it keeps in memory.
 *
 * A request body is two flag bytes, then one line "code|playerId|field|..." as UTF-8 XOR 0xFF.
 * A reply body is the byte 1, segments of a two-byte length and XOR bytes, then a zero length;
 * it holds one message a line, "1|text" being a message to show.
 *
 * Start: java stubs/GameServer.java [port]   (port 9911 when not given)
 */
public class GameServer {
    static class Account {
        int id;
        String name, password;
        int avatar, gold = 1000, wins, losses, games, score;
    }

    final Map<String, Account> byName = new HashMap<>();
    final Map<Integer, Account> byId = new HashMap<>();
    HttpServer http;

    public static void main(String[] args) throws Exception {
        new GameServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 9911);
        System.out.println("game server stand-in listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "9911"));
    }

    public GameServer start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    void exchange(HttpExchange ex) {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0; ) {
                read.write(c);
            }
            byte[] body = read.toByteArray();
            String line = new String(xor(body, 2, body.length - 2), StandardCharsets.UTF_8);
            byte[] reply = frame(answer(line.split("\\|", -1)));
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    static byte[] xor(byte[] b, int from, int count) {
        byte[] r = new byte[count];
        for (int i = 0; i < count; i++) {
            r[i] = (byte) (b[from + i] ^ 0xFF);
        }
        return r;
    }

    static byte[] frame(String text) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(1);
        for (int i = 0; i < data.length; i += 1024) {
            int n = Math.min(1024, data.length - i);
            out.write(n >> 8);
            out.write(n & 0xFF);
            out.write(xor(data, i, n), 0, n);
        }
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    synchronized String answer(String[] f) {
        int code = Integer.parseInt(f[0]);
        Account me = byId.get(Integer.parseInt(f[1]));
        switch (code) {
            case 91:
                if (byName.containsKey(f[2])) {
                    return "1|该用户名已被注册，请换一个名字！";
                }
                Account a = new Account();
                a.id = 10000 + byId.size() + 1;
                a.name = f[2];
                a.password = f[3];
                a.avatar = Integer.parseInt(f[5]);
                byName.put(a.name, a);
                byId.put(a.id, a);
                return loggedIn(a);
            case 101:
                Account b = byName.get(f[2]);
                if (b == null) {
                    return "1|用户名不存在！";
                }
                return b.password.equals(f[3]) ? loggedIn(b) : "1|密码错误，请重新输入！";
            case 102:
                if (!me.password.equals(f[2])) {
                    return "1|原密码错误，密码未修改！";
                }
                me.password = f[3];
                return "102\n1|密码修改成功！";
            case 103:
                me.avatar = Integer.parseInt(f[2]);
                return "103|" + me.avatar + "\n1|头像修改成功！";
            default:
                return "";
        }
    }

    String loggedIn(Account a) {
        return "101|" + record(a) + "|" + a.gold;
    }

    // [0] id, [1] name, [2] region, [3] wins, [4] icon kind, [5] avatar, [6] unused, [7] room or
    // -1, [8] seat state, [9] losses, [10] games, [11] pk, [12] score.
    static String record(Account a) {
        return a.id + "|" + a.name + "|0|" + a.wins + "|0|" + a.avatar + "|0|-1|0|" + a.losses + "|" + a.games + "|0|" + a.score;
    }
}
