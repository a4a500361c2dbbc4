// Stand-in for Android-PickerView's OptionsPickerView: a bottom dialog with up to three linked
// wheels (the second lists the children of the first's choice, the third of the second's), each
// item shown by its toString(); 确定 hands the three indexes to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Each wheel is an Android NumberPicker, while the library draws its own WheelView. setPicker
 * makes one wheel per level of options it is given. Turning a wheel stores its index in selected
 * and refills only the wheels to its right. onConfirm hands the three stored indexes to the
 * listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final int textSize;
    private final boolean[] cyclic;
    private final int[] selected = new int[3];
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        listener = builder.listener;
        textSize = builder.textSize;
        cyclic = builder.cyclic;
        System.arraycopy(builder.selected, 0, selected, 0, 3);
        setTitle(builder.title);
        setOutSideCancelable(builder.outSideCancelable);
    }

    /** Lists 2 and 3 may be null; list 2 holds one list per item of list 1, list 3 one per item of 2. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        wheelsView.removeAllViews();
        int columns = options2 == null ? 1 : options3 == null ? 2 : 3;
        for (int i = 0; i < 3; i++) {
            wheels[i] = null;
            if (i < columns) {
                final int column = i;
                wheels[i] = newWheel(context, textSize);
                wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        selected[column] = newVal;
                        refresh(column + 1);
                    }
                });
                wheelsView.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        refresh(0);
    }

    /** Refills the wheels from the given column on, keeping each index inside its list. */
    private void refresh(int from) {
        for (int i = from; i < 3; i++) {
            if (wheels[i] == null) {
                selected[i] = 0;
                continue;
            }
            List<?> items = itemsOf(i);
            String[] texts = new String[Math.max(1, items == null ? 0 : items.size())];
            for (int k = 0; k < texts.length; k++) {
                Object item = items == null || items.isEmpty() ? null : items.get(k);
                texts[k] = item == null ? "" : item.toString();
            }
            selected[i] = Math.min(Math.max(selected[i], 0), texts.length - 1);
            setValues(wheels[i], 0, texts, selected[i], cyclic[i]);
        }
    }

    private List<?> itemsOf(int column) {
        if (column == 0) {
            return options1;
        }
        List<?> parents = column == 1 ? options2 : options3;
        Object level = parents;
        for (int i = 0; i < column && level != null; i++) {
            List<?> list = (List<?>) level;
            level = selected[i] < list.size() ? list.get(selected[i]) : null;
        }
        return (List<?>) level;
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null) {
            listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private int textSize;
        private String title = "";
        private boolean[] cyclic = {false, false, false};
        private boolean outSideCancelable = true;
        private final int[] selected = new int[3];

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setContentTextSize(int sp) {
            textSize = sp;
            return this;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            cyclic = new boolean[]{cyclic1, cyclic2, cyclic3};
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            outSideCancelable = cancelable;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2, int option3) {
            selected[0] = option1;
            selected[1] = option2;
            selected[2] = option3;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<>(this);
        }
    }
}
