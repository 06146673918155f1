/*
 * Exercises the plug-in end to end against a local SearchEngine reached as the HTTP proxy. Each
 * test loads the plug-in afresh into a temporary plugins folder, dispatches command lines as a
 * console or player sender, waits for the asynchronous tasks, and then checks the messages
 * collected. Config changes are made by rewriting config.yml on disk, so only a reload brings them
 * in. AskGoogle.debug, the logger filter and the proxy system properties are shared by all tests,
 * and each test that changes one of them resets it.
 */
package com.welvinia.askgoogle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.LogRecord;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import stubs.ConsoleServer;
import stubs.SearchEngine;

// Runs the plug-in as the host stand-in loads it, against the search engine stand-in (pages.tsv in stubs/)
class SearchCommandTest {

    /**
     * Title=link pairs of the pages the engine returns for the query java.
     */
    private static final Set<String> JAVA_PAGES = Set.of(
            "Java (programming language)=https://en.wikipedia.org/wiki/Java_(programming_language)",
            "Download Java for desktops=https://www.java.com/en/download/",
            "Coffee - Wikipedia=https://en.wikipedia.org/wiki/Coffee",
            "Maven in 5 minutes=https://maven.apache.org/guides/getting-started/maven-in-five-minutes.html");

    /**
     * Started once for the whole class and shared by every test.
     */
    private static HttpServer engine;

    /**
     * JUnit gives each test a fresh folder, so each load writes a new default config.yml.
     */
    @TempDir
    File pluginsFolder;
    private ConsoleServer server;
    private Settings settings;

    /**
     * Records every message and grants only the permissions in its set; isOp is always false.
     */
    static class Sender implements CommandSender {
        final List<String> messages = new ArrayList<String>();
        final Set<String> permissions = new HashSet<String>();

        public void sendMessage(String message) {
            messages.add(message);
        }

        public boolean hasPermission(String permission) {
            return permissions.contains(permission);
        }

        public boolean isOp() {
            return false;
        }
    }

    static class TestPlayer extends Sender implements Player {
        TestPlayer(String... permissions) {
            this.permissions.addAll(List.of(permissions));
        }
    }

    /**
     * Grants every permission but inherits isOp returning false.
     */
    static class Console extends Sender implements ConsoleCommandSender {
        public boolean hasPermission(String permission) {
            return true;
        }
    }

    @BeforeAll
    static void startEngine() throws Exception {
        engine = SearchEngine.start(0);
        // Port 0 above picks a free port, which is read back here so the plug-in's plain HTTP
        // requests go to the engine.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(engine.getAddress().getPort()));
    }

    @AfterAll
    static void stopEngine() {
        engine.stop(0);
    }

    @BeforeEach
    void load() throws Exception {
        // The flag is static, so a value set by an earlier test would otherwise carry over.
        AskGoogle.debug = false;
        server = new ConsoleServer(getClass().getClassLoader(), pluginsFolder);
        settings = ((AskGoogle) server.plugin).config;
    }

    /**
     * Waits for all asynchronous tasks before returning, so messages sent from a search task are
     * included.
     */
    private List<String> run(Sender sender, String line) throws InterruptedException {
        sender.messages.clear();
        server.dispatch(sender, line);
        BukkitRunnable.awaitTasks();
        return sender.messages;
    }

