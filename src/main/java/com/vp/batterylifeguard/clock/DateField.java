/*
 * Pairs a numeric date or time component with the text shown for it, optionally changing the
 * text's letter case at construction; the text can be replaced later, as DateTime does for zero
 * padding.
 */
package com.vp.batterylifeguard.clock;

public class DateField {
    private int value;
    private String text;

    public DateField(int value, String text)
    {
        this.value = value;
        this.text = text;
    }

    // caps: 0 = capitalize first letter, 1 = upper case, 2 = lower case
    public DateField(int value, String text, int caps)
    {
        this.value = value;
        // Null or empty text, or a caps value outside 0 to 2, leaves text null. For example
        // "march" becomes "March" with caps 0 and "MARCH" with caps 1.
        if(text != null && !text.equals(""))
        {
            switch(caps)
            {
                case 0:
                    this.text = text.substring(0, 1).toUpperCase() + text.substring(1, text.length());
                    break;
                case 1:
                    this.text = text.toUpperCase();
                    break;
                case 2:
                    this.text = text.toLowerCase();
                    break;
                default:
                    return;
            }
        }
    }

    public int getValue()
    {
        return value;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        // Shows both parts, for example "2 : March" for a month field.
        return value + " : " + text;
    }
}
