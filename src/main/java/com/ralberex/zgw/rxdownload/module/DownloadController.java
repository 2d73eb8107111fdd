/*
 * Maps download events to a small set of state objects and renders them. setEvent picks a state
 * from the event's flag, and setState writes that state's word and button text and may run its
 * entry hook. setEvent then adds the percent and sizes from the event's status. Only the current
 * state is kept, every event creates a fresh state object, and a change is detected by class.
 */
package com.ralberex.zgw.rxdownload.module;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.ralberex.zgw.activity.WorksSaveActivity;
import com.ralberex.zgw.util.FileCleanUtils;

import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadStatus;

/**
 * Shows a download's state and progress on a text view and its next action on a button. A state's
 * entry() runs only when the state changes, so replayed events do not repeat it.
 */
public class DownloadController {
    private final Activity mActivity;
    private final TextView mStatusText;
    private final Button mActionButton;
    private DownloadState mState;

    public DownloadController(Activity activity, TextView statusText, Button actionButton) {
        mActivity = activity;
        mStatusText = statusText;
        mActionButton = actionButton;
    }

    public void setState(DownloadState state) {
        // Compares classes, not instances, since stateOf builds a new object for every event; two
        // STARTED events in a row give changed == false.
        boolean changed = mState == null || mState.getClass() != state.getClass();
        mState = state;
        mStatusText.setText(state.word);
        mActionButton.setText(state.action);
        if (changed) state.entry(this);
    }

    public void setEvent(DownloadEvent event) {
        setState(stateOf(event.getFlag()));
        DownloadStatus status = event.getDownloadStatus();
        // Without a status, only the bare state word stays on the text view.
        if (status == null) return;
        long done = status.getDownloadSize();
        long total = status.getTotalSize();
        // For example, done = 512000 and total = 2048000 give 25%. When total is 0 or unknown,
        // only the downloaded size is shown, which also avoids dividing by zero.
        mStatusText.setText(total > 0
                ? mState.word + " " + done * 100 / total + "% (" + FileCleanUtils.formatSize(done) + "/" + FileCleanUtils.formatSize(total) + ")"
                : mState.word + " " + FileCleanUtils.formatSize(done));
    }

    private DownloadState stateOf(int flag) {
        switch (flag) {
            case DownloadFlag.NORMAL:
            // A deleted download is shown like one that was never started.
            case DownloadFlag.DELETED:
                return new Normal();
            case DownloadFlag.WAITING:
                return new Waiting();
            case DownloadFlag.STARTED:
                return new Started();
            case DownloadFlag.PAUSED:
                return new Paused();
            case DownloadFlag.COMPLETED:
                return new Completed();
            case DownloadFlag.FAILED:
                return new Failed();
            default:
                // An unlisted flag keeps the current state, so its entry hook does not run again.
                return mState;
        }
    }

    /**
     * A state: the word for the text view and the button text.
     */
    public static class DownloadState {
        final String word;
        final String action;

        DownloadState(String word, String action) {
            this.word = word;
            this.action = action;
        }

        void entry(DownloadController controller) {
        }
    }

    public static class Normal extends DownloadState {
        public Normal() { super("未下载", "开始"); }
    }

    public static class Waiting extends DownloadState {
        public Waiting() { super("等待", "暂停"); }
    }

    public static class Started extends DownloadState {
        public Started() { super("下载中", "暂停"); }
    }

    public static class Paused extends DownloadState {
        public Paused() { super("已暂停", "继续"); }
    }

    public static class Failed extends DownloadState {
        public Failed() { super("下载失败", "重试"); }
    }

    /**
     * On entry the saved picture is announced to the album, or the app's archive is unpacked.
     */
    public static class Completed extends DownloadState {
        public Completed() { super("已完成", "完成"); }

        @Override
        void entry(DownloadController controller) {
            // Only a WorksSaveActivity has a saved file to act on; other hosts get no entry
            // action.
            if (!(controller.mActivity instanceof WorksSaveActivity)) return;
            WorksSaveActivity works = (WorksSaveActivity) controller.mActivity;
            // The choice rests on the saved name's extension: a name ending in .zip is unpacked,
            // and anything else, e.g. a .jpg, is treated as a picture.
            if (works.getmSaveName().endsWith(".zip")) works.releaseResource();
            else works.notifyAlbumUpdate();
        }
    }
}
