/*
 * Captures the current local date and time once, at construction, and exposes each component as a
 * DateField holding both the Calendar value and its display text. characterLength picks
 * three-letter (0) or full (1) day and month names, and capsType is passed to DateField to set
 * their letter case. Private setters store each field and zero pad the hour, minute and second
 * text; the hour is on the 12-hour clock, with 0 shown as 12. The constructor sets every field,
 * and this class offers no way to change them afterwards.
 */
package com.vp.batterylifeguard.clock;

import java.util.Calendar;

public class DateTime
{
    private DateField year;
    private DateField month;
    private DateField dayOfMonth;
    private DateField dayOfWeek;
    private DateField hour;
    private DateField minute;
    private DateField second;
    private DateField amPm;

    public DateTime(int characterLength, int capsType)
    {
        // Every field below is read from this one Calendar, whose time is fixed when it is
        // created, so they all describe the same instant.
        Calendar now = Calendar.getInstance();
        setYear(new DateField(now.get(Calendar.YEAR), String.valueOf(now.get(Calendar.YEAR))));
        // The month value is Calendar's zero-based month, so March is stored as 2 while its text
        // is the name.
        setMonth(new DateField(now.get(Calendar.MONTH), monthName(characterLength, now.get(Calendar.MONTH)), capsType));
        setDayOfMonth(new DateField(now.get(Calendar.DAY_OF_MONTH), String.valueOf(now.get(Calendar.DAY_OF_MONTH))));
        setDayOfWeek(new DateField(now.get(Calendar.DAY_OF_WEEK), dayName(characterLength, now.get(Calendar.DAY_OF_WEEK)), capsType));
        padHourOfDay(new DateField(now.get(Calendar.HOUR_OF_DAY), String.valueOf(now.get(Calendar.HOUR_OF_DAY))));
        // HOUR is the 12-hour field, 0 to 11; setHour turns it into two-digit text.
        setHour(new DateField(now.get(Calendar.HOUR), String.valueOf(now.get(Calendar.HOUR))));
        setMinute(new DateField(now.get(Calendar.MINUTE), String.valueOf(now.get(Calendar.MINUTE))));
        setSecond(new DateField(now.get(Calendar.SECOND), String.valueOf(now.get(Calendar.SECOND))));
        // capsType 1 gives "AM" or "PM" and capsType 2 gives "am" or "pm".
        if (capsType == 1 || capsType == 2)
        {
            setAmPm(new DateField(now.get(Calendar.AM_PM), amPmLabel(now.get(Calendar.AM_PM)), capsType));
        }
        else
        {
            // any other caps type falls back to upper case for am/pm
            setAmPm(new DateField(now.get(Calendar.AM_PM), amPmLabel(now.get(Calendar.AM_PM)), 1));
        }
    }

    /**
     * Maps Calendar.AM and Calendar.PM to lower-case labels; DateField then applies the letter
     * case.
     */
    private String amPmLabel(int timeOfDay)
    {
        switch (timeOfDay)
        {
            case Calendar.AM:
                return "am";
            case Calendar.PM:
                return "pm";
            default:
                return "";
        }
    }

    private void setAmPm(DateField amPm)
    {
        this.amPm = amPm;
    }

    private void setDayOfMonth(DateField dayOfMonth)
    {
        this.dayOfMonth = dayOfMonth;
    }

