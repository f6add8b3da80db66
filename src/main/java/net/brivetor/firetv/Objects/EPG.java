package net.brivetor.firetv.Objects;

public class EPG {
    String title;
    long start;
    long end;

    public String getTitle() {
        return title;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