    private void setConfig(String key, String value) throws Exception {
        File config = new File(pluginsFolder, "AskGoogle/config.yml");
        // (?m) lets ^ and $ match at each line, so only the line starting with key is replaced;
        // for example, key resultHeader and value changed give the line "resultHeader: changed".
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replaceAll("(?m)^" + key + ":.*$", key + ": " + value));
    }

    private Set<String> results(String format) {
        Set<String> results = new HashSet<String>();
        for (String page : JAVA_PAGES) {
            // The limit of 2 splits on the first = only.
            String[] titleAndLink = page.split("=", 2);
            results.add(format.replace("{title}", titleAndLink[0]).replace("{link}", titleAndLink[1]));
        }
        return results;
    }

    @Test
    void searchSendsTheHeaderAndEachMatchingPage() throws Exception {
        List<String> messages = run(new Console(), "google java");
        // The header, one more message and one line per page: 2 + 4 = 6. Results are compared as
        // sets because their order is not checked.
        assertEquals(2 + JAVA_PAGES.size(), messages.size(), messages.toString());
        assertEquals(settings.resultHeader, messages.get(0));
        assertEquals(results(settings.resultFormat), new HashSet<String>(messages.subList(2, messages.size())));

        // With no match, not even the header is sent.
        assertTrue(run(new Console(), "google nosuchword").isEmpty());
    }

    @Test
    void helpSendsEveryLineToTheConsole() throws Exception {
        assertEquals(4, run(new Console(), "google").size());
        assertEquals(4, run(new Console(), "google help").size());
    }

    @Test
    void reloadReadsTheNewFormat() throws Exception {
        // Quoted so that YAML reads the spaces and braces as one string.
        setConfig("resultFormat", "\"T={title} L={link}\"");
        assertEquals(1, run(new Console(), "google reload").size());
        List<String> messages = run(new Console(), "google java");
        assertEquals(results("T={title} L={link}"), new HashSet<String>(messages.subList(2, messages.size())));
    }

    @Test
    void debugModePrintsTheSearchDetails() throws Exception {
        run(new Console(), "google debug true");
        assertTrue(AskGoogle.debug);
        // debug with no value leaves the flag as it was.
        run(new Console(), "google debug");
        assertTrue(AskGoogle.debug);

        // Output is captured and restored in finally, so later tests print normally even if the
        // search throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            run(new Console(), "google diamonds");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("Diamond_ore"), printed.toString("UTF-8"));

        run(new Console(), "google debug false");
        assertFalse(AskGoogle.debug);
    }

    @Test
    void playersNeedTheirPermissions() throws Exception {
        // A player without askgoogle.use gets no reply at all.
        assertTrue(run(new TestPlayer(), "google java").isEmpty());
        assertEquals(2 + JAVA_PAGES.size(), run(new TestPlayer("askgoogle.use"), "google java").size());

        // Holds askgoogle.debug but is not an op, and the flag stays false.
        TestPlayer notOp = new TestPlayer("askgoogle.debug");
        run(notOp, "google debug true");
        assertFalse(AskGoogle.debug);

        setConfig("resultHeader", "changed");
        // askgoogle.admin alone does not allow reload: nothing is sent and the old header stays in
        // place.
        assertTrue(run(new TestPlayer("askgoogle.admin"), "google reload").isEmpty());
        assertFalse("changed".equals(settings.resultHeader));
        assertEquals(1, run(new TestPlayer("askgoogle.reload"), "google reload").size());
        assertEquals("changed", settings.resultHeader);
    }

    @Test
    void helpShowsOnlyWhatThePlayerMayUse() throws Exception {
        // The number of help lines follows the player's permissions; with askgoogle.admin the
        // third line is gray, and adding askgoogle.reload turns it aqua.
        assertEquals(2, run(new TestPlayer("askgoogle.use"), "google help").size());
        List<String> admin = run(new TestPlayer("askgoogle.admin"), "google help");
        assertEquals(3, admin.size());
        assertTrue(admin.get(2).contains(ChatColor.GRAY.toString()), admin.get(2));
        assertTrue(run(new TestPlayer("askgoogle.admin", "askgoogle.reload"), "google help").get(2)
                .contains(ChatColor.AQUA.toString()));
    }

    @Test
    void anEngineThatDoesNotAnswerSendsNothingAndLogs() throws Exception {
        List<LogRecord> logged = new ArrayList<LogRecord>();
        int closedPort;
        // Binding port 0 and closing the socket leaves a port that nothing listens on, so the
        // request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // add returns true, so the filter keeps each record in the list and then rejects it from
        // normal output.
        AskGoogle.logger.setFilter(record -> !logged.add(record));
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            assertTrue(run(new Console(), "google java").isEmpty());
        } finally {
            // Restored in finally so later tests reach the engine again.
            System.setProperty("http.proxyPort", String.valueOf(engine.getAddress().getPort()));
            AskGoogle.logger.setFilter(null);
        }
        // The failed request leaves exactly one log record.
        assertEquals(1, logged.size());
    }
}
