package net.brivetor.firetv.Objects;

public class MovieDetails {
    int id;
    String nm;
    String rate;
    String date;
    String genre;
    String plot;

    public int getId() {
        return id;
    }

    public String getNm() {
        return nm;
    }

    public String getRate() {
        return rate;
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
}
