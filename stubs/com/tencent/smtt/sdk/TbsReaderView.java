// Stand-in for Tencent X5's TbsReaderView (the served tbssdk does not run on the JVM): without the X5 core it opens no file type.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class TbsReaderView extends FrameLayout {
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    /**
     * The callback is dropped, so no reader action ever reaches it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
    }

    /** Whether the reader can show files of this extension: never without the X5 core. */
    public boolean preOpen(String fileExt, boolean download) {
        return false;
    }

    /**
     * Shows nothing here, while X5 opens the file named in params.
     */
    public void openFile(Bundle params) {
    }

    public void onStop() {
    }
}
