/*
 * Dialog subclass whose nested Builder inflates a loading layout, starts an animation on its
 * circle view and returns a dialog that the back key can cancel but an outside tap cannot. The
 * layout, style, view id and animation are looked up by name through ResourceUtils.
 */
package com.dorvolin.template.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dorvolin.template.utils.ResourceUtils;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        /**
         * Reassigned on every create call, so it refers to the circle of the most recent dialog.
         */
        private ImageView loadingCircle;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            LoadingDialog dialog = new LoadingDialog(context,
                    ResourceUtils.getStyleId(context, "com_dorvolin_dialog_style"));
            View layout = inflater.inflate(ResourceUtils.getLayoutId(context, "com_dorvolin_dialog_loading"), null);
            // Attaching the view here gives it LayoutParams, which the later setContentView call
            // reads back through getLayoutParams.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The layout must contain this view; findViewById returns null otherwise and
            // startAnimation below would throw.
            loadingCircle = layout.findViewById(ResourceUtils.getId(context, "com_dorvolin_loading_circle"));
            Animation operatingAnim = AnimationUtils.loadAnimation(context,
                    ResourceUtils.getAnimId(context, "com_dorvolin_loading_anim"));
            // Replaces any interpolator from the animation resource, so progress runs at a
            // constant rate.
            operatingAnim.setInterpolator(new LinearInterpolator());
            loadingCircle.clearAnimation();
            loadingCircle.startAnimation(operatingAnim);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            dialog.setContentView(layout, layout.getLayoutParams());
            return dialog;
        }
    }
}
