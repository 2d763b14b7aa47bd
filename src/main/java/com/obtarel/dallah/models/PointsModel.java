package com.obtarel.dallah.models;

import java.io.Serializable;

/**
 * A row of the points table; points is text, as a TextView shows it.
 */
public class PointsModel implements Serializable {
    private String name;
    private String points;

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }
}
