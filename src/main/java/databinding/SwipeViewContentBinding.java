package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.skyfishjy.library.RippleBackground;
import com.vp.batterysafeguard.R;

/**
 * Binding of swipe_view_content, written as view binding writes it.
 */
public final class SwipeViewContentBinding implements ViewBinding {
    private final RippleBackground rootView;
    public final RippleBackground rippleBackground;
    public final TextView tvBatteryStatus;
    public final ImageView ivChargingMode;
    public final AppCompatImageView ivBatteryChargingIcon;
    public final AppCompatImageView ivBatteryChargingIconBg;
    public final SwipeViewInfoBinding levelInfo;
    public final SwipeViewInfoBinding detailInfo;

    private SwipeViewContentBinding(RippleBackground rootView) {
        this.rootView = rootView;
        this.rippleBackground = rootView;
        this.tvBatteryStatus = rootView.findViewById(R.id.tv_battery_status);
        this.ivChargingMode = rootView.findViewById(R.id.iv_charging_mode);
        this.ivBatteryChargingIcon = rootView.findViewById(R.id.iv_battery_charging_icon);
        this.ivBatteryChargingIconBg = rootView.findViewById(R.id.iv_battery_charging_icon_bg);
        this.levelInfo = SwipeViewInfoBinding.bind(rootView.findViewById(R.id.level_info));
        this.detailInfo = SwipeViewInfoBinding.bind(rootView.findViewById(R.id.detail_info));
    }

    @Override
    public RippleBackground getRoot() {
        return rootView;
    }

    public static SwipeViewContentBinding bind(View rootView) {
        return new SwipeViewContentBinding((RippleBackground) rootView);
    }
}
