// Stand-in for the web search engine, which cannot be reached from here: an HTTP server on a loopback port
// that the plug-in reaches as its proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). It searches the
// pages listed in pages.tsv for every word of the query and answers in the engine's result layout.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.sun.net.httpserver.HttpServer;

public class SearchEngine {

    /** Starts the engine on the given loopback port (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        List<String[]> pages = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                SearchEngine.class.getResourceAsStream("/pages.tsv"), StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (!line.isBlank()) pages.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", exchange -> {
            String query = "";
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                if (parameter.startsWith("q=")) query = URLDecoder.decode(parameter.substring(2), StandardCharsets.UTF_8).trim();
            }
            String[] words = query.toLowerCase(Locale.ROOT).split("\\s+");
            StringBuilder html = new StringBuilder("<html><head><title>Search</title></head><body>\n");
            boolean matched = false;
            for (String[] page : pages) {
                String haystack = (page[0] + " " + page[2]).toLowerCase(Locale.ROOT);
                if (!Arrays.stream(words).allMatch(haystack::contains)) continue;
                matched = true;
                html.append(result("/url?q=" + URLEncoder.encode(page[1], StandardCharsets.UTF_8) + "&sa=U", page[0]));
            }
            if (matched) {
                html.append(result("/images?q=" + URLEncoder.encode(query, StandardCharsets.UTF_8) + "&tbm=isch", "Images for " + query));
            }
            byte[] body = html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String result(String href, String title) {
        return "<h3 class=\"r\"><a href=\"" + escape(href) + "\">" + escape(title) + "</a></h3>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** PORT [PLUGIN-JAR]: with a plug-in jar, also runs the console server stand-in with it, then stops. */
    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]));
        if (args.length > 1) {
            ConsoleServer.main(Arrays.copyOfRange(args, 1, args.length));
            server.stop(0);
        }
    }
}
