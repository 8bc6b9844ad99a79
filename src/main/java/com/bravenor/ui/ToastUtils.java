/*
 * Builds, but does not show, a Toast that uses the custom toast_layout with the given text,
 * centered on screen with the given duration; callers call show() themselves.
 */
package com.bravenor.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bravenor.R;

public class ToastUtils
{
    public static Toast makeToast(Context ctx, String text, int duration) {
        Toast toast =  new Toast(ctx);

        LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = vi.inflate(R.layout.toast_layout, null, false);

        TextView textView = (TextView)view.findViewById(R.id.text);
        textView.setText(text);

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        // The duration is passed unchanged, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(duration);
        return toast;
    }
}
