package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.vp.batterysafeguard.R;

/**
 * Binding of swipe_view_info, written as view binding writes it.
 */
public final class SwipeViewInfoBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView icon;
    public final TextView label;

    private SwipeViewInfoBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.icon = rootView.findViewById(R.id.icon);
        this.label = rootView.findViewById(R.id.label);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SwipeViewInfoBinding bind(View rootView) {
        return new SwipeViewInfoBinding((LinearLayout) rootView);
    }
}
