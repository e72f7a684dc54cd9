// Runner of Debian's prosody (/usr/bin/prosody, 0.12), the XMPP server of the app's chat, used by the tests and
// the launcher: config stubs/backend/prosody.cfg.lua (read from the project directory), data, pid and logs in a
// temp dir, c2s with required STARTTLS on 127.0.0.1 at a free port, virtual host "localhost", whose certificate this
// JVM is made to trust. Accounts are made with prosodyctl.
package backend;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

public final class Prosody {
    static final String CONFIG = "stubs/backend/prosody.cfg.lua";
    public static final String DOMAIN = "localhost";

    private final File config;
    private final Path dir;
    private final int port;
    private final Process process;
    private final Thread shutdownHook = new Thread(this::stop);

    private Prosody(File config, Path dir, int port, Process process) {
        this.config = config;
        this.dir = dir;
        this.port = port;
        this.process = process;
    }

    /** Starts prosody in the foreground and waits until its c2s port accepts connections. */
    public static Prosody start() throws IOException {
        File config = new File(CONFIG).getAbsoluteFile();
        if (!config.isFile()) {
            throw new FileNotFoundException(config + " (start from the project directory)");
        }
        Path dir = Files.createTempDirectory("mmr-xmpp");
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        certificate(dir);
        ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config", config.getPath());
        builder.redirectErrorStream(true).redirectOutput(dir.resolve("console.log").toFile());
        environment(builder, dir, port);
        Prosody prosody = new Prosody(config, dir, port, builder.start());
        Runtime.getRuntime().addShutdownHook(prosody.shutdownHook);
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return prosody;
            } catch (IOException notYet) {
                if (!prosody.process.isAlive() || System.currentTimeMillis() > deadline) {
                    String logs = prosody.logs();
                    prosody.stop();
                    throw new IOException("prosody did not start:\n" + logs);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException(e);
                }
            }
        }
    }

    public int port() {
        return port;
    }

    public void stop() {
        process.destroy();
        try {
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        } catch (IllegalStateException | IllegalArgumentException alreadyShuttingDownOrRemoved) {
            // nothing to undo
        }
        try (Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // temp dir left behind
        }
    }

    /** Creates the account user@localhost (internal_plain storage, read by the running server). */
    void register(String user, String password) throws IOException {
        prosodyctl("register", user, DOMAIN, password);
    }

    void unregister(String user) throws IOException {
        prosodyctl("deluser", user + "@" + DOMAIN);
    }

    private void prosodyctl(String... args) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList("prosodyctl", "--config", config.getPath()));
        command.addAll(Arrays.asList(args));
        ProcessBuilder builder = new ProcessBuilder(command);
        File log = dir.resolve("prosodyctl.log").toFile();
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(log));
        environment(builder, dir, port);
        try {
            int exit = builder.start().waitFor();
            if (exit != 0) {
                throw new IOException("prosodyctl " + args[0] + " failed (" + exit + "):\n" + read(log.toPath()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    /**
     * Makes the self-signed certificate for "localhost" that prosody serves (openssl) and lets this JVM trust it, as a
     * device trusts its chat server's: a trust store that holds only it becomes javax.net.ssl.trustStore.
     */
    private static void certificate(Path dir) throws IOException {
        Path key = dir.resolve("localhost.key"), crt = dir.resolve("localhost.crt"), trust = dir.resolve("trust.p12");
        ProcessBuilder openssl = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes",
                "-days", "2", "-subj", "/CN=" + DOMAIN, "-addext", "subjectAltName=DNS:" + DOMAIN,
                "-keyout", key.toString(), "-out", crt.toString());
        openssl.redirectErrorStream(true).redirectOutput(dir.resolve("openssl.log").toFile());
        try {
            if (openssl.start().waitFor() != 0) {
                throw new IOException("openssl failed:\n" + read(dir.resolve("openssl.log")));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        try (InputStream in = Files.newInputStream(crt); OutputStream out = Files.newOutputStream(trust)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setCertificateEntry(DOMAIN, CertificateFactory.getInstance("X.509").generateCertificate(in));
            store.store(out, "changeit".toCharArray());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private static void environment(ProcessBuilder builder, Path dir, int port) {
        builder.environment().put("MMR_XMPP_DIR", dir.toString());
        builder.environment().put("MMR_XMPP_PORT", String.valueOf(port));
    }

    private String logs() {
        return read(dir.resolve("console.log")) + read(dir.resolve("prosody.log"));
    }

    private static String read(Path file) {
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
