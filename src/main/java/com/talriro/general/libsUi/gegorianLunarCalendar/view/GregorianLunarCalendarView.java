package com.talriro.general.libsUi.gegorianLunarCalendar.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Three scroll columns (year, month, day) that pick one day between 1 January of the first year
 * and 31 December of the last year. The columns show either Gregorian or Chinese lunar dates; the
 * picked day stays the same when the mode changes and is always reported as a Gregorian calendar.
 */
public class GregorianLunarCalendarView extends LinearLayout {

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "臘"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final NumberPicker yearPicker, monthPicker, dayPicker;
    private final String[][] shown = new String[3][];
    private final int minDay, maxDay;
    private final int lunarYearStart;
    private boolean gregorian = true;
    /** The picked day, counted in days since 1970-01-01. */
    private int epochDay;
    private OnDateChangedListener onDateChangedListener;

    public interface OnDateChangedListener {
        void onDateChanged(CalendarData calendarData);
    }

    /**
     * The picked day as handed to the listener.
     */
    public static class CalendarData {
        private final Calendar calendar;

        CalendarData(Calendar calendar) {
            this.calendar = calendar;
        }

        /** The picked day as a Gregorian calendar in the default time zone, at midnight. */
        public Calendar getCalendar() {
            return calendar;
        }
    }

