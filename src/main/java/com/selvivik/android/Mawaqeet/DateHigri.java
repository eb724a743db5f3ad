package com.selvivik.android.Mawaqeet;

/**
 * Names of the Islamic (Hijri) months, in Arabic like the other words the face draws.
 */
public class DateHigri {

    private static final String[] islamicMonthNames = {"محرم", "صفر", "ربيع الأول", "ربيع الآخر",
            "جمادى الأولى", "جمادى الآخرة", "رجب", "شعبان", "رمضان", "شوال", "ذو القعدة", "ذو الحجة"};

    /** The month's name for a 0-based index, 0 being Muharram. */
    public static String getIslamicMonthName(int month) {
        return islamicMonthNames[month];
    }
}
