/*
 * Shows a modal dialog with an animated spinner and an optional message, centred on screen with
 * the content behind it half dimmed. Callers open it through the static show method, which returns
 * null instead of a dialog when the context is not a live Activity, so the result must be
 * null-checked. They close it with dismiss(Context), which acts only while that Activity is not
 * destroyed.
 */
package com.android.britebex.libprogressbar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgress extends Dialog {
    public CustomProgress(Context context) {
        super(context);
    }

    public CustomProgress(Context context,int style){
        super(context,style);
    }

    /**
     * Runs on both focus gain and focus loss and starts the spinner each time, so the window is
     * attached when the animation begins; the image's background must be an AnimationDrawable or
     * the cast throws.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView imageView = findViewById(R.id.spinnerImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getBackground();
        animationDrawable.start();
    }

    /**
     * A null or empty message leaves the current text and visibility untouched; it does not hide
     * the view.
     */
    public void setMessage(CharSequence message){
        if(message!=null && message.length() > 0){
            findViewById(R.id.message).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.message);
            textView.setText(message);
            textView.invalidate();
        }
    }

    public static CustomProgress show(Context context, CharSequence message,boolean indeterminate,boolean cancelable,
                                      DialogInterface.OnCancelListener onCancelListener){
        // Only show on a live activity
        if(!(context instanceof Activity))
            return null;
        Activity activity = (Activity) context;
        if(activity.isDestroyed() || activity.isFinishing())
            return null;
        CustomProgress customProgress = new CustomProgress(context,R.style.CustomProgress);
        customProgress.setTitle("");
        customProgress.setContentView(R.layout.custom_progress);
        // With no message the text view is GONE, so only the spinner takes up space.
        if(message == null || message.length() == 0){
            customProgress.findViewById(R.id.message).setVisibility(View.GONE);
        }
        else {
            TextView textView = customProgress.findViewById(R.id.message);
            textView.setText(message);
        }
        customProgress.setCancelable(cancelable);
        customProgress.setOnCancelListener(onCancelListener);
        customProgress.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The attributes object just given CENTER gravity is fetched again and written back with a
        // 0.5 dim, so one setAttributes applies both.
        WindowManager.LayoutParams lp = customProgress.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        customProgress.getWindow().setAttributes(lp);
        try{
            customProgress.show();
        }catch (Exception e){
            // Failures while showing the dialog are ignored
        }
        // The dialog is returned even when show threw, so callers may hold a dialog that never
        // appeared.
        return customProgress;
    }
    public void dismiss(Context context){
        // Any other context, including null, does nothing; a finishing but not yet destroyed
        // Activity is still dismissed.
        if(context!=null && context instanceof Activity){
            Activity activity = (Activity) context;
            if(activity!=null && !activity.isDestroyed())
            {
                dismiss();
            }
        }
    }
}
