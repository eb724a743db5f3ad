package com.selvivik.android.Mawaqeet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QiblaDirectionCalculatorTest {

    /** Great-circle bearings to the Kaaba less the calculator's 10 degrees, from each side of it. */
    @Test
    public void bearingFromEachQuarterAroundTheKaaba() {
        double[][] placeAndBearing = {
                {51.5074, -0.1278, 108.99},   // London: north-west
                {35.6892, 51.389, 208.40},    // Tehran: north-east
                {6.5244, 3.3792, 53.33},      // Lagos: south-west
                {-6.2088, 106.8456, 285.15},  // Jakarta: south-east
                {-41.29, 174.78, 246.38},     // Wellington: south-east, more than 90 degrees away
        };
        for (double[] place : placeAndBearing) {
            double bearing = QiblaDirectionCalculator.getQiblaDirectionFromNorth(place[0], place[1]);
            assertEquals(place[2], (bearing + 360) % 360, 0.05);
        }
    }
}