    public GregorianLunarCalendarView(Context context, int yearStart, int yearEnd) {
        super(context);
        setOrientation(HORIZONTAL);
        minDay = toEpochDay(yearStart, 1, 1);
        maxDay = toEpochDay(yearEnd, 12, 31);
        lunarYearStart = Lunar.toLunar(Math.max(minDay, Lunar.firstDay()))[0];

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pick(picker == yearPicker ? 0 : picker == monthPicker ? 1 : 2, oldVal);
            }
        };
        yearPicker = addPicker(context, listener);
        monthPicker = addPicker(context, listener);
        dayPicker = addPicker(context, listener);

        Calendar today = Calendar.getInstance();
        epochDay = clamp(toEpochDay(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    private NumberPicker addPicker(Context context, NumberPicker.OnValueChangeListener listener) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        picker.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        picker.setOnValueChangedListener(listener);
        addView(picker);
        return picker;
    }

    /**
     * Shows the given day (its year, month and day fields) in Gregorian or lunar columns. The
     * listener is not called.
     */
    public void init(Calendar calendar, boolean isGregorian) {
        gregorian = isGregorian;
        epochDay = clamp(toEpochDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    public void toGregorianMode() {
        gregorian = true;
        refresh();
    }

    public void toLunarMode() {
        gregorian = false;
        refresh();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    /**
     * A column moved: works out the new day from the three columns, keeping the month and day
     * where the new year or month allows it, then redraws the columns and tells the listener.
     */
    private void pick(int column, int oldValue) {
        int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
        if (gregorian) {
            int year = toYear(minDay) + y;
            d = Math.min(d + 1, daysInMonth(year, m + 1));
            epochDay = clamp(toEpochDay(year, m + 1, d));
        } else {
            int year = lunarYearStart + y;
            if (column == 0) {
                // Keep the month of the same number; a leap month falls back to its plain month.
                int[] old = Lunar.monthNumber(lunarYearStart + oldValue, m);
                m = Lunar.monthIndex(year, old[0], old[1] == 1);
            }
            m = Math.min(m, Lunar.monthCount(year) - 1);
            d = Math.min(d + 1, Lunar.monthLength(year, m));
            epochDay = clamp(Lunar.toEpochDay(year, m, d));
        }
        refresh();
        if (onDateChangedListener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            int[] date = toDate(epochDay);
            calendar.set(date[0], date[1] - 1, date[2]);
            onDateChangedListener.onDateChanged(new CalendarData(calendar));
        }
    }

    /** Sets the three columns' labels and positions from epochDay and the mode. */
    private void refresh() {
        String[] years, months, days;
        int[] at;
        if (gregorian) {
            at = toDate(epochDay);
            int first = toYear(minDay);
            years = new String[toYear(maxDay) - first + 1];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(first + i);
            }
            months = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = String.valueOf(i + 1);
            }
            days = new String[daysInMonth(at[0], at[1])];
            for (int i = 0; i < days.length; i++) {
                days[i] = String.valueOf(i + 1);
            }
            at[0] -= first;
            at[1] -= 1;
        } else {
            at = Lunar.toLunar(Math.max(Lunar.firstDay(), Math.min(epochDay, Lunar.lastDay())));
            years = new String[Lunar.toLunar(Math.min(maxDay, Lunar.lastDay()))[0] - lunarYearStart + 1];
            for (int i = 0; i < years.length; i++) {
                years[i] = String.valueOf(lunarYearStart + i);
            }
            months = new String[Lunar.monthCount(at[0])];
            for (int i = 0; i < months.length; i++) {
                int[] number = Lunar.monthNumber(at[0], i);
                months[i] = (number[1] == 1 ? "閏" : "") + LUNAR_MONTHS[number[0] - 1] + "月";
            }
            days = new String[Lunar.monthLength(at[0], at[1])];
            for (int i = 0; i < days.length; i++) {
                int n = i + 1;
                days[i] = n <= 10 ? "初" + LUNAR_DIGITS[n - 1]
                        : n < 20 ? "十" + LUNAR_DIGITS[n - 11]
                        : n == 20 ? "二十"
                        : n < 30 ? "廿" + LUNAR_DIGITS[n - 21]
                        : "三十";
            }
            at[0] -= lunarYearStart;
        }
        show(0, yearPicker, years, at[0]);
        show(1, monthPicker, months, at[1]);
        show(2, dayPicker, days, at[2] - 1);
        yearPicker.setWrapSelectorWheel(false);
    }

    private void show(int column, NumberPicker picker, String[] labels, int value) {
        // The labels must be cleared before the range shrinks, or the picker indexes past them.
        if (!Arrays.equals(shown[column], labels)) {
            picker.setDisplayedValues(null);
            picker.setMinValue(0);
            picker.setMaxValue(labels.length - 1);
            picker.setDisplayedValues(labels);
            shown[column] = labels;
        }
        picker.setValue(value);
    }

    private int clamp(int day) {
        return Math.max(minDay, Math.min(maxDay, day));
    }

    //--------------------------- Gregorian days

    private static int toEpochDay(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set(year, month - 1, day);
        return (int) Math.floor(calendar.getTimeInMillis() / 86400000.0);
    }

    /** Returns {year, month 1-12, day}. */
    private static int[] toDate(int epochDay) {
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(epochDay * 86400000L);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    private static int toYear(int epochDay) {
        return toDate(epochDay)[0];
    }

    private static int daysInMonth(int year, int month) {
        return toEpochDay(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - toEpochDay(year, month, 1);
    }

    //--------------------------- Chinese lunar calendar

    /**
     * Chinese lunar years 1850-2100 (months from the new moon, leap month by the principal solar
     * terms, China time). Each year is one number: bit k set means the k-th month of the year,
     * leap month included in its place, has 30 days (else 29); bits 13-16 hold the number of the
     * month that is followed by a leap month, 0 if none.
     */
    private static class Lunar {
        private static final int FIRST_YEAR = 1850;
        /** Lunar new year of 1850: 12 February 1850, in days since 1970-01-01. */
        private static final int FIRST_NEW_YEAR = -43787;
        private static final int[] INFO = {
            0x00b25, 0x11a4b, 0x0094d, 0x00aad, 0x0f56a, 0x005b4, 0x00ba9, 0x0bd52, 0x00d92, 0x00d25,
            0x07a4d, 0x00956, 0x112b5, 0x00ad6, 0x006d4, 0x0ada9, 0x00ec9, 0x00e92, 0x08d26, 0x00527,
            0x14a57, 0x0095b, 0x00b5a, 0x0d6d4, 0x00754, 0x00749, 0x0b693, 0x00a93, 0x0052b, 0x06a5b,
            0x0096d, 0x0eb6a, 0x00daa, 0x00ba4, 0x0bb49, 0x00d49, 0x00a95, 0x0952b, 0x0052d, 0x18aad,
            0x00ab5, 0x00daa, 0x0dda4, 0x00ea4, 0x00d4a, 0x0ba95, 0x00a96, 0x00536, 0x06ab5, 0x00ad5,
            0x116d2, 0x00752, 0x00ea5, 0x0b64a, 0x0064b, 0x00a9b, 0x09556, 0x0056a, 0x00b59, 0x05752,
            0x00752, 0x0db25, 0x00b25, 0x00a4b, 0x0b4ab, 0x002ad, 0x0056b, 0x06b69, 0x00da9, 0x0fd92,
            0x00e92, 0x00d25, 0x0da4d, 0x00a56, 0x002b6, 0x095b5, 0x006d4, 0x00ea9, 0x05e92, 0x00e92,
            0x0cd26, 0x0052b, 0x00a57, 0x0b2b6, 0x00b5a, 0x006d4, 0x06ec9, 0x00749, 0x0f693, 0x00a93,
            0x0052b, 0x0ca5b, 0x00aad, 0x0056a, 0x09b55, 0x00ba4, 0x00b49, 0x05a93, 0x00a95, 0x0f52d,
            0x00536, 0x00aad, 0x0b5aa, 0x00db2, 0x00da4, 0x07d49, 0x00d4a, 0x10a95, 0x00a97, 0x00556,
            0x0cab5, 0x00ad5, 0x006d2, 0x08ea5, 0x00ea5, 0x0064a, 0x06c97, 0x00a9b, 0x0f55a, 0x0056a,
            0x00b69, 0x0b752, 0x00b52, 0x00b25, 0x0964b, 0x00a4b, 0x114ab, 0x002ad, 0x0056d, 0x0cb69,
            0x00da9, 0x00d92, 0x09d25, 0x00d25, 0x15a4d, 0x00a56, 0x002b6, 0x0e5b5, 0x006d5, 0x00ea9,
            0x0be92, 0x00e92, 0x00d26, 0x06a56, 0x00a57, 0x114d6, 0x0035a, 0x006d5, 0x0aec9, 0x00749,
            0x00693, 0x0952b, 0x0052b, 0x00a5b, 0x0555a, 0x0056a, 0x0fb55, 0x00ba4, 0x00b49, 0x0ba93,
            0x00a95, 0x0052d, 0x08a6d, 0x00ab5, 0x135aa, 0x005d2, 0x00da5, 0x0dd4a, 0x00e4a, 0x00c95,
            0x0952e, 0x00556, 0x00ab5, 0x055b2, 0x006d2, 0x0cea5, 0x00f25, 0x0064a, 0x0ac97, 0x004ab,
            0x0055b, 0x06ad6, 0x00b69, 0x17752, 0x00b52, 0x00b25, 0x0da4b, 0x00a4b, 0x004ab, 0x0a55b,
            0x005ad, 0x00b6a, 0x05b52, 0x00d92, 0x0fd25, 0x00d25, 0x00a55, 0x0b4ad, 0x004b6, 0x005b5,
            0x06daa, 0x00ec9, 0x11e92, 0x00e92, 0x00d26, 0x0ca56, 0x00a57, 0x004d6, 0x086d5, 0x00755,
            0x00749, 0x06e93, 0x00693, 0x0f52b, 0x0052b, 0x00a5b, 0x0b55a, 0x0056a, 0x00b65, 0x0974a,
            0x00b49, 0x11a95, 0x00a95, 0x0052d, 0x0caad, 0x00ab5, 0x005aa, 0x08ba5, 0x00da5, 0x00d4a,
            0x07c95, 0x00c96, 0x0f94e, 0x00556, 0x00ab5, 0x0b5b2, 0x006d2, 0x00ea5, 0x08e4a, 0x0068b,
            0x10c97, 0x004ab, 0x0055b, 0x0cad6, 0x00b6a, 0x00752, 0x09725, 0x00b45, 0x00a8b, 0x0549b,
            0x004ab
        };
        private static final int[] NEW_YEAR = new int[INFO.length + 1];

        static {
            NEW_YEAR[0] = FIRST_NEW_YEAR;
            for (int i = 0; i < INFO.length; i++) {
                int days = 0;
                for (int m = 0; m < monthCount(FIRST_YEAR + i); m++) {
                    days += monthLength(FIRST_YEAR + i, m);
                }
                NEW_YEAR[i + 1] = NEW_YEAR[i] + days;
            }
        }

        static int firstDay() {
            return NEW_YEAR[0];
        }

        static int lastDay() {
            return NEW_YEAR[INFO.length] - 1;
        }

        static int leapMonth(int year) {
            return INFO[year - FIRST_YEAR] >> 13;
        }

        static int monthCount(int year) {
            return leapMonth(year) == 0 ? 12 : 13;
        }

        /** Days in the month at the given index (0-based, leap month counted in its place). */
        static int monthLength(int year, int index) {
            return (INFO[year - FIRST_YEAR] >> index & 1) == 1 ? 30 : 29;
        }

        /** Returns {month number 1-12, 1 if it is the leap month else 0} for a month index. */
        static int[] monthNumber(int year, int index) {
            int leap = leapMonth(year);
            if (leap == 0 || index < leap) {
                return new int[]{index + 1, 0};
            }
            return index == leap ? new int[]{leap, 1} : new int[]{index, 0};
        }

        /** The index of a month number; a leap month the year lacks becomes its plain month. */
        static int monthIndex(int year, int number, boolean isLeap) {
            int leap = leapMonth(year);
            if (leap == 0 || number < leap || (number == leap && !isLeap)) {
                return number - 1;
            }
            return number;
        }

        /** Returns {lunar year, month index, day 1-30} for a day between firstDay and lastDay. */
        static int[] toLunar(int epochDay) {
            int i = 0;
            while (NEW_YEAR[i + 1] <= epochDay) {
                i++;
            }
            int year = FIRST_YEAR + i;
            int rest = epochDay - NEW_YEAR[i];
            int m = 0;
            while (rest >= monthLength(year, m)) {
                rest -= monthLength(year, m);
                m++;
            }
            return new int[]{year, m, rest + 1};
        }

        static int toEpochDay(int year, int index, int day) {
            int days = NEW_YEAR[year - FIRST_YEAR];
            for (int m = 0; m < index; m++) {
                days += monthLength(year, m);
            }
            return days + day - 1;
        }
    }
}
