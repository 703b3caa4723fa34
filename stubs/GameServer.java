import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        // Where the player is: hall index, room (-1 none), table (-1 none) and seat.
        int hall, room = -1, table = -1, seat;
        // Table settings: password on, its seven digits, limit on, the limit.
        String[] settings = {"0", "0000000", "0", "000000"};
        // Lines waiting for the player's next poll (111).
        List<String> events = new ArrayList<>();
        // Items owned, by shop entry, and the 托管设置 toggles kept with the 托管卡.
        int[] items = new int[5];
        String autoSettings = "1111";
        // Names of the player's friends and of the players whose whispers are not delivered.
        List<String> friends = new ArrayList<>(), blacklist = new ArrayList<>();
    }

    // The shop's entries: name, price in gold, text.
    static final String[][] ITEMS = {{"托管卡", "300", "托管时电脑按托管设置替你打牌"}, {"加时卡", "100", "本局出牌时间加长"},
            {"鲜花", "50", "送给同桌的一位玩家"}, {"护身符", "500", "本局输了不扣积分"}, {"小喇叭", "80", "向全房间喊一句话"}};

    static final String[] HALLS = {"福州麻将馆", "厦门麻将馆", "新手练习场"};
    // Seats of the 12 tables of each room (hall * 10 + room), player ids, 0 when free.
    final int[][][] seats = new int[HALLS.length * 10][12][4];
    // A table's password while it is locked, and its least gold to sit, set by its first player.
    final String[][] passwords = new String[HALLS.length * 10][12];
    final int[][] limits = new int[HALLS.length * 10][12];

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
            if (!line.startsWith("111|")) {
                System.out.println(line);
            }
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
            case 111:
                String waiting = String.join("\n", me.events);
                me.events.clear();
                return waiting;
            case 121:
            case 122:
            case 123:
                // Table chat goes to the table, room chat (122 the room's line, 123 its chat room)
                // to the room; the sender gets the line too.
                String said = code == 121 ? "121|" + me.seat + "|" + me.name + "|" + f[2] : code + "|" + me.name + "|" + f[2];
                for (Account o : byId.values()) {
                    if (o != me && o.room == me.room && o.hall == me.hall && (code != 121 || o.table == me.table)) {
                        o.events.add(said);
                    }
                }
                return said;
            case 131:
                Account to = byName.get(f[2]);
                if (to == null) {
                    return "1|用户不存在！";
                }
                if (!to.blacklist.contains(me.name)) {
                    to.events.add("132|" + me.id + "|" + me.name + "|" + java.time.LocalTime.now().withNano(0) + "|" + f[3]);
                }
                return "1|密语已发送！";
            case 211:
            case 212:
            case 231:
            case 232:
                // Friends (211 add, 212 delete) and the blacklist (231 add, 232 remove), by name.
                if (!byName.containsKey(f[2])) {
                    return "1|用户不存在！";
                }
                List<String> list = code < 231 ? me.friends : me.blacklist;
                list.remove(f[2]);
                if (code % 10 == 1) {
                    list.add(f[2]);
                }
                return names(me) + "\n1|" + (code == 211 ? "已加为好友！" : code == 231 ? "已列入黑名单！" : "已删除！");
            case 241:
                Account friend = byName.get(f[2]);
                return friend.room < 0 ? "1|" + friend.name + "不在房间里。"
                        : "1|" + friend.name + "在" + HALLS[friend.hall] + "的" + (friend.room + 1) + "号房间。";
            case 141:
                StringBuilder halls = new StringBuilder("141");
                for (int h = 0; h < HALLS.length; h++) {
                    int n = 0;
                    for (Account o : byId.values()) {
                        n += o.room >= 0 && o.hall == h ? 1 : 0;
                    }
                    halls.append('|').append(1000 + h).append('|').append(HALLS[h]).append('|').append(n);
                }
                return halls.toString();
            case 151:
                leaveRoom(me);
                me.hall = Integer.parseInt(f[2]) - 1000;
                return rooms(me.hall);
            case 161:
                leaveRoom(me);
                me.room = Integer.parseInt(f[2]);
                tell(me, "162|" + record(me));
                return room(me);
            case 163:
                leaveRoom(me);
                return rooms(me.hall);
            case 171:
                return sit(me, Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4]);
            case 173:
                stand(me);
                return room(me);
            case 181:
                me.settings = new String[] {f[2], f[3], f[4], f[5]};
                return "181|" + String.join("|", me.settings) + "\n1|桌子设置已保存！";
            case 191:
                StringBuilder shop = new StringBuilder("191");
                for (int i = 0; i < ITEMS.length; i++) {
                    shop.append('|').append(i).append('|').append(String.join("|", ITEMS[i]));
                }
                return shop + "\n" + items(me);
            case 193:
                int item = Integer.parseInt(f[2]);
                if (me.gold < Integer.parseInt(ITEMS[item][1])) {
                    return "1|您的金币不足，购买失败！";
                }
                me.gold -= Integer.parseInt(ITEMS[item][1]);
                me.items[item]++;
                return items(me) + "\n193|" + item;
            case 201:
                // Uses an item: 0 keeps the 托管设置 toggles, 2 goes to another player.
                int used = Integer.parseInt(f[2]);
                if (me.items[used] == 0) {
                    return "1|您没有这个道具！";
                }
                me.items[used]--;
                if (used == 0) {
                    me.autoSettings = f[3];
                } else if (used == 2) {
                    byId.get(Integer.parseInt(f[3])).events.add("1|" + me.name + "送给你一个" + ITEMS[used][0] + "！");
                }
                return items(me) + "\n1|" + ITEMS[used][0] + "已使用！";
            default:
                return "";
        }
    }

    String names(Account me) {
        return "213" + (me.friends.isEmpty() ? "" : "|" + String.join("|", me.friends)) + "\n233"
                + (me.blacklist.isEmpty() ? "" : "|" + String.join("|", me.blacklist));
    }

    String items(Account me) {
        StringBuilder r = new StringBuilder("192");
        for (int n : me.items) {
            r.append('|').append(n);
        }
        return r + "|" + me.gold;
    }

    // A room's tables and locks, its players and the player's table settings.
    String room(Account me) {
        int key = me.hall * 10 + me.room;
        StringBuilder room = new StringBuilder("161|" + me.room);
        for (int t = 0; t < 12; t++) {
            for (int c = 0; c < 4; c++) {
                room.append('|').append(seats[key][t][c]);
            }
        }
        for (int t = 0; t < 12; t++) {
            room.append('|').append(passwords[key][t] == null ? 0 : 1);
        }
        for (Account o : byId.values()) {
            if (o.room == me.room && o.hall == me.hall) {
                room.append("\n162|").append(record(o));
            }
        }
        return room + "\n181|" + String.join("|", me.settings);
    }

    String rooms(int hall) {
        StringBuilder r = new StringBuilder("151|" + (1000 + hall));
        for (int room = 0; room < 10; room++) {
            int players = 0, full = 0;
            for (Account o : byId.values()) {
                players += o.room == room && o.hall == hall ? 1 : 0;
            }
            for (int[] t : seats[hall * 10 + room]) {
                full += t[0] != 0 && t[1] != 0 && t[2] != 0 && t[3] != 0 ? 1 : 0;
            }
            r.append('|').append(players).append('|').append(full);
        }
        return r.toString();
    }

    // Table -1 is the quick game: the open table with the most players that has a free seat.
    String sit(Account me, int table, int seat, String password) {
        int key = me.hall * 10 + me.room;
        int[][] room = seats[key];
        if (table < 0) {
            int best = -1;
            for (int t = 0; t < 12; t++) {
                if (passwords[key][t] == null && limits[key][t] <= me.gold && count(room[t]) < 4
                        && (best < 0 || count(room[t]) > count(room[best]))) {
                    best = t;
                }
            }
            if (best < 0) {
                return "1|没有空闲的座位！";
            }
            table = best;
            for (seat = 0; room[table][seat] != 0; seat++) {
            }
        }
        if (room[table][seat] != 0) {
            return "1|这个座位已经有人了！";
        }
        if (passwords[key][table] != null && !passwords[key][table].equals(password)) {
            return "1|桌子密码错误！";
        }
        if (me.gold < limits[key][table]) {
            return "1|您的财富不足，不能加入这张桌子！";
        }
        stand(me);
        if (count(room[table]) == 0) {
            passwords[key][table] = "1".equals(me.settings[0]) ? me.settings[1].substring(1) : null;
            limits[key][table] = "1".equals(me.settings[2]) ? Integer.parseInt(me.settings[3]) : 0;
        }
        room[table][seat] = me.id;
        me.table = table;
        me.seat = seat;
        String line = "172|" + table + "|" + seat + "|" + me.id + "|" + (passwords[key][table] == null ? 0 : 1);
        tell(me, line);
        return line + "\n171|" + table + "|" + seat;
    }

    static int count(int[] table) {
        int n = 0;
        for (int id : table) {
            n += id != 0 ? 1 : 0;
        }
        return n;
    }

    void stand(Account me) {
        if (me.table >= 0) {
            int key = me.hall * 10 + me.room;
            seats[key][me.table][me.seat] = 0;
            if (count(seats[key][me.table]) == 0) {
                passwords[key][me.table] = null;
                limits[key][me.table] = 0;
            }
            tell(me, "173|" + me.table + "|" + me.seat + "|" + (passwords[key][me.table] == null ? 0 : 1));
            me.table = -1;
        }
    }

    void leaveRoom(Account me) {
        if (me.room >= 0) {
            stand(me);
            tell(me, "163|" + me.id);
            me.room = -1;
        }
    }

    // Queues a line for everybody else in the player's room.
    void tell(Account me, String line) {
        for (Account o : byId.values()) {
            if (o != me && o.room == me.room && o.hall == me.hall) {
                o.events.add(line);
            }
        }
    }

    String loggedIn(Account a) {
        leaveRoom(a);
        return "101|" + record(a) + "|" + a.gold + "\n" + names(a);
    }

    // [0] id, [1] name, [2] region, [3] wins, [4] icon kind, [5] avatar, [6] gold, [7] table or
    // -1, [8] seat, [9] losses, [10] games, [11] pk, [12] score.
    static String record(Account a) {
        return a.id + "|" + a.name + "|0|" + a.wins + "|0|" + a.avatar + "|" + a.gold + "|" + a.table + "|" + Math.max(a.seat, 0) + "|" + a.losses + "|" + a.games + "|0|" + a.score;
    }
}
