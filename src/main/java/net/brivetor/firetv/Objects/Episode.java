package net.brivetor.firetv.Objects;

public class Episode {
    int id;
    String name;
    String icon;
    int season;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }
}
