package com.welvinia.askgoogle.html.dom;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlDocument {

    private Document document;

    public HtmlDocument(Document document) {
        this.document = document;
    }

    public List<HtmlElement> select(String cssQuery) {
        List<HtmlElement> elements = new ArrayList<HtmlElement>();
        for (Element element : this.document.select(cssQuery)) {
            elements.add(new HtmlElement(element));
        }
        return elements;
    }

    public String toString() {
        return this.document.toString();
    }

}