    private void setDayOfWeek(DateField dayOfWeek)
    {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Pads first, then maps zero: 7 becomes "07", while 0 first becomes "00" and is then replaced
     * by "12", so midnight and noon both show as 12. The stored value stays in the range 0 to 11.
     */
    private void setHour(DateField hour)
    {
        this.hour = hour;

        if (hour.getValue() < 10)
        {
            hour.setText("0" + hour.getText());
        }

        if (hour.getValue() == 0)
        {
            hour.setText("12");
        }
    }

    private void padHourOfDay(DateField hourOfDay)
    {
        if (hourOfDay.getValue() < 10)
        {
            hourOfDay.setText("0" + hourOfDay.getText());
        }
    }

    /**
     * Rebuilds the text from the value rather than prefixing the existing text, so 5 gives "05";
     * values 10 to 59 keep their plain text.
     */
    private void setMinute(DateField minute)
    {
        this.minute = minute;

        if (minute.getValue() < 10)
        {
            minute.setText("0" + String.valueOf(minute.getValue()));
        }
    }

    private void setMonth(DateField month)
    {
        this.month = month;
    }

    private void setSecond(DateField second)
    {
        this.second = second;

        // Uses the same two-digit padding as setMinute, so 3 gives "03".
        if (second.getValue() < 10)
        {
            second.setText("0" + String.valueOf(second.getValue()));
        }
    }

    private void setYear(DateField year)
    {
        this.year = year;
    }

    public DateField getAmPm()
    {
        return amPm;
    }

    public DateField getDayOfMonth()
    {
        return dayOfMonth;
    }

    public DateField getDayOfWeek()
    {
        return dayOfWeek;
    }

    /**
     * Returns a lower-case day name for a Calendar DAY_OF_WEEK constant; every inner branch
     * returns, so case 0 never falls through into case 1.
     */
    public String dayName(int characterLength, int dayOfWeek)
    {
        switch (characterLength)
        {
            // three character day names
            case 0:
                switch (dayOfWeek)
                {
                    case Calendar.SUNDAY:
                        return "sun";
                    case Calendar.MONDAY:
                        return "mon";
                    case Calendar.TUESDAY:
                        return "tue";
                    case Calendar.WEDNESDAY:
                        return "wed";
                    case Calendar.THURSDAY:
                        return "thu";
                    case Calendar.FRIDAY:
                        return "fri";
                    case Calendar.SATURDAY:
                        return "sat";
                    default:
                        return "";
                }
            // full name days
            case 1:
                switch (dayOfWeek)
                {
                    case Calendar.SUNDAY:
                        return "sunday";
                    case Calendar.MONDAY:
                        return "monday";
                    case Calendar.TUESDAY:
                        return "tuesday";
                    case Calendar.WEDNESDAY:
                        return "wednesday";
                    case Calendar.THURSDAY:
                        return "thursday";
                    case Calendar.FRIDAY:
                        return "friday";
                    case Calendar.SATURDAY:
                        return "saturday";
                    default:
                        return "";
                }
        }
        // Any characterLength other than 0 or 1 gives an empty name, which DateField then stores
        // as null text.
        return "";
    }

    public DateField getHour()
    {
        return hour;
    }

    public DateField getMinute()
    {
        return minute;
    }

    public DateField getMonth()
    {
        return month;
    }

    /**
     * Returns the name for a zero-based Calendar month; DateField's caps setting then decides the
     * final letter case, so 4 with length 0 gives "may".
     */
    public String monthName(int characterLength, int month)
    {
        switch (characterLength)
        {
            // full name months
            case 1:
                switch (month)
                {
                    case Calendar.JANUARY:
                        return "January";
                    case Calendar.FEBRUARY:
                        return "february";
                    case Calendar.MARCH:
                        return "march";
                    case Calendar.APRIL:
                        return "april";
                    case Calendar.MAY:
                        return "may";
                    case Calendar.JUNE:
                        return "june";
                    case Calendar.JULY:
                        return "july";
                    case Calendar.AUGUST:
                        return "august";
                    case Calendar.SEPTEMBER:
                        return "september";
                    case Calendar.OCTOBER:
                        return "october";
                    case Calendar.NOVEMBER:
                        return "november";
                    case Calendar.DECEMBER:
                        return "december";
                    default:
                        return "";
                }
            // three character months
            case 0:
                switch (month)
                {
                    case Calendar.JANUARY:
                        return "jan";
                    case Calendar.FEBRUARY:
                        return "feb";
                    case Calendar.MARCH:
                        return "mar";
                    case Calendar.APRIL:
                        return "apr";
                    case Calendar.MAY:
                        return "may";
                    case Calendar.JUNE:
                        return "jun";
                    case Calendar.JULY:
                        return "jul";
                    case Calendar.AUGUST:
                        return "aug";
                    case Calendar.SEPTEMBER:
                        return "sep";
                    case Calendar.OCTOBER:
                        return "oct";
                    case Calendar.NOVEMBER:
                        return "nov";
                    case Calendar.DECEMBER:
                        return "dec";
                    default:
                        return "";
                }
        }
        // Any characterLength other than 0 or 1 gives an empty name.
        return "";
    }

    public DateField getSecond()
    {
        return second;
    }

    public DateField getYear()
    {
        return year;
    }

    @Override
    public String toString()
    {
        // Joins the display texts as day name, day of month, month and year, then hh:mm:ss and the
        // AM/PM label; only the hour, minute and second are zero padded, so the day of month can
        // be a single digit.
        return getDayOfWeek().getText() + ", " + getDayOfMonth().getText() + " " + getMonth().getText() + " " + getYear().getText() + " / " + getHour().getText() + ":" + getMinute().getText() + ":" + getSecond().getText() + " " + getAmPm().getText();
    }
}
