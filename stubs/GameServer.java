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
        // A player of the stand-in's own; a player on 托管; ready for the next hand.
        boolean bot, auto, ready;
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
        deal();
        int code = Integer.parseInt(f[0]);
        Account me = byId.get(Integer.parseInt(f[1]));
        switch (code) {
            case 91:
                if (byName.containsKey(f[2])) {
                    return "1|该用户名已被注册，请换一个名字！";
                }
                Account a = new Account();
                a.id = 10000 + byName.size() + 1;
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
                return flush(me);
            case 251:
            case 253:
            case 254:
            case 261:
            case 262:
            case 291:
                return play(me, f);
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
        me.auto = false;
        me.table = table;
        me.seat = seat;
        Game g = games.computeIfAbsent(game(key, table), k -> new Game());
        g.key = key;
        g.table = table;
        if (!g.playing && !me.bot) {
            g.since = System.currentTimeMillis();
        }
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
        Game g = me.table < 0 ? null : games.get(game(me.hall * 10 + me.room, me.table));
        if (g != null && g.playing && !me.bot) {
            end(g, -1, -1);
            // The leaver gets none of the table's events: not the end of the hand it left.
            me.events.remove(me.events.size() - 1);
        }
        if (me.table >= 0) {
            int key = me.hall * 10 + me.room;
            seats[key][me.table][me.seat] = 0;
            if (count(seats[key][me.table]) == 0) {
                passwords[key][me.table] = null;
                limits[key][me.table] = 0;
            }
            tell(me, "173|" + me.table + "|" + me.seat + "|" + (passwords[key][me.table] == null ? 0 : 1));
            int[] left = seats[key][me.table];
            me.table = -1;
            boolean humans = me.bot;
            for (int id : left) {
                humans |= id != 0 && !byId.get(id).bot;
            }
            for (int id : left) {
                if (id != 0 && !humans) {
                    leaveRoom(byId.remove(id));
                }
            }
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

    // ---- The hand at a table: plain rules, 16 tiles a hand, no wild tile. ----

    // How long a table with a player waits for more players before its empty seats get players of
    // the stand-in's own and the hand is dealt.
    long dealDelay = 8000;
    final Map<String, Game> games = new HashMap<>();
    final java.util.Random random = new java.util.Random();
    int bots;

    class Game {
        int key, table, dealer, gold, last, from = -1;
        long since = System.currentTimeMillis();
        boolean playing;
        List<Integer> wall = new ArrayList<>();
        List<List<Integer>> hands = new ArrayList<>(), flowers = new ArrayList<>();
        List<List<List<Integer>>> melds = new ArrayList<>();
        // The claims offered on the last discard (seat -> {chow, pung, kong, win}) and the answers.
        Map<Integer, int[]> offers = new HashMap<>();
        Map<Integer, String> answers = new HashMap<>();
        // Players who asked to leave, waiting for the others' answers.
        Map<Integer, Integer> leaveVotes = new HashMap<>();

        Account at(int seat) {
            return byId.get(seats[key][table][seat]);
        }

        boolean human(int seat) {
            Account a = at(seat);
            return a != null && !a.bot && !a.auto;
        }

        void send(int seat, String line) {
            Account a = at(seat);
            if (a != null && !a.bot) {
                a.events.add(line);
            }
        }

        void all(String line) {
            for (int s = 0; s < 4; s++) {
                send(s, line);
            }
        }
    }

    static String game(int key, int table) {
        return key + "/" + table;
    }

    // Deals where a table has waited long enough, filling its empty seats.
    void deal() {
        for (int key = 0; key < seats.length; key++) {
            for (int t = 0; t < 12; t++) {
                Game g = games.get(game(key, t));
                if (g == null || g.playing || count(seats[key][t]) == 0 || System.currentTimeMillis() - g.since < dealDelay) {
                    continue;
                }
                for (int s = 0; s < 4; s++) {
                    if (seats[key][t][s] == 0) {
                        Account bot = new Account();
                        bot.id = 20000 + ++bots;
                        bot.name = "电脑" + bots;
                        bot.bot = true;
                        bot.gold = 100000;
                        bot.hall = key / 10;
                        bot.room = key % 10;
                        byId.put(bot.id, bot);
                        tell(bot, "162|" + record(bot));
                        sit(bot, t, s, passwords[key][t]);
                    }
                }
                start(g);
            }
        }
    }

    void start(Game g) {
        g.wall.clear();
        for (int v = 1; v <= 144; v++) {
            g.wall.add(v);
        }
        java.util.Collections.shuffle(g.wall, random);
        g.dealer = random.nextInt(4);
        g.gold = random.nextInt(34);
        g.from = -1;
        g.hands.clear();
        g.melds.clear();
        g.flowers.clear();
        for (int s = 0; s < 4; s++) {
            g.hands.add(new ArrayList<>());
            g.melds.add(new ArrayList<>());
            g.flowers.add(new ArrayList<>());
            for (int i = 0; i < (s == g.dealer ? 17 : 16); i++) {
                take(g, s);
            }
        }
        g.playing = true;
        for (int s = 0; s < 4; s++) {
            g.at(s).ready = false;
            g.at(s).auto = false;
            g.send(s, "251|" + s + "|" + g.dealer + "|" + g.gold + "|" + g.wall.size() + "|" + join(g.hands.get(s)) + "|"
                    + join(g.flowers.get(0)) + "|" + join(g.flowers.get(1)) + "|" + join(g.flowers.get(2)) + "|" + join(g.flowers.get(3)));
        }
        turn(g, g.dealer);
    }

    static String join(List<Integer> tiles) {
        StringBuilder b = new StringBuilder();
        for (int v : tiles) {
            b.append(b.length() > 0 ? "," : "").append(v);
        }
        return b.toString();
    }

    // Takes a tile from the wall into the seat's hand; flowers are laid out and replaced from the
    // other end. False when the wall is empty.
    boolean take(Game g, int seat) {
        for (int v = 0; !g.wall.isEmpty(); ) {
            v = g.wall.remove(v == 0 ? 0 : g.wall.size() - 1);
            if (v <= 136) {
                g.hands.get(seat).add(v);
                return true;
            }
            g.flowers.get(seat).add(v);
            if (g.playing && g.hands.get(seat).size() > 0) {
                g.all("271|" + seat + "|" + v);
            }
        }
        return false;
    }

    static int kind(int v) {
        return (v - 1) / 4;
    }

    static int[] counts(List<Integer> tiles, int extra) {
        int[] n = new int[34];
        for (int v : tiles) {
            n[kind(v)]++;
        }
        if (extra > 0) {
            n[kind(extra)]++;
        }
        return n;
    }

    // Whether the tiles are sets of three (three alike, or a run within a suit) and one pair.
    static boolean complete(int[] n) {
        int total = 0;
        for (int c : n) {
            total += c;
        }
        if (total % 3 != 2) {
            return false;
        }
        for (int k = 0; k < 34; k++) {
            if (n[k] >= 2) {
                n[k] -= 2;
                boolean sets = sets(n, 0);
                n[k] += 2;
                if (sets) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean sets(int[] n, int k) {
        while (k < 34 && n[k] == 0) {
            k++;
        }
        if (k == 34) {
            return true;
        }
        if (n[k] >= 3) {
            n[k] -= 3;
            boolean ok = sets(n, k);
            n[k] += 3;
            if (ok) {
                return true;
            }
        }
        if (k < 27 && k % 9 < 7 && n[k + 1] > 0 && n[k + 2] > 0) {
            n[k]--;
            n[k + 1]--;
            n[k + 2]--;
            boolean ok = sets(n, k);
            n[k]++;
            n[k + 1]++;
            n[k + 2]++;
            return ok;
        }
        return false;
    }

    // The seat holds a tile more than its sets: it may win or must discard.
    void turn(Game g, int seat) {
        boolean win = complete(counts(g.hands.get(seat), 0));
        if (g.human(seat)) {
            g.send(seat, "273|" + seat + "|" + (win ? 1 : 0));
        } else if (win) {
            end(g, seat, seat);
        } else {
            discard(g, seat, choose(g.hands.get(seat)));
        }
    }

    // The stand-in's players throw the tile with the fewest neighbours of its kind.
    static int choose(List<Integer> hand) {
        int[] n = counts(hand, 0);
        int best = hand.get(hand.size() - 1), worst = 99;
        for (int v : hand) {
            int k = kind(v), near = n[k] * 3;
            if (k < 27) {
                near += (k % 9 > 0 ? n[k - 1] : 0) + (k % 9 < 8 ? n[k + 1] : 0);
            }
            if (near < worst) {
                worst = near;
                best = v;
            }
        }
        return best;
    }

    void discard(Game g, int seat, int v) {
        g.hands.get(seat).remove(Integer.valueOf(v));
        g.last = v;
        g.from = seat;
        g.all("253|" + seat + "|" + v);
        g.offers.clear();
        g.answers.clear();
        for (int s = 0; s < 4; s++) {
            if (s != seat) {
                int[] offer = offer(g, s, v, s == (seat + 1) % 4);
                if (offer[0] + offer[1] + offer[2] + offer[3] > 0) {
                    g.offers.put(s, offer);
                    if (g.human(s)) {
                        g.send(s, "272|" + offer[0] + "|" + offer[1] + "|" + offer[2] + "|" + offer[3] + "|" + chows(g.hands.get(s), v));
                    } else {
                        g.answers.put(s, offer[3] > 0 ? "3" : offer[2] > 0 ? "2" : offer[1] > 0 ? "1" : "4");
                    }
                }
            }
        }
        settle(g);
    }

    // {chow, pung, kong, win} that the seat may claim on tile v.
    static int[] offer(Game g, int seat, int v, boolean next) {
        List<Integer> hand = g.hands.get(seat);
        int[] n = counts(hand, 0);
        int k = kind(v);
        return new int[] {next && !chows(hand, v).isEmpty() ? 1 : 0, n[k] >= 2 ? 1 : 0, n[k] == 3 ? 1 : 0,
                complete(counts(hand, v)) ? 1 : 0};
    }

    // The runs that tile v completes with two tiles of the hand: "a,b" pairs of values split by ';'.
    static String chows(List<Integer> hand, int v) {
        int k = kind(v);
        StringBuilder b = new StringBuilder();
        for (int low = k - 2; low <= k && k < 27; low++) {
            if (low >= 0 && low / 9 == k / 9 && (low + 2) / 9 == k / 9) {
                List<Integer> two = new ArrayList<>();
                for (int j = low; j <= low + 2; j++) {
                    for (int t : hand) {
                        if (j != k && kind(t) == j && !two.contains(t)) {
                            two.add(t);
                            break;
                        }
                    }
                }
                if (two.size() == 2) {
                    b.append(b.length() > 0 ? ";" : "").append(two.get(0)).append(',').append(two.get(1));
                }
            }
        }
        return b.toString();
    }

    // Once every claim is answered: a win, then a kong or pung, then a chow, else the next seat
    // draws. An answer is its kind (0 chow, 1 pung, 2 kong, 3 win, 4 pass) and for a chow its run.
    void settle(Game g) {
        if (g.answers.size() < g.offers.size()) {
            return;
        }
        for (int kind = 3; kind >= 0; kind--) {
            for (int i = 1; i < 4; i++) {
                int s = (g.from + i) % 4;
                String answer = g.answers.get(s);
                if (answer == null || Integer.parseInt(answer.split(",")[0]) != kind || g.offers.get(s)[kind] == 0) {
                    continue;
                }
                if (kind == 3) {
                    end(g, s, g.from);
                    return;
                }
                List<Integer> meld = new ArrayList<>();
                for (int t : new ArrayList<>(g.hands.get(s))) {
                    boolean run = kind == 0 && answer.split(",", 2)[1].matches("(.*,)?" + t + "(,.*)?");
                    if (run || kind > 0 && kind(t) == kind(g.last) && meld.size() < kind + 1) {
                        meld.add(t);
                        g.hands.get(s).remove(Integer.valueOf(t));
                    }
                }
                meld.add(g.last);
                g.melds.get(s).add(meld);
                g.all("254|" + s + "|" + g.from + "|" + join(meld));
                g.offers.clear();
                if (kind == 2) {
                    draw(g, s);
                } else {
                    turn(g, s);
                }
                return;
            }
        }
        g.offers.clear();
        draw(g, (g.from + 1) % 4);
    }

    void draw(Game g, int seat) {
        if (!take(g, seat)) {
            end(g, -1, -1);
            return;
        }
        List<Integer> hand = g.hands.get(seat);
        for (int o = 0; o < 4; o++) {
            g.send(o, "252|" + seat + "|" + (o == seat ? hand.get(hand.size() - 1) : 0) + "|" + g.wall.size());
        }
        turn(g, seat);
    }

    // The end of a hand: the winner (-1 for a drawn wall) takes from the discarder, or from each
    // when self-drawn, 1 point plus 1 a flower plus 1 for a self-drawn win.
    void end(Game g, int winner, int from) {
        int[] delta = new int[4];
        if (winner >= 0) {
            int points = 1 + g.flowers.get(winner).size() + (from == winner ? 1 : 0);
            for (int s = 0; s < 4; s++) {
                if (s != winner && (from == winner || s == from)) {
                    int paid = from == winner ? points : 3 * points;
                    delta[s] -= paid;
                    delta[winner] += paid;
                }
            }
            if (from != winner) {
                g.hands.get(winner).add(g.last);
            }
        }
        StringBuilder line = new StringBuilder("281|" + winner + "|" + from);
        for (int s = 0; s < 4; s++) {
            line.append('|').append(join(g.hands.get(s)));
        }
        for (int s = 0; s < 4; s++) {
            Account a = g.at(s);
            a.score += delta[s];
            a.gold = Math.max(0, a.gold + 10 * delta[s]);
            a.games++;
            a.wins += s == winner ? 1 : 0;
            a.losses += delta[s] < 0 ? 1 : 0;
            line.append('|').append(delta[s]);
        }
        g.playing = false;
        g.since = Long.MAX_VALUE;
        g.all(line.toString());
    }

    // A player's request at the table, answered with what waits for the player.
    String play(Account me, String[] f) {
        int code = Integer.parseInt(f[0]);
        Game g = games.get(game(me.hall * 10 + me.room, me.table));
        if (me.table < 0 || g == null) {
            return flush(me);
        }
        int seat = me.seat;
        List<Integer> hand = g.playing ? g.hands.get(seat) : null;
        if (code == 251) {
            me.ready = true;
            boolean all = true;
            for (int s = 0; s < 4; s++) {
                all &= !g.human(s) || g.at(s).ready;
            }
            if (all && !g.playing) {
                // Seats left empty get players of the stand-in's own, as at the first deal.
                g.since = 0;
                deal();
            }
        } else if (code == 253 && hand != null && hand.size() % 3 == 2 && hand.contains(Integer.parseInt(f[2]))) {
            discard(g, seat, Integer.parseInt(f[2]));
        } else if (code == 254 && hand != null && hand.size() % 3 == 2 && f[2].equals("3") && complete(counts(hand, 0))) {
            end(g, seat, seat);
        } else if (code == 254 && hand != null && g.offers.containsKey(seat) && !g.answers.containsKey(seat)) {
            g.answers.put(seat, f[2]);
            settle(g);
        } else if (code == 291) {
            // 托管: the stand-in plays for the player from now on, at once where he is awaited.
            me.auto = f[2].equals("1");
            if (me.auto && hand != null && hand.size() % 3 == 2 && g.from != seat) {
                turn(g, seat);
            } else if (me.auto && hand != null && g.offers.containsKey(seat) && !g.answers.containsKey(seat)) {
                int[] o = g.offers.get(seat);
                g.answers.put(seat, o[3] > 0 ? "3" : o[2] > 0 ? "2" : o[1] > 0 ? "1" : "4");
                settle(g);
            }
        } else if (code == 261) {
            // 请求退出: the other players at the table are asked; with none to ask, agreed.
            g.leaveVotes.clear();
            for (int s = 0; s < 4; s++) {
                if (s != seat && g.human(s)) {
                    g.leaveVotes.put(s, -1);
                    g.send(s, "261|" + seat + "|" + me.name);
                }
            }
            g.leaveVotes.put(-1, seat);
            vote(g);
        } else if (code == 262 && g.leaveVotes.get(seat) != null) {
            g.leaveVotes.put(seat, Integer.parseInt(f[2]));
            vote(g);
        }
        return flush(me);
    }

    // Once every player asked has answered: all agreed, the asker leaves the table; else not.
    void vote(Game g) {
        int asker = g.leaveVotes.get(-1), yes = 0;
        for (int s = 0; s < 4; s++) {
            Integer v = g.leaveVotes.get(s);
            if (v != null && v < 0) {
                return;
            }
            yes += v == null || v == 1 ? 1 : 0;
        }
        Account a = g.at(asker);
        g.leaveVotes.clear();
        if (yes == 4) {
            stand(a);
            a.events.add(room(a));
        } else {
            a.events.add("1|有人不同意你退出！");
        }
    }

    String flush(Account me) {
        String waiting = String.join("\n", me.events);
        me.events.clear();
        return waiting;
    }

    // A login is a new session: the player leaves the old room and table, and no line of the old
    // place reaches the player.
    String loggedIn(Account a) {
        leaveRoom(a);
        a.events.clear();
        return "101|" + record(a) + "|" + a.gold + "\n" + names(a);
    }

    // [0] id, [1] name, [2] region, [3] wins, [4] icon kind, [5] avatar, [6] gold, [7] table or
    // -1, [8] seat, [9] losses, [10] games, [11] pk, [12] score.
    static String record(Account a) {
        return a.id + "|" + a.name + "|0|" + a.wins + "|0|" + a.avatar + "|" + a.gold + "|" + a.table + "|" + Math.max(a.seat, 0) + "|" + a.losses + "|" + a.games + "|0|" + a.score;
    }
}
