package com.selvivik.android.Mawaqeet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QiblaDirectionCalculatorTest {

    /** Great-circle bearings to the Kaaba from each side of it. */
    @Test
    public void bearingFromEachQuarterAroundTheKaaba() {
        double[][] placeAndBearing = {
                {51.5074, -0.1278, 118.99},   // London: north-west
                {35.6892, 51.389, 218.40},    // Tehran: north-east
                {6.5244, 3.3792, 63.33},      // Lagos: south-west
                {-6.2088, 106.8456, 295.15},  // Jakarta: south-east
                {-41.29, 174.78, 256.38},     // Wellington: south-east, more than 90 degrees away
        };
        for (double[] place : placeAndBearing) {
            double bearing = QiblaDirectionCalculator.getQiblaDirectionFromNorth(place[0], place[1]);
            assertEquals(place[2], (bearing + 360) % 360, 0.05);
        }
    }
}
