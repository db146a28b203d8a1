/*
 * Builds a fixed-width dialog with a title, body text and a cancel and a confirm button, all wired
 * in the constructor so it is ready to show once built. Cancel only dismisses, while confirm runs
 * the caller's listener and then dismisses.
 */
package com.caldelix.dajia.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caldelix.dajia.R;
import com.dordero.core.utils.AndroidUtils;

public class LuyouDialog extends Dialog {

    public LuyouDialog(Context context, String title, String content, String confirmStr, String cancelStr,
            final View.OnClickListener clickListener) {

        // R.style.dialog is applied through the super constructor, before any content is set.
        super(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);
        TextView titletTextView = (TextView) view.findViewById(R.id.title);
        TextView contentTextView = (TextView) view.findViewById(R.id.content);
        titletTextView.setText(title);
        contentTextView.setText(content);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        // An empty or null cancelStr keeps the label the layout already gives the button, and the
        // button stays visible either way.
        if (!TextUtils.isEmpty(cancelStr)) {
            cancelBtn.setText(cancelStr);
        }
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });

        Button confirmBtn = (Button) view.findViewById(R.id.confirm);
        // The confirm button is hidden when confirmStr is empty. When it is shown, clickListener
        // must be non-null because the click handler calls it directly.
        if (!TextUtils.isEmpty(confirmStr)) {
            confirmBtn.setText(confirmStr);
        } else {
            confirmBtn.setVisibility(View.GONE);
        }
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog showing.
                clickListener.onClick(v);
                dismiss();
            }

        });
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        Window window = getWindow();
        // The window is sized after setContentView. The width is 280 dp converted to pixels by
        // dip2px, so it scales with screen density, and the height follows the content.
        window.setLayout(AndroidUtils.dip2px(context,280), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
    }

}
