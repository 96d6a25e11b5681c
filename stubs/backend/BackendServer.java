// Stands in for the app's backend servers (satellite-data update/column JSON and data files, the firebase add-ons, the AMSAT listing and the celestrak TLE query).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

/**
 * A small HTTP server on 127.0.0.1 (free port) serving the sample files of backend/data. TLEs are
 * taken from data/tle.txt with their epoch moved to today (UTC) and the object moved along its orbit
 * to match, so the app takes them as fresh.
 * Point the app at it with the preference "BackendUrl"/"url" = start()'s value.
 */
public final class BackendServer {
    private HttpServer server;

    /** Starts the server and returns its base URL, e.g. "http://127.0.0.1:40123". */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return baseUrl();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String type = "application/json";
        byte[] body;
        switch (path) {
            case "/update/.json":
                String update = text("update.json").trim();
                String files = baseUrl() + "/files/";
                body = (update.substring(0, update.lastIndexOf('}')).trim()
                        + ",\n \"downloadUrl\": \"" + files + "satcat.csv\""
                        + ",\n \"updateUrl\": \"" + files + "ucs.csv\""
                        + ",\n \"amsatUrl\": \"" + files + "amsat.txt\"\n}\n").getBytes(StandardCharsets.UTF_8);
                break;
            case "/column/.json":
                body = bytes("column.json");
                break;
            case "/addon/amsat/.json":
                body = bytes("amsat.json");
                break;
            case "/addon/restricted/.json":
                body = bytes("restricted.json");
                break;
            case "/files/satcat.csv":
            case "/files/ucs.csv":
                type = "text/csv";
                body = bytes(path.substring("/files/".length()));
                break;
            case "/files/amsat.txt":
                type = "text/plain";
                body = listing().getBytes(StandardCharsets.UTF_8);
                break;
            case "/NORAD/elements/gp.php":
                type = "text/plain";
                body = gp(query).getBytes(StandardCharsets.UTF_8);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Every element set of tle.txt as bare line 1 / line 2 pairs. */
    private String listing() throws IOException {
        String[] lines = text("tle.txt").split("\\r?\\n");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 2 < lines.length; i += 3) {
            String[] set = fresh(lines[i + 1], lines[i + 2]);
            out.append(set[0]).append('\n').append(set[1]).append('\n');
        }
        return out.toString();
    }

    /** gp.php?CATNR=<id>&FORMAT=TLE: the object's three lines, or "No GP data found". */
    private String gp(String query) throws IOException {
        String id = "";
        for (String pair : String.valueOf(query).split("&")) {
            if (pair.startsWith("CATNR=")) {
                id = pair.substring("CATNR=".length()).trim();
            }
        }
        String[] lines = text("tle.txt").split("\\r?\\n");
        for (int i = 0; i + 2 < lines.length; i += 3) {
            if (lines[i + 2].substring(2, 7).trim().equals(id)) {
                String[] set = fresh(lines[i + 1], lines[i + 2]);
                return String.format(Locale.US, "%-24s\r\n%s\r\n%s\r\n", lines[i], set[0], set[1]);
            }
        }
        return "No GP data found";
    }

    /**
     * Lines 1 and 2 with the epoch moved to today (UTC): the file's day fraction is scaled into the
     * part of today already past, so the epoch is never in the future. The mean anomaly moves on by
     * the mean motion over the days between the two epochs, so the object stands where it would at
     * the new epoch, whatever the hour. The checksums are recomputed.
     */
    static String[] fresh(String line1, String line2) {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        double dayPassed = now.toLocalTime().toSecondOfDay() / 86400.0;
        double fraction = Double.parseDouble(line1.substring(23, 32)) * dayPassed;
        String epoch = String.format(Locale.US, "%02d%03d", now.getYear() % 100, now.getDayOfYear())
                + String.format(Locale.US, "%.8f", fraction).substring(1);
        String first = line1.substring(0, 18) + epoch + line1.substring(32, 68);
        double days = now.toLocalDate().toEpochDay() + fraction
                - LocalDate.ofYearDay(2000 + Integer.parseInt(line1.substring(18, 20)), 1).toEpochDay()
                - (Double.parseDouble(line1.substring(20, 32)) - 1);
        double anomaly = Double.parseDouble(line2.substring(43, 51)) + 360 * Double.parseDouble(line2.substring(52, 63)) * days;
        String second = line2.substring(0, 43) + String.format(Locale.US, "%8.4f", (anomaly % 360 + 360) % 360) + line2.substring(51, 68);
        return new String[]{first + checksum(first), second + checksum(second)};
    }

    static int checksum(String line) {
        int sum = 0;
        for (char c : line.substring(0, 68).toCharArray()) {
            if (Character.isDigit(c)) {
                sum += c - '0';
            } else if (c == '-') {
                sum++;
            }
        }
        return sum % 10;
    }

    private static String text(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("data/" + name)) {
            if (in == null) {
                throw new IOException("missing sample file data/" + name);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
