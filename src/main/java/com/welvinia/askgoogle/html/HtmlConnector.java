package com.welvinia.askgoogle.html;

import com.welvinia.askgoogle.html.dom.HtmlDocument;

import java.io.IOException;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class HtmlConnector {

    private Connection connection;

    private HtmlConnector(Connection connection) {
        this.connection = connection;
    }

    public static HtmlConnector connect(String url) {
        return new HtmlConnector(Jsoup.connect(url));
    }

    public HtmlConnector userAgent(String userAgent) {
        this.connection.userAgent(userAgent);
        return this;
    }

    // Fetches and parses the page
    public HtmlDocument get() throws IOException {
        return new HtmlDocument(this.connection.get());
    }

}
