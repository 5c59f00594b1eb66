package com.df.sdk.openadsdk.core.video.nativevideo;

import android.widget.SeekBar;

/** A released seek bar moves the video; past the buffered part, with the buffering view up. */
class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

    final BaseVideoController controller;

    SeekBarChangeListener(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        controller.showControls(controller.isBeyondBuffer(seekBar.getProgress()), false, false);
        controller.controllerListener.onSeek(seekBar.getProgress());
    }
}
