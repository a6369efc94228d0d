/*
 * Takes a one-time snapshot of the battery state when constructed. The constructor pulls the
 * current battery-changed broadcast, keeps the raw extras, and turns each one into display text,
 * either from string resources or with simple arithmetic. Nothing is refreshed afterwards, so a
 * caller needs a new instance to see newer values. The getters and toString only read fields that
 * the constructor filled.
 */
package com.vp.batterylifeguard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.vp.batterylifeguard.clock.DateTime;
import com.vp.batterysafeguard.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BatteryInfo {
    private DateTime dateTime;

    private int status;
    private String statusText;

    private int health;
    private String healthText;

    private String pluggedText;
    private int plugged;

    /**
     * Raw charge level in units of scale, not necessarily a percent.
     */
    private int level;
    private String levelText;

    private int scale;
    private String percentage;

    private String technology;

    private int temperature;
    private String temperatureText;

    private int voltage;
    private String voltageText;

    public BatteryInfo(Context context) {
        // Its toString heads the report built by toString below.
        dateTime = new DateTime(1, 0);
        // Only the extras of the single intent returned below are read. No receiver stays
        // registered, so later broadcasts never reach this object.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY);

        // Reads the sticky battery broadcast without registering a receiver
        Intent intent = context.registerReceiver(null, filter);

        // Each missing int extra falls back to -1, except voltage, which falls back to 0.
        // Technology stays null if absent.
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        // Any status other than charging or full reads as not charging, including discharging,
        // unknown and the -1 default.
        if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
            statusText = context.getResources().getString(R.string.BATTERY_EXTRA_STATUS_CHARGING);
        } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
            statusText = context.getResources().getString(R.string.BATTERY_EXTRA_STATUS_FULL_CHARGED);
        } else {
            statusText = context.getResources().getString(R.string.BATTERY_EXTRA_STATUS_NOT_CHARGING);
        }

        // Unplugged (0), the -1 default and any other source all fall through to the off text.
        if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            pluggedText = context.getResources().getString(R.string.BATTERY_EXTRA_PLUGGED_USB);
        } else if (plugged ==  BatteryManager.BATTERY_PLUGGED_AC) {
            pluggedText = context.getResources().getString(R.string.BATTERY_EXTRA_PLUGGED_AC);
        } else if (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            pluggedText = context.getResources().getString(R.string.BATTERY_EXTRA_PLUGGED_WIRELESS);
        } else {
            pluggedText = context.getResources().getString(R.string.BATTERY_EXTRA_PLUGGED_OFF);
        }

        // Values not matched here, such as the -1 default, leave healthText null, and
        // getHealthText then returns null.
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_UNKNOWN);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_GOOD);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_OVERHEAT);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_DEAD);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_OVER_VOLTAGE);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_UNSPECIFIED_FAILURE);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText = context.getResources().getString(R.string.BATTERY_EXTRA_HEALTH_COLD);
                break;
        }

        // levelText is the raw, unscaled level. Level 45 of scale 50 gives "45" here but "90%" as
        // the percentage.
        levelText = level + "";
        String scaleText = scale + "";

        // Integer division truncates: level 2 of scale 3 gives 200/3 = 66, so "66%". With a
        // negative level, or a scale of zero or less, percentage stays null and no division by
        // zero happens.
        if (level >= 0 && scale > 0) {
            percentage = (level * 100) / scale + "%";
        }

        // voltage is reported in millivolts
        double voltageCalculation = voltage * 0.001;
        // always use '.' so the formatted value parses back -- round to 1 decimal place
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // Formatting and parsing back rounds the value. 4123 mV gives 4.123, formatted "4.1",
        // parsed 4.1. 4000 mV formats as "4", which parses to 4.0 and prints "4.0". The voltage
        // default of 0 yields "0.0".
        double voltageCalculationAndAccurate = Double.valueOf(decimalFormat.format(voltageCalculation));
        voltageText = voltageCalculationAndAccurate + "";
        // temperature is reported in tenths of a degree: 282/10 = 28.2
        temperatureText = temperature / 10f + "°C";
    }

    @Override
    public String toString() {
        // Builds a multi-line report. Percentage prints as "null" when it could not be computed,
        // and the level line appends % to the raw level.
        String batteryInfo = "calendarDateTime: " + dateTime.toString() + "\n";
        batteryInfo = batteryInfo + "Battery Level: " + levelText + "%" + "\n";
        batteryInfo = batteryInfo + "calendarDateTime: " + technology + "\n";
        batteryInfo = batteryInfo + "Technology: " + technology + "\n";
        batteryInfo = batteryInfo + "Percentage: " + percentage + "\n";
        batteryInfo = batteryInfo + "Plugged: " + pluggedText + "\n";
        batteryInfo = batteryInfo + "Health: " + healthText + "\n";
        batteryInfo = batteryInfo + "Status: " + statusText + "\n";
        batteryInfo = batteryInfo + "Temp: " + temperatureText + "\n";

        return ">>> Phone Battery Info --> " + batteryInfo;
    }

    public int getLevel() {
        return level;
    }

    public String getLevelText() {
        return levelText;
    }

    public int getPlugged() {
        return plugged;
    }

    public int getStatus() {
        return status;
    }

    public String getHealthText() {
        return healthText;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getPluggedText() {
        return pluggedText;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getTechnology() {
        return technology;
    }

    public String getTemperatureText() {
        return temperatureText;
    }

    public String getVoltageText() {
        return voltageText;
    }

}
