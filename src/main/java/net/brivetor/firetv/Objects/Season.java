package net.brivetor.firetv.Objects;

public class Season {
    int number;
    String name;

    public Season(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
