/*
 * Runs an HTTPS CONNECT proxy on a loopback port. One daemon thread accepts connections and gives
 * each its own thread. That thread reads the CONNECT header, answers 200 and wraps the socket in
 * server-side TLS. It then relays the decrypted bytes both ways with a plain socket on
 * backendPort. The keystore is made once per JVM and shared by all instances, and it is also
 * installed as the default trust store through system properties. Those properties only affect
 * default TLS contexts the JVM builds after they are set.
 */
package com.welsalix.xikai;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The device's https to other hosts (the code's *.example addresses): a CONNECT proxy on a free
 * loopback port that answers each tunnel with TLS under the device's own certificate for *.example
 * (made once by the JDK's keytool and trusted through javax.net.ssl.trustStore) and passes the plain
 * requests on to the backend stand-in.
 */
final class Tls {
    /**
     * One password guards the keystore, the key in it and the trust store.
     */
    private static final String PASSWORD = "device";
    /**
     * Cached for every instance; it stays null until keyStore() first runs, and the class lock
     * guards it.
     */
    private static File keyStore;
    private final ServerSocket server;
    private final int backendPort;
    private final SSLContext context;

    Tls(int backendPort) throws Exception {
        this.backendPort = backendPort;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        context = SSLContext.getInstance("TLS");
        // Only key managers are given; the null trust managers and random source fall back to the
        // defaults.
        context.init(kmf.getKeyManagers(), null, null);
        // Port 0 picks a free port, with a backlog of 50, bound to loopback only.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::accept, "device-tls");
        t.setDaemon(true);
        t.start();
    }

    /** The certificate and its key, made on first use; the JVM trusts it from then on. */
    static synchronized File keyStore() throws Exception {
        if (keyStore != null) return keyStore;
        File f = File.createTempFile("device-tls", ".p12");
        // Only the unique name is kept, so keytool creates the keystore file itself.
        f.delete();
        f.deleteOnExit();
        // The SAN entry *.example lets hostname checks pass for any host under .example; the
        // certificate lasts 3650 days.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "device", "-keyalg", "EC", "-dname", "CN=device.example", "-ext", "SAN=dns:*.example",
                "-validity", "3650", "-storetype", "PKCS12", "-keystore", f.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        // All output is read before waitFor so keytool cannot block on a full pipe; because stderr
        // is merged, a failure message ends up in the exception.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool: " + out);
        // Trusting the same file makes clients in this JVM accept the self-signed certificate.
        System.setProperty("javax.net.ssl.trustStore", f.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return keyStore = f;
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * stop() closing the server makes accept throw, which ends this loop.
     */
    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                // Each connection gets its own daemon thread, so one stuck tunnel blocks no other
                // and none keeps the JVM alive.
                Thread t = new Thread(() -> tunnel(s), "device-tls-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** "CONNECT host:port": 200, then TLS as host, then the plain bytes both ways to the stand-in. */
    private void tunnel(Socket s) {
        try (Socket client = s) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // Reading one byte at a time consumes nothing past the blank line, leaving the
            // client's TLS handshake in the stream for the SSLSocket. If the client closes first,
            // the method returns and the socket closes.
            while (!head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            OutputStream out = client.getOutputStream();
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            // This takes the second token of the request line: "CONNECT api.example:443 HTTP/1.1"
            // gives "api.example:443".
            String host = head.toString("ISO-8859-1").split(" ")[1];
            // The port is cut off the host, leaving "api.example". TLS is layered over the
            // already-open socket, and the outer try still closes that socket.
            SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(client,
                    host.substring(0, host.lastIndexOf(':')), client.getPort(), false);
            // Server mode makes this side present the certificate and wait for the client's
            // handshake.
            tls.setUseClientMode(false);
            try (Socket backend = new Socket()) {
                backend.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), backendPort));
                Thread up = new Thread(() -> pipe(tls, backend), "device-tls-up");
                up.setDaemon(true);
                up.start();
                // This thread carries the backend's replies and another carries the requests. The
                // method returns once the backend ends its output, and then both sockets close.
                pipe(backend, tls);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
            // The half-close passes end-of-stream on while the other direction keeps flowing;
            // SSLSocket throws UnsupportedOperationException here, which the catch absorbs.
            to.shutdownOutput();
        } catch (IOException | UnsupportedOperationException ignored) {
        }
    }
}
