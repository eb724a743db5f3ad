/*
 * Computes the bearing in degrees clockwise from north from a given latitude and longitude to
 * fixed target coordinates, using the spherical great-circle formula, then corrects the
 * arctangent's half-circle range by quadrant.
 */
package com.selvivik.android.Mawaqeet;

public class QiblaDirectionCalculator {

    /**
     * Stored in radians so they feed the trigonometric calls directly.
     */
    public static final double QIBLA_LATITUDE = Math.toRadians(21.422491);
    public static final double QIBLA_LONGITUDE = Math.toRadians(39.826175);

    public static double getQiblaDirectionFromNorth(double degLatitude, double degLongitude) {
        double latitudeRad = Math.toRadians(degLatitude);
        double longitudeRad = Math.toRadians(degLongitude);

        // Tangent numerator; a zero denominator gives an infinity and atan yields 90 or -90, while
        // at the target itself both are zero and the result is NaN.
        final double soorat = Math.sin(QIBLA_LONGITUDE - longitudeRad);
        final double makhraj = Math.cos(latitudeRad) * Math.tan(QIBLA_LATITUDE) - Math.sin(latitudeRad) * Math.cos(QIBLA_LONGITUDE - longitudeRad);
        double returnValue = Math.toDegrees(Math.atan(soorat / makhraj));

        // atan only covers -90..90 degrees; shift by 180 depending on where the position lies relative to the Qibla
        if (latitudeRad > QIBLA_LATITUDE) {
            // The longitude test means the target lies westward, wrapping across the antimeridian.
            if (((longitudeRad > QIBLA_LONGITUDE) || (longitudeRad < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (returnValue > 0) && (returnValue <= 90)) {
                returnValue += 180;
            } else if ((!(longitudeRad > QIBLA_LONGITUDE) && !(longitudeRad < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (returnValue > -90) && (returnValue < 0)) {
                returnValue += 180;
            }
        }

        // A latitude exactly equal to the target's gets no correction.
        if (latitudeRad < QIBLA_LATITUDE) {
            if (((longitudeRad > QIBLA_LONGITUDE) || (longitudeRad < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (returnValue > 0) && (returnValue < 90)) {
                returnValue += 180;
            }

            if ((!(longitudeRad > QIBLA_LONGITUDE) && !(longitudeRad < (QIBLA_LONGITUDE + Math.toRadians(-180)))) && (returnValue > -90) && (returnValue <= 0)) {
                returnValue += 180;
            }
        }

        // The result is not normalised and lies between -90 and 270 degrees.
        return returnValue;
    }

}
