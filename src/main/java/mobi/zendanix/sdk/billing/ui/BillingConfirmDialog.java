/*
 * Wraps BillingConfirmDialogView in a full-screen translucent dialog and routes its confirm and
 * close buttons, plus the Back key, to caller-supplied listeners. The setters return the dialog
 * for chaining, and nothing in this class dismisses it, so the listeners decide when it closes.
 */
package mobi.zendanix.sdk.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import mobi.zendanix.sdk.billing.BillingCode;

/**
 * 订单确认对话框
 */
public class BillingConfirmDialog extends Dialog implements View.OnClickListener
{
    private BillingConfirmDialogView dialogView;

    private View.OnClickListener positiveListener; // 确定

    private View.OnClickListener negativeListener; // 取消

    /**
     * Becomes true on the first confirm tap and stays true, which stops Back from reporting a
     * cancel afterwards.
     */
    private boolean confirmed = false;

    public BillingConfirmDialog(Context context, BillingCode code)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialogView = new BillingConfirmDialogView(context, code);
        setContentView(dialogView);

        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCloseButton().setOnClickListener(this);
    }

    public BillingConfirmDialog setPositiveListener(View.OnClickListener positiveButtonClickListener)
    {
        this.positiveListener = positiveButtonClickListener;
        return this;
    }

    public BillingConfirmDialog setNegativeListener(View.OnClickListener negativeButtonClickListener)
    {
        this.negativeListener = negativeButtonClickListener;
        return this;
    }

    /**
     * super is not called, so Back does not close the dialog by itself; the negative listener
     * receives a null View here.
     */
    @Override
    public void onBackPressed()
    {
        if (!confirmed && negativeListener != null)
        {
            negativeListener.onClick(null);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Buttons are matched by identity against the view's own instances.
        if (v == dialogView.getConfirmButton())
        {
            // 确定
            confirmed = true;
            // Disabling both buttons keeps a second tap from firing the positive listener twice
            // and a close tap from cancelling after confirmation.
            dialogView.getConfirmButton().setEnabled(false);
            dialogView.getCloseButton().setEnabled(false);
            if (positiveListener != null)
            {
                positiveListener.onClick(v);
            }
        } else if (v == dialogView.getCloseButton())
        {
            if (negativeListener != null)
            {
                negativeListener.onClick(v);
            }
        }
    }

}
