/*
 * Holds the progress of one file copy: a MutableState that starts at FILE_COPYING and is changed
 * through setState to renaming or cancel, plus the name of the file being handled.
 */
package comb.SportCam;

import comb.android.common.MutableState;

public class FileCopyState {
    MutableState mProcessingState = new MutableState(FILE_COPYING);
    String mFileName;

    /**
     * Values passed to setState; the state starts at FILE_COPYING.
     */
    public static final int FILE_COPYING  = 0;
    public static final int FILE_RENAMING = 1;
    public static final int FILE_CANCEL   = 2;

    FileCopyState() {

    }

    void setState(int processingState) {
        mProcessingState.setState(processingState);
    }

    int getState() {
        return mProcessingState.getState();
    }

    void setFileName(String currentFileName) {
        mFileName = currentFileName;
    }

    String getFileName() {
        return mFileName;
    }
}
