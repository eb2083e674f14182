package com.brariria.cameraphotoeditor.whiteballance;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the items as a list inside a parent view. A tap on an item removes the list and hands the
 * item to the dismiss listener.
 */
public class Effects_Dialog {

    public interface OnDismissListener {
        void onDismiss(_EffectItem selected);
    }

    private OnDismissListener dismissListener;

    public void show(final ViewGroup parent, Effects_Container container) {
        final LinearLayout list = new LinearLayout(parent.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xEE212121);

        for (int i = 0; i < container.items.size(); i++) {
            final _EffectItem item = container.items.get(i);
            TextView row = new TextView(parent.getContext());
            row.setText(item.title);
            row.setPadding(32, 16, 32, 16);
            // The current mode is marked in amber.
            row.setSelected(i == container.selected);
            row.setTextColor(row.isSelected() ? 0xFFFFC107 : Color.WHITE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.removeView(list);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(item);
                    }
                }
            });
            list.addView(row);
        }
        parent.addView(list);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }
}
