/*
 * Builds a CenterDialog from the buy-dialog layout with btn_dialog_engine_sure as its one listed
 * click id, fills the tips and content text views and the QR image from the arguments, and
 * attaches the caller's listener before returning it.
 */
package com.fenrorex.translate.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrorex.common.view.CenterDialog;
import com.fenrorex.translate.R;

public class BuyDialogFactory
{

    public static Dialog createBuyDialog(Context context, String title, String content, Bitmap qr, CenterDialog.OnCenterItemClickListener listener)
    {
        CenterDialog buyDialog;
        buyDialog = new CenterDialog(context, R.layout.dialog_classiii_buy_dialog_layout, new int[]{
                R.id.btn_dialog_engine_sure
        });
        // Each id must exist in that layout: findViewById returns null for a missing view, and the
        // setter below would then throw.
        ImageView iv_dialog_engine_qr = (ImageView) (buyDialog.getContentView().findViewById(R.id.iv_dialog_engine_qr));
        TextView tv_dialog_engine_tips = (TextView) (buyDialog.getContentView().findViewById(R.id.tv_dialog_engine_tips));
        TextView tv_dialog_engine_content = (TextView) (buyDialog.getContentView().findViewById(R.id.tv_dialog_engine_content));
        tv_dialog_engine_tips.setText(title);
        tv_dialog_engine_content.setText(content);
        iv_dialog_engine_qr.setImageBitmap(qr);
        buyDialog.setListener(listener);
        return buyDialog;
    }
}
