package com.cydetra.model;

/**
 * One bid waiting to be submitted: the digit, its points and, for sangam games, the pana.
 */
public class AddBidding {
    private String digit;
    private String points;
    private String pana;

    public AddBidding(String digit, String points) {
        this.digit = digit;
        this.points = points;
    }

    public AddBidding(String digit, String points, String pana) {
        this.digit = digit;
        this.points = points;
        this.pana = pana;
    }

    public String getDigit() {
        return digit;
    }

    public String getPoints() {
        return points;
    }

    public String getPana() {
        return pana;
    }
}
