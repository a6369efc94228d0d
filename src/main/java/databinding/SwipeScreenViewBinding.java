package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import com.vp.batterysafeguard.R;

/**
 * Binding of activity_swipe_view, written as view binding writes it (data binding's runtime is not
 * served).
 */
public final class SwipeScreenViewBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout screen;
    public final SwipeViewContentBinding content;
    private LifecycleOwner lifecycleOwner;

    private SwipeScreenViewBinding(FrameLayout rootView, SwipeViewContentBinding content) {
        this.rootView = rootView;
        this.screen = rootView;
        this.content = content;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public static SwipeScreenViewBinding inflate(LayoutInflater inflater) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.activity_swipe_view, null, false);
        return new SwipeScreenViewBinding(root, SwipeViewContentBinding.bind(root.findViewById(R.id.content)));
    }
}
