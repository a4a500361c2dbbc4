/*
 * A bottom-anchored, full-width dialog lets the user pick an opening and a closing time on two
 * 24-hour TimePickers, preset to 9:00 and 21:00. On submit it builds a range string from both
 * pickers, passes it to the registered EventObjectListener, then dismisses. The title text can be
 * given before or after the dialog is created. setTitle stores it and writes it to the view if one
 * exists, and onCreate applies any stored text once the view has been inflated.
 */
package com.pritelor.shop.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.common.util.DisplayUtil;
import com.pritelor.shop.android.R;

import java.util.Locale;

public class ChooseShopTimeDialog extends Dialog {
    private Context context;
    private EventObjectListener listener;
    private TimePicker pickerStart;
    private TextView title;
    private String titleStr;
    private TimePicker pickerEnd;

    public ChooseShopTimeDialog(Context context) {
        this(context, R.style.loading_dialog);
    }

    public ChooseShopTimeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public void setOnSubmitListener(EventObjectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // With no window, nothing is inflated, so the title, picker and button fields stay null.
        if (window == null) {
            return;
        }
        ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        // The content frame is passed only so the root's layout params are resolved. attachToRoot
        // is false because setContentView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_chooseshoptime, rootGroup, false);
        setContentView(view);

        title = (TextView) view.findViewById(R.id.tvTitle);
        TextView submit = (TextView) view.findViewById(R.id.btnSubmit);
        TextView cancel = (TextView) view.findViewById(R.id.btnCancel);

        ChooseClick clickListener = new ChooseClick();
        submit.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);

        pickerStart = (TimePicker) view.findViewById(R.id.timePicker1);
        pickerEnd = (TimePicker) view.findViewById(R.id.timePicker2);
        pickerStart.setIs24HourView(true);
        // setHour and setMinute exist only from API 23 (M), so older devices use the
        // setCurrentHour and setCurrentMinute calls instead.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M ) {
            pickerStart.setHour(9);
            pickerStart.setMinute(0);
        } else {
            pickerStart.setCurrentHour(9);
            pickerStart.setCurrentMinute(0);
        }
        pickerEnd.setIs24HourView(true);
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M ) {
            pickerEnd.setHour(21);
            pickerEnd.setMinute(0);
        } else {
            pickerEnd.setCurrentHour(21);
            pickerEnd.setCurrentMinute(0);
        }
        // Applies a title set before onCreate, when the title view did not yet exist.
        updateInfo();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Stretches the window to the full screen width, and the next step docks it to the bottom
        // edge.
        lp.width = DisplayUtil.getScreenWidth();
        getWindow().setAttributes(lp);

        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void updateInfo() {
        // A null or empty stored title leaves the layout's own text in place.
        if (title != null && !TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
    }

    /**
     * This String overload does not call Dialog's own setTitle. It only stores the text and writes
     * it to the layout's tvTitle view.
     */
    public void setTitle(String title) {
        this.titleStr = title;
        if (this.title != null) {
            this.title.setText(titleStr);
        }
    }


    private class ChooseClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnSubmit:
                    if (listener != null) {
                        // Hours are not zero-padded but minutes are, so 9:05 to 21:30 gives
                        // "9:05~21:30".
                        String hour1 = String.valueOf(pickerStart.getCurrentHour());
                        String minute1 = (pickerStart.getCurrentMinute() < 10 ? "0" : "") + String.valueOf(pickerStart.getCurrentMinute());
                        String hour2 = String.valueOf(pickerEnd.getCurrentHour());
                        String minute2 = (pickerEnd.getCurrentMinute() < 10 ? "0" : "") + String.valueOf(pickerEnd.getCurrentMinute());
                        String time = String.format(Locale.getDefault(), "%1$s:%2$s~%3$s:%4$s", hour1, minute1, hour2, minute2);
                        listener.onFinish(time);
                    }
                    // The dialog dismisses on submit even when no listener is set.
                    dismiss();
                    break;
                case R.id.btnCancel:
                    dismiss();
                    break;
            }
        }
    }
}
