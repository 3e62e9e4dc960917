/*
 * Builds a device report from identifiers gathered across the app and sends it through the shared
 * ReportHelper. getInstance creates the single manager on first use and keeps that caller's
 * context, and the constructor registers a report callback on ReportHelper before any upload.
 * uploadReportInfo assembles a ReportInfo with buildReportInfo, logs, then calls reportDeviceInfo.
 */
package com.fenrorex.magicpen.util;

import android.content.Context;
import android.os.Build;

import com.fenrorex.chat.timeout.ChatHelper;
import com.fenrorex.logger.Logger;
import com.fenrorex.magicpen.R;
import com.fenrorex.universal.entity.push.ReportInfo;
import com.fenrorex.universal.entity.push.ReportReply;
import com.fenrorex.universal.push.report.IReportCallback;
import com.fenrorex.universal.push.report.ReportHelper;

public class ReportManager {
    private Context context;

    private ReportHelper reporter ;

    private static ReportManager instance;



    public static ReportManager getInstance(Context context) {
        if(instance == null) {
            instance = new ReportManager(context);
        }
        return instance;

    }

    private ReportManager(Context context) {
        this.context = context;
        this.reporter = ReportHelper.instance;
        // Registration happens once, when the singleton is first built.
        this.registerReportCallback();
    }

    private void registerReportCallback() {
        reporter.setReportCallback(new IReportCallback() {
            @Override
            public void onReport(int code, ReportReply reportReply) {
            }
        });
    }

    public void uploadReportInfo() {
        ReportInfo newinfo = buildReportInfo();
        Logger.log("upgrade reportinfo");
        ReportHelper.instance.reportDeviceInfo(newinfo);

    }

    public ReportInfo buildReportInfo(){
        ReportInfo reportInfo = new ReportInfo();
        // Reads the static ProductInfo.productModel; if nothing has assigned it, the model is sent
        // as an empty string.
        reportInfo.setProductModel(ProductInfo.productModel);
        // The Bluetooth MAC comes from the BluetoothHelper singleton, IMEI and Wi-Fi MAC from
        // DeviceUtils, and the serial number from Build.SERIAL.
        reportInfo.setBluetooth(BluetoothHelper.getInstance(this.context).getAddress());
        reportInfo.setIMEI(DeviceUtils.getImei(this.context));
        reportInfo.setSerialNumber(Build.SERIAL);
        reportInfo.setUniqueIdentification(1);
        reportInfo.setWirelessMac(DeviceUtils.getWirelessMac(this.context));
        reportInfo.setUuid(getUuid(this.context));
        reportInfo.setProductModel(ProductInfo.productModel);
        // The device name is the tpen_demo string resource, so it follows the resources of the
        // current locale.
        reportInfo.setDeviceName(context.getString(R.string.tpen_demo));
        return reportInfo;
    }

    private String getUuid(Context context) {
        return ChatHelper.getUuid(context);
    }
}
