// Stand-in for the native core's server list (the Go core behind UiProcessApi): read from servers.txt beside this class.
package weldaNor.IosUiProcessFrameworkEntryPoint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CoreServers {
    public static final String FASTEST = "the Fastest";

    /** One row of servers.txt: name|ip|free. */
    static final class Server {
        final String name;
        final String ip;
        final boolean free;

        Server(String name, String ip, boolean free) {
            this.name = name;
            this.ip = ip;
            this.free = free;
        }
    }

    private static List<Server> servers;

    private CoreServers() {
    }

    /** The server's ip; "the Fastest" is the first free server; null when the list lacks the name. */
    public static String IpOf(String serverName) {
        for (Server s : List()) {
            if (FASTEST.equals(serverName) ? s.free : s.name.equals(serverName)) {
                return s.ip;
            }
        }
        return null;
    }

    static synchronized List<Server> List() {
        if (servers == null) {
            List<Server> list = new ArrayList<>();
            try {
                for (String line : ReadLines("servers.txt")) {
                    String[] p = line.split("\\|");
                    list.add(new Server(p[0].trim(), p[1].trim(), "free".equals(p[2].trim())));
                }
            } catch (IOException e) {
                throw new IllegalStateException("servers.txt: " + e.getMessage(), e);
            }
            servers = Collections.unmodifiableList(list);
        }
        return servers;
    }

    /** Non-empty lines of a data file beside this class, without # comments. */
    static List<String> ReadLines(String name) throws IOException {
        InputStream in = CoreServers.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("data file missing: " + name);
        }
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }
}
