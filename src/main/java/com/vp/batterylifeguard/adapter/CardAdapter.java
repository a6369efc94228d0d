/*
 * Supplies list rows that each show one CardItem's battery reading next to the current time. The
 * list position picks the item, and layoutType, fixed at construction, picks the inflated layout
 * (0 and 1 one layout, 2 and 3 another), the text sizes and the clock panel color. Views are
 * recycled through a ViewHolder stored as the view tag, so getView inflates and looks up children
 * only for a new view but rebinds every text on each call. A fresh DateTime is built on every
 * bind, so the clock shows the time at which the row was last drawn.
 */
package com.vp.batterylifeguard.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vp.batterylifeguard.Singleton;
import com.vp.batterylifeguard.clock.DateTime;
import com.vp.batterysafeguard.R;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as given, not copied, so getCount and getView read the caller's current contents of the
     * list.
     */
    private ArrayList<CardItem> items;
    /**
     * 0 and 1 select the flash_content_root_container layout with a battery icon, 2 and 3 the
     * swipe_card_item layout; 1 and 3 also paint the clock panel dark red instead of the theme
     * color.
     */
    private int layoutType;

    public CardAdapter(Context context, ArrayList<CardItem> items, int layoutType) {
        this.items = items;
        this.context = context;
        this.layoutType = layoutType;
    }

    /**
     * Fades the view from fully opaque to transparent over 1000 ms, then back again, repeating
     * without end, so one full blink cycle takes 2 seconds.
     */
    private void startBlink(View view){
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        view.startAnimation(anim);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    /**
     * On a new view this inflates by layoutType, attaches the ViewHolder and may start the blink;
     * on every call it sets colors, texts, sizes and the plug-type icon for the item at position,
     * then returns the view.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CardItem charger = items.get(position);
        ViewHolder viewHolder;

        //check if the view already exists; if it does recall its tag and re-use it; instead of inflating it and assigning tag
        if (view == null)
        {
            // Only layoutType values 0 to 3 inflate a layout; the holder below reads its children
            // from whichever layout was chosen here.
            switch (layoutType)
            {
                case 0:
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.flash_content_root_container, parent, false);
                    break;
                case 2:
                case 3:
                    view = LayoutInflater.from(context).inflate(R.layout.swipe_card_item, parent, false);
                    break;
                default:
                    break;
            }
            // The holder is stored in the tag so the else branch can recover it without repeating
            // findViewById for every child.
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);

            // The blink starts only when the view is first created, so a recycled view keeps the
            // blink state from the item it was first made for, not the item now bound to it.
            switch (layoutType)
            {
                case 0:
                case 1:
                    // Blinks only while charging and not full: the percentage text must not
                    // contain "100" and the plug type must not contain the unplugged string. For
                    // example "85" with an AC plug type blinks; "100", or any unplugged type, does
                    // not.
                    if(!charger.getPercentage().contains("100") &&
                            !charger.getPlugType().contains(context.getResources().getString(R.string
                            .BATTERY_EXTRA_PLUGGED_OFF)))
                    {
                        startBlink(viewHolder.batteryIcon);
                    }
                    break;
                case 2:
                case 3:
                    if(!charger.getPercentage().contains("100") &&
                            !charger.getPlugType().contains(context.getResources().getString(R.string
                                    .BATTERY_EXTRA_PLUGGED_OFF)))
                    {
                        // Layouts 2 and 3 have no battery icon in the holder, so the charging mode
                        // icon blinks instead.
                        startBlink(viewHolder.chargingModeIcon);
                    }
                    break;
            }
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Layouts 1 and 3 get a fixed dark red clock panel; all others use the theme color
        // resource from Singleton, looked up again on each bind.
        switch (layoutType)
        {
            case 1:
            case 3:
                viewHolder.clockContainer.setBackgroundColor(context.getResources().getColor(R.color.col_red_dark));
                break;
            default:
                viewHolder.clockContainer.setBackgroundColor(context.getResources().getColor(Singleton.getThemeColorResource(context)));
                break;
        }
        viewHolder.backgroundLayout.setBackgroundColor(context.getResources().getColor(Singleton.getThemeColorResource(context)));
        // For example a battery type "Li-ion" with voltage "4.2" is shown as "Li-ion / 4.2 V".
        String type = charger.getBatteryType() + " / " + charger.getVoltage() + " V";
        viewHolder.batteryType.setText(type);
        viewHolder.chargePercentage.setText(charger.getPercentage());
        viewHolder.temperature.setText(charger.getTemperature());
        // Arguments 1 and 0 ask for full day and month names with the first letter capitalized,
        // such as "Tuesday" and "March"; the hour is two-digit 12-hour time, so 9:05 pm shows as
        // "09:05" with "PM".
        final DateTime dateTime = new DateTime(1, 0);
        viewHolder.time.setText(dateTime.getHour().getText() + ":" + dateTime.getMinute().getText());
        viewHolder.day.setText(dateTime.getDayOfWeek().getText());
        viewHolder.date.setText(dateTime.getDayOfMonth().getText());
        viewHolder.month.setText(dateTime.getMonth().getText());
        viewHolder.ampm.setText(dateTime.getAmPm().getText());

        // Layouts 0 and 1 use smaller battery texts (15, 50 and 15 sp) than the other layouts (25,
        // 68 and 25 sp).
        switch (layoutType)
        {
            case 0:
            case 1:
                viewHolder.batteryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                viewHolder.chargePercentage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                viewHolder.temperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                break;
            default:
                viewHolder.batteryType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                viewHolder.chargePercentage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 68);
                viewHolder.temperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                break;
        }

        // The clock text sizes are the same for every layout.
        viewHolder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        viewHolder.day.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        viewHolder.month.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        viewHolder.ampm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // Checks run in the order USB, AC, wireless, unplugged, and the first plug string found in
        // the item's plug type wins; if none matches, the icon and label keep whatever the
        // recycled view last showed.
        if(charger.getPlugType().contains(context.getResources().getString(R.string
                .BATTERY_EXTRA_PLUGGED_USB)))
        {
            viewHolder.chargingModeIcon.setBackgroundResource(R.drawable.ic_usb_charging_mode);
            // The label is the plug string followed by " Charging..."; only the unplugged branch
            // shows the plug string alone.
            viewHolder.chargingMode.setText(context.getResources().getString(R.string
                    .BATTERY_EXTRA_PLUGGED_USB) + " Charging...");
        }
        else if(charger.getPlugType().contains(context.getResources().getString(R.string
                .BATTERY_EXTRA_PLUGGED_AC)))
        {
            viewHolder.chargingModeIcon.setBackgroundResource(R.drawable.ic_ac_charging_mode);
            viewHolder.chargingMode.setText(context.getResources().getString(R.string
                    .BATTERY_EXTRA_PLUGGED_AC) + " Charging...");
        }
        else if(charger.getPlugType().contains(context.getResources().getString(R.string
                .BATTERY_EXTRA_PLUGGED_WIRELESS)))
        {
            viewHolder.chargingModeIcon.setBackgroundResource(R.drawable.ic_wireless_charging_mode);
            viewHolder.chargingMode.setText(context.getResources().getString(R.string
                    .BATTERY_EXTRA_PLUGGED_WIRELESS) + " Charging...");
        }
        else if(charger.getPlugType().contains(context.getResources().getString(R.string
                .BATTERY_EXTRA_PLUGGED_OFF)))
        {
            viewHolder.chargingModeIcon.setBackgroundResource(R.drawable.ic_off_charging_mode);
            viewHolder.chargingMode.setText(context.getResources().getString(R.string
                    .BATTERY_EXTRA_PLUGGED_OFF));
        }

        // Applies a white SRC_IN color filter to the ImageView's drawable, which keeps its shape
        // but replaces its colors with white.
        viewHolder.chargingModeIcon.setColorFilter(ContextCompat.getColor(context,
                R.color.col_white), PorterDuff.Mode.SRC_IN);

        // The click handler only logs the view's current layer type next to the hardware layer
        // constant, so the two numbers can be compared in the log; it changes no state.
        view.setOnClickListener(view1 -> {
            Log.i("Layer type: ", Integer.toString(view1.getLayerType()));
            Log.i("Hardware Accel type:", Integer.toString(View.LAYER_TYPE_HARDWARE));
        });

        return view;
    }

    /**
     * Caches the child views of one row so rebinding skips the lookups; it is an inner class
     * because it reads layoutType.
     */
    private class ViewHolder
    {
        RelativeLayout backgroundLayout, clockContainer;
        TextView batteryType, chargePercentage, temperature, time, day, date, month, ampm,
                chargingMode;
        ImageView batteryIcon, chargingModeIcon;

        public ViewHolder(View view) {
            backgroundLayout = view.findViewById(R.id.rl_flash_screen_bg);
            clockContainer = view.findViewById(R.id.clock_dual_col);
            batteryType = view.findViewById(R.id.tv_battery_type);
            chargePercentage = view.findViewById(R.id.tv_charge_percentage);
            temperature = view.findViewById(R.id.tv_temperature);
            time = view.findViewById(R.id.time);
            day = view.findViewById(R.id.day);
            date = view.findViewById(R.id.date);
            month = view.findViewById(R.id.month);
            ampm = view.findViewById(R.id.ampm);
            // Only layouts 0 and 1 have the battery icon looked up; for 2 and 3 batteryIcon stays
            // null and must not be used.
            if(layoutType == 0 || layoutType == 1)
            {
                batteryIcon = view.findViewById(R.id.iv_battery_charging_icon);
            }
            chargingModeIcon = view.findViewById(R.id.iv_charging_mode);
            chargingMode = view.findViewById(R.id.tv_charging_mode);
        }
    }
}
