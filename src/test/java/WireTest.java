/*
 * Checks the client's HTTP framing and failure handling against a plain ServerSocket rather than
 * GameServer. serve() reads each request's headers and Content-Length body into received and
 * answers with fixed bytes. segments() builds reply bodies with split points the caller chooses.
 * The tests cover the request bytes, joining segments into lines, reply 127, a cut segment, an
 * unknown first byte, no listener, and a read timeout.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;

/** The wire's framing and error paths, against a server that answers the given bytes. */
public class WireTest {
    ServerSocket listener;
    /**
     * Request bodies from every connection build up here, and the tests reset it between checks.
     */
    final ByteArrayOutputStream received = new ByteArrayOutputStream();
    /**
     * Every accepted socket is kept, so tests can count connections and close them.
     */
    final java.util.List<Socket> held = new java.util.ArrayList<Socket>();

    @After
    public void close() throws Exception {
        if (listener != null) listener.close();
    }

    /** Answers every connection with the header and the body; a null body answers nothing. */
    int serve(final byte[] body) throws Exception {
        // Port 0 takes a free port, which serve returns for logIn.
        listener = new ServerSocket(0);
        // The accept loop ends when close() shuts the listener, because accept then throws and the
        // empty catch ends the thread.
        new Thread() {
            public void run() {
                try {
                    while (true) {
                        Socket s = listener.accept();
                        held.add(s);
                        InputStream in = s.getInputStream();
                        String header = "";
                        while (!header.endsWith("\r\n\r\n")) header += (char) in.read();
                        // Content-Length is taken from the header text by regex, and exactly that
                        // many body bytes are read.
                        int length = Integer.parseInt(header.replaceAll("(?s).*Content-Length: (\\d+).*", "$1"));
                        synchronized (received) {
                            for (int i = 0; i < length; i++) received.write(in.read());
                        }
                        // A null body leaves the socket open and unanswered, which gives the
                        // timeout test a server that never replies.
                        if (body != null) {
                            OutputStream out = s.getOutputStream();
                            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
                            out.write(body);
                            out.flush();
                            s.close();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }.start();
        return listener.getLocalPort();
    }

    /**
     * Builds a reply: the byte 1, then each part as a two-byte big-endian length followed by its
     * encodeUtf8Xor bytes, then a zero length to end it. For example, a part that encodes to 7
     * bytes gets the length bytes 0 and 7.
     */
    static byte[] segments(String... parts) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(1);
        for (String p : parts) {
            byte[] x = Main.encodeUtf8Xor(p);
            b.write(x.length >> 8);
            b.write(x.length & 0xFF);
            b.write(x);
        }
        b.write(0);
        b.write(0);
        return b.toByteArray();
    }

    static void logIn(int port) throws Exception {
        AccountTest.toMainMenu(false, port);
        // The password holds a '|', and the checked request line shows it carried as is.
        AccountTest.login("dave", "pw|x");
    }

    @Test
    public void sendsFlagsAndXorLineAndJoinsSegmentsIntoLines() throws Exception {
        // The message "second" is split across two segments, so the client must join them before
        // splitting lines. The popup then shows the second message, with %7C turned into '|'.
        logIn(serve(segments("1|first\n1|sec", "ond %7C")));
        String shown = AccountTest.popup();
        assertTrue(shown, shown.startsWith("sec") && shown.contains("ond |"));
        byte[] sent = received.toByteArray();
        assertEquals(Main.requestFlag1, sent[0]);
        assertEquals(Main.requestFlag2, sent[1]);
        byte[] line = new byte[sent.length - 2];
        System.arraycopy(sent, 2, line, 0, line.length);
        // The sent body is two flag bytes followed by the XOR-ed line, which xorBytes turns back
        // into the login request.
        assertEquals("101|0|dave|pw|x", new String(Main.xorBytes(line), "UTF-8"));

        // a request queued before a new request thread first waits is still sent
        received.reset();
        new RequestThread(2).enqueue(2, "111|0");
        assertTrue(Emu.waitFor(() -> received.size() > 0, Emu.WAIT));
    }

    @Test
    public void reply127ShowsServerMessage1AndReturns() throws Exception {
        logIn(serve(new byte[] {127}));
        assertEquals(GameLoop.SERVER_MESSAGES[1], AccountTest.popup());
        assertEquals(5015, GameCanvas.screenId);
    }

    @Test
    public void cutSegmentEndsInConnectionFailure() throws Exception {
        // The segment length 0, 9 promises nine bytes, but only two follow before the socket
        // closes.
        logIn(serve(new byte[] {1, 0, 9, 1, 2}));
        assertTrue(AccountTest.popup().startsWith("连接失败"));
        assertEquals(789, Main.canvas.dialogId);
        assertEquals(5015, GameCanvas.screenId);
    }

    @Test
    public void unknownFirstByteEndsInConnectionFailureAfterThreeTries() throws Exception {
        logIn(serve(new byte[] {5}));
        assertTrue(AccountTest.popup().startsWith("连接失败"));
        // First byte 5 is neither 1 nor 127; the client tries three connections in all before it
        // reports failure.
        assertEquals(3, held.size());
    }

    @Test
    public void unreachableServerEndsInConnectionFailure() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        // Binding and then closing a socket yields a port with nothing listening.
        s.close();
        logIn(port);
        assertTrue(AccountTest.popup().startsWith("连接失败"));
    }

    @Test
    public void noAnswerTimesOutWithServerMessage4() throws Exception {
        int port = serve(null);
        // A timeout of 1 makes the unanswered login give up quickly; finally restores 20 because
        // Main's field is static.
        Main.timeout = 1;
        try {
            logIn(port);
            assertEquals(GameLoop.SERVER_MESSAGES[4], AccountTest.popup());
            assertEquals(5015, GameCanvas.screenId);
            // the request thread tries again; with the server gone it gives up
            listener.close();
            // With the listener and every held socket closed, the retry cannot connect and ends in
            // 连接失败.
            for (Socket held : held) held.close();
            assertTrue(AccountTest.popup().startsWith("连接失败"));
        } finally {
            Main.timeout = 20;
        }
    }
}
