/*
 * Shows a centered, non-cancelable progress dialog whose content is a frame animation instead of
 * the standard spinner. create configures an instance, onCreate inflates the layout and captures
 * the AnimationDrawable, and show and dismiss start and stop that animation.
 */
package com.talvetor.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvetor.mirror.R;

public class AnimatedProgressDialog extends ProgressDialog {
    private AnimationDrawable animation;

    public static ProgressDialog create(Context context) {
        ProgressDialog dialog = new AnimatedProgressDialog(context);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        return dialog;
    }

    public AnimatedProgressDialog(Context context) {
        // The window gravity is set here, before show, so the dialog is laid out centered
        // horizontally.
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(layoutParams);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ImageView progressImage = findViewById(R.id.animation);
        progressImage.setBackgroundResource(R.drawable.progress_dialog_animation);
        // The cast requires progress_dialog_animation to be an animation-list drawable.
        this.animation = (AnimationDrawable) progressImage.getBackground();
    }

    public void show() {
        // super.show runs onCreate on the first show, so the animation field is set before it is
        // started.
        super.show();
        this.animation.start();
    }

    public void dismiss() {
        // Without a show, onCreate never ran and there is no animation.
        if (this.animation != null) {
            this.animation.stop();
        }
        super.dismiss();
    }
}
