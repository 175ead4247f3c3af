package com.rallabex.sdk.base.callback;

import android.app.Dialog;

/**
 * Button clicks of the SDK's dialogs: onOk for the confirm button, onCancel with the dialog for
 * the cancel button.
 */
public abstract class DialogClickCallBack {

    public abstract void onOk();

    /**
     * The default does nothing; override this to close or keep the dialog.
     */
    public void onCancel(Dialog dialog) {
    }
}
