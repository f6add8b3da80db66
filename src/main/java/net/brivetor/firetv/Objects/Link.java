package net.brivetor.firetv.Objects;

public class Link {
    String url;

    public String getUrl() {
        return url;
    }
}
