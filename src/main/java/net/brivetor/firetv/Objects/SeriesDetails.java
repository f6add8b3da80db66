package net.brivetor.firetv.Objects;

public class SeriesDetails {
    String nm;
    String rating;
    String date;
    String genre;
    String plot;
    String cover;

    public String getNm() {
        return nm;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

    public String getGenre() {
        return genre;
    }

    public String getPlot() {
        return plot;
    }

    public String getCover() {
        return cover;
    }
}
