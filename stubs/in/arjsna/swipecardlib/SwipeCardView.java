/*
 * Stand-in for the swipe-card library, which no registry serves: a small working card stack with
 * only the members the app calls.
 */
package in.arjsna.swipecardlib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows the adapter's top card. A horizontal drag moves the card and reports its progress; let go
 * past a quarter of the width it leaves to that side and the next card shows, else it springs
 * back.
 */
public class SwipeCardView extends FrameLayout {

    /**
     * Hears the card stack: onScroll(progress from -1 left to 1 right while dragged),
     * onCardExitLeft or onCardExitRight(item) when a card leaves, onAdapterAboutToEmpty(cards left)
     * after either. onCardExitTop and onCardExitBottom are not called by this stand-in.
     */
    public interface OnCardFlingListener {
        void onScroll(float scrollProgressPercent);

        void onCardExitTop(Object dataObject);

        void onCardExitBottom(Object dataObject);

        void onCardExitLeft(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onCardExitRight(Object dataObject);
    }

    private Adapter adapter;
    private OnCardFlingListener listener;
    private int top = 0;
    private View card;
    private float downX;
    private final int touchSlop;

    public SwipeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        top = 0;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showTopCard();
            }
        });
        showTopCard();
    }

    public void setFlingListener(OnCardFlingListener listener) {
        this.listener = listener;
    }

    private void showTopCard() {
        removeAllViews();
        card = null;
        if (adapter != null && top < adapter.getCount()) {
            card = adapter.getView(top, null, this);
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float threshold = getWidth() / 4f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                if (listener != null) {
                    listener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > threshold) {
                    Object item = adapter.getItem(top);
                    top++;
                    showTopCard();
                    if (listener != null) {
                        if (dx < 0) {
                            listener.onCardExitLeft(item);
                        } else {
                            listener.onCardExitRight(item);
                        }
                        listener.onAdapterAboutToEmpty(adapter.getCount() - top);
                    }
                } else {
                    card.setTranslationX(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                card.setTranslationX(0);
                return true;
        }
        return false;
    }
}
