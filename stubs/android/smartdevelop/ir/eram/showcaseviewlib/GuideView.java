/*
 * Stand-in for the coach-mark library (not served by any registry): a small working replacement
 * with only what the app calls. show() puts a dimmed overlay on the activity's window with the
 * title and text below the target view; a touch outside that text removes the overlay and calls
 * GuideListener.onDismiss(targetView).
 */
package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The Builder's values are read once, in the constructor, so the target view must be non-null and
 * already laid out when build() runs: its window position plus its height at that moment fix the
 * message box's top margin, and the box does not move afterwards. show() casts the context to an
 * Activity, so the Builder needs an Activity rather than another Context.
 */
public class GuideView extends FrameLayout {

    public enum Gravity { center }

    public enum DismissType { outside }

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final LinearLayout message;
    private final View targetView;
    private final GuideListener listener;

    private GuideView(Builder builder) {
        super(builder.context);
        targetView = builder.targetView;
        listener = builder.listener;
        setBackgroundColor(0xAA000000);
        message = new LinearLayout(builder.context);
        message.setOrientation(LinearLayout.VERTICAL);
        message.setBackgroundColor(Color.WHITE);
        message.setPadding(24, 16, 24, 16);
        message.addView(text(builder.title, builder.titleTextSize));
        message.addView(text(builder.contentText, builder.contentTextSize));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER_HORIZONTAL);
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        params.topMargin = location[1] + targetView.getHeight();
        addView(message, params);
    }

    private TextView text(String value, int size) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return view;
    }

    public void show() {
        ViewGroup window = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        window.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect box = new Rect();
            message.getHitRect(box);
            if (!box.contains((int) event.getX(), (int) event.getY())) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(targetView);
                }
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String contentText;
        private int titleTextSize = 16;
        private int contentTextSize = 14;
        private View targetView;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleTextSize(int size) {
            this.titleTextSize = size;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setContentTextSize(int size) {
            this.contentTextSize = size;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        /** Only centre is offered: the text stands centred below the target. */
        public Builder setGravity(Gravity gravity) {
            return this;
        }

        /** Only outside is offered: a touch outside the text dismisses. */
        public Builder setDismissType(DismissType dismissType) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
