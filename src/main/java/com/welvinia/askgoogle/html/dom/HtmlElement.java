package com.welvinia.askgoogle.html.dom;

import org.jsoup.nodes.Element;

public class HtmlElement {

    private Element element;

    HtmlElement(Element element) {
        this.element = element;
    }

    public String text() {
        return this.element.text();
    }

    public String attr(String attributeKey) {
        return this.element.attr(attributeKey);
    }

}
