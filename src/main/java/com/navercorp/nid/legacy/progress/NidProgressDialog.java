/*
 * Wraps an Android ProgressDialog so callers can show a spinner with a message, change its text
 * and dismiss it, keeping one current dialog in progressDialog. Each show() dismisses the current
 * dialog and builds a fresh one, attaching a cancel listener and a dismiss listener that clears
 * the field; hide() dismisses it and clears the field directly. The public methods touch the field
 * only inside the progressSync lock. The context must be an Activity, because show() casts it to
 * check whether the Activity is finishing or destroyed.
 */
package com.navercorp.nid.legacy.progress;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Keep;

import com.naver.shopping.biztalk.R;
import com.navercorp.nid.log.NidLog;

@Keep
@Deprecated
public class NidProgressDialog {
    private static final String TAG = "NidProgressDialog";

    /**
     * Lock taken by hide(), show(String, listener), setCancelable() and setMessage() around every
     * use of progressDialog.
     */
    private Object progressSync = new Object();
    private Context context;
    private ProgressDialog progressDialog;
    private Runnable cancelRunnable = new CancelRunnable();

    /**
     * Installed by show() whenever the caller passes a null cancel listener.
     */
    private DialogInterface.OnCancelListener defaultCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public final void onCancel(DialogInterface dialog) {
            new Thread(cancelRunnable).start();
        }
    };

    /**
     * Every dialog built by show() gets this listener, so dismissing the dialog in the field leaves
     * the field null. After that, hide() and setMessage() do nothing. A dialog already replaced by
     * show() leaves the field to its successor.
     */
    private DialogInterface.OnDismissListener defaultDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public final void onDismiss(DialogInterface dialog) {
            if (progressDialog == dialog) {
                progressDialog = null;
            }
        }
    };

    class CancelRunnable implements Runnable {
        @Override
        public void run() {
        }
    }

    public NidProgressDialog(Context context) {
        this.context = context;
        // This first dialog is built but not shown, and it has no dismiss listener; until show()
        // replaces it, hide() dismisses it and setMessage() changes its text.
        this.progressDialog = new ProgressDialog(context, R.style.Nid_Theme_Progress_Dialog);
    }

    /**
     * Locks both this object and progressSync. If hide() or dismiss() throws, the error is logged
     * and progressDialog keeps its old reference.
     */
    public synchronized boolean hide() {
        synchronized (progressSync) {
            if (this.progressDialog == null) {
                return false;
            }
            try {
                this.progressDialog.hide();
                this.progressDialog.dismiss();
                // Cleared here directly because the dialog from the constructor carries no dismiss
                // listener to do it.
                this.progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
                NidLog.w(TAG, e);
            }

            return false;
        }
    }

    public boolean show(String message) {
        return this.show(message, null);
    }

    /**
     * Returns true once the new dialog is built, even when the Activity check leaves it unshown;
     * it returns false only when an exception is caught, for example the ClassCastException raised
     * if context is not an Activity.
     */
    public boolean show(String message, DialogInterface.OnCancelListener onCancelListener) {
        synchronized (this.progressSync) {
            try {
                // The previous dialog is dismissed first, so a second show() replaces the first
                // dialog instead of stacking another on top of it.
                if (this.progressDialog != null) {
                    this.progressDialog.hide();
                    this.progressDialog.dismiss();
                }

                this.progressDialog = new ProgressDialog(this.context, R.style.Nid_Theme_Progress_Dialog);
                this.progressDialog.setIndeterminate(true);
                this.progressDialog.setMessage(message);
                this.progressDialog.setProgress(0);
                // A null listener falls back to defaultCancelListener, so every dialog built here
                // has a cancel listener.
                if (onCancelListener != null) {
                    this.progressDialog.setOnCancelListener(onCancelListener);
                } else {
                    onCancelListener = this.defaultCancelListener;
                    this.progressDialog.setOnCancelListener(onCancelListener);
                }

                // A touch outside never cancels; the back key still can unless
                // setCancelable(false) is called after this show().
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setOnDismissListener(this.defaultDismissListener);
                // Showing a dialog over a finishing or destroyed Activity fails with a window
                // error, so in that case the dialog is built and stored but left hidden.
                boolean isFailed = ((Activity) this.context).isFinishing();
                if (!isFailed) {
                    isFailed = ((Activity) this.context).isDestroyed();
                }
                if (!isFailed) {
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                NidLog.w(TAG, e);
                return false;
            }
            return true;
        }
    }

    public boolean show(int resId) {
        // getString() runs outside show()'s try block, so an unknown resource id throws
        // Resources.NotFoundException to the caller instead of returning false.
        return this.show(this.context.getString(resId), null);
    }

    public boolean show(int resId, DialogInterface.OnCancelListener onCancelListener) {
        return this.show(this.context.getString(resId), onCancelListener);
    }

    /**
     * Applies only to the current dialog; the next show() builds a new dialog with the default
     * setting, so call this after show().
     */
    public void setCancelable(boolean flag) {
        synchronized (this.progressSync) {
            if (this.progressDialog != null) {
                this.progressDialog.setCancelable(flag);
            }
        }
    }

    public void setMessage(String message) {
        synchronized (this.progressSync) {
            if (this.progressDialog == null) {
                return;
            }

            try {
                this.progressDialog.setMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                NidLog.w(TAG, e);
            }

        }
    }
}
