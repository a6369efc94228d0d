package com.vp.batterylifeguard.adapter;

/**
 * The texts of one battery card, as FlashChargingActivity reads them from BatteryInfo.
 */
public class CardItem {
    private String percentage;
    private String temperature;
    private String plugType;
    private String voltage;
    private String batteryType;

    /**
     * health is taken in the order the screen reads it, but no card shows it.
     */
    public CardItem(String percentage, String temperature, String plugType, String voltage, String health, String batteryType) {
        this.percentage = percentage;
        this.temperature = temperature;
        this.plugType = plugType;
        this.voltage = voltage;
        this.batteryType = batteryType;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getPlugType() {
        return plugType;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getBatteryType() {
        return batteryType;
    }
}
