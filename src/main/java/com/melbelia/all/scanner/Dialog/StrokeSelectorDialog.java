/*
 * DialogFragment with a SeekBar for choosing a pen width. newInstance puts the current and maximum
 * widths in the arguments, which survive the fragment being recreated. OK passes the chosen width
 * to the listener set through setOnStrokeSelectedListener. The listener exists only in the field,
 * so a recreated fragment has none until it is set again.
 */
package com.melbelia.all.scanner.Dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Lets the user pick a pen width from 1 to the maximum, starting at the current width.
 */
public class StrokeSelectorDialog extends DialogFragment {

    public interface OnStrokeSelectedListener {
        void onStrokeSelected(int stroke);
    }

    private OnStrokeSelectedListener mListener;

    public static StrokeSelectorDialog newInstance(int currentStroke, int maxStroke) {
        StrokeSelectorDialog dialog = new StrokeSelectorDialog();
        Bundle args = new Bundle();
        args.putInt("current_stroke", currentStroke);
        args.putInt("max_stroke", maxStroke);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnStrokeSelectedListener(OnStrokeSelectedListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The bar runs from 0 to max - 1 and stands for widths 1 to max.
        final SeekBar seekBar = new SeekBar(getActivity());
        // For example, max 20 and current 5 give a bar maximum of 19 and a starting progress of 4.
        // Pressing OK at progress 4 reports 5, and the lowest report is 1.
        seekBar.setMax(getArguments().getInt("max_stroke") - 1);
        seekBar.setProgress(getArguments().getInt("current_stroke") - 1);
        return new AlertDialog.Builder(getActivity())
                .setTitle("Stroke width")
                .setView(seekBar)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onStrokeSelected(seekBar.getProgress() + 1);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
