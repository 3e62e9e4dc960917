package com.fenrorex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Starts the intercom activity, choosing the plain or the channel action by whether the static
 * IntercomGid is set.
 */
public class IntercomUtils {
    public static String IntercomGid = null ;

    public static  void  startIntercom(Context context){
        Intent intent = new Intent();
        // A null or empty id both open the plain action. Otherwise the id goes in the
        // "ChanngelGid" extra.
        if(TextUtils.isEmpty(IntercomGid)){
            intent.setAction("com.fenrorex.partner.Intercom");
        }else{
            intent.setAction("com.fenrorex.partner.IntercomChannel");
            intent.putExtra("ChanngelGid",IntercomGid);
        }
        context.startActivity(intent);
    }

}
