/*
 * Shows a bottom sheet listing six more tutorial topics. Tapping a topic builds a file URL under
 * the app's files directory, loads it into MainActivity's static webView, then dismisses the
 * sheet. The host activity is captured in onAttach as the CallbackClicks listener, and from the
 * third tap on one sheet instance onward it is told through onFewClicks. Dragging the sheet until
 * it is hidden also dismisses the fragment.
 */
package com.velberix.w3school;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; null when the host does not implement CallbackClicks.
     */
    CallbackClicks callbackClicks;
    /**
     * Counts taps on this instance only. MainActivity creates a new fragment each time it opens
     * the sheet, so the count starts from zero every time.
     */
    int countClicks = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement CallbackClicks. If it does not, the cast fails and
            // callbackClicks stays null, so the onFewClicks call in onClick throws and is caught there.
            callbackClicks = (CustomBottomSheetDialogFragment.CallbackClicks) context;
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The layout is inflated with no parent and handed to the dialog, which places it inside
        // the sheet container that carries the BottomSheetBehavior.
        View contentView = View.inflate(getContext(), R.layout.bottom_dialog, null);
        dialog.setContentView(contentView);

        // All six topic rows share this fragment as their listener; onClick tells them apart by
        // view id.
        contentView.findViewById(R.id.layout_angular).setOnClickListener(this);
        contentView.findViewById(R.id.layout_bootstrap).setOnClickListener(this);
        contentView.findViewById(R.id.layout_css).setOnClickListener(this);
        contentView.findViewById(R.id.layout_mysql).setOnClickListener(this);
        contentView.findViewById(R.id.layout_xml).setOnClickListener(this);
        contentView.findViewById(R.id.layout_asp).setOnClickListener(this);

        // After setContentView, the content's parent is the bottom sheet view inside a
        // CoordinatorLayout, so its layout params hold the behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();

        // Attaching the callback lets a swipe to STATE_HIDDEN dismiss the fragment; the instanceof
        // test also rejects null.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);
        }

    }

    /**
     * Reacts only to the hidden state; dragging, settling, collapsed and expanded leave the
     * fragment open.
     */
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        }
    };

    @Override
    public void onClick(View v) {
        String url = null;
        switch (v.getId()) {
            case R.id.layout_angular:
                url = "file:///" + getContext().getFilesDir() + "/w3school/angular/default.html";
                break;
            case R.id.layout_bootstrap:
                url = "file:///" + getContext().getFilesDir() + "/w3school/bootstrap/default.html";
                break;
            case R.id.layout_css:
                url = "file:///" + getContext().getFilesDir() + "/w3school/css/default.html";
                break;
            case R.id.layout_mysql:
                url = "file:///" + getContext().getFilesDir() + "/w3school/sql/default.html";
                break;
            case R.id.layout_xml:
                url = "file:///" + getContext().getFilesDir() + "/w3school/xml/default.html";
                break;
            case R.id.layout_asp:
                url = "file:///" + getContext().getFilesDir() + "/w3school/aspnet/default.html";
                break;
        }
        // Counted before the page is loaded, so the third tap calls onFewClicks before its own URL
        // is loaded.
        countClicks++;

        // countClicks is never reset, so every tap from the third onward calls the host again.
        if (countClicks >= 3){
            // Errors from the host, or from a null listener, are swallowed so the tap still goes
            // on to load its page.
            try {
                callbackClicks.onFewClicks(countClicks);
            } catch (Throwable e) {
            }
        }

        // webView is static and set in MainActivity.onCreate; when it is null the URL is dropped
        // and the sheet stays open.
        if (MainActivity.webView != null) {
            MainActivity.webView.loadUrl(url);
            dismiss();
        }
    }

    /**
     * Implemented by the host activity to react to repeated taps; value is the tap count on this
     * sheet.
     */
    public interface CallbackClicks {
        void onFewClicks(int value);
    }
}
