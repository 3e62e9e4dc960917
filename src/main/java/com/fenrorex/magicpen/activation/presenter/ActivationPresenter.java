/*
 * Sends an activation code to the query service and turns the returned state into view updates,
 * saving the code in SettingsStore when the state reports activation. initService must run before
 * activate, because activate uses the querier it creates. Results arrive through a QueryCallback:
 * onSuccess picks the view calls by state, and onFailure shows a toast. Date ranges from the
 * result's list go through DateFormatter before they reach the view.
 */
package com.fenrorex.magicpen.activation.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenrorex.magicpen.R;
import com.fenrorex.magicpen.activation.devicehelper.DateFormatter;
import com.fenrorex.magicpen.activation.http.bean.ActivationCodeInfo;
import com.fenrorex.magicpen.activation.http.bean.IsActivation;
import com.fenrorex.magicpen.activation.request.ActivationCodeQuerier;
import com.fenrorex.magicpen.util.SettingsStore;
import com.fenrorex.universal.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter实现类
 * <p>
 */

public class ActivationPresenter extends BasePresenter<IActivationModel, IActivationView> {

    /**
     * Null until initService runs; activate dereferences it.
     */
    private ActivationCodeQuerier activationService;
    private Context context;

    public ActivationPresenter(IActivationModel mModel, IActivationView mView, Context context) {
        super(mModel, mView);
        this.context = context;
    }

    public void initService() {
        activationService = new ActivationCodeQuerier();
    }

    public void activate(String activationCode) {
        activationService.queryActivationCode(context, activationCode, new ActivationCodeQuerier.QueryCallback() {
            @Override
            public void onSuccess(IsActivation mIsActivated) {
                // State 6 saves the code only if it is non-empty, so an empty code leaves any
                // stored value untouched.
                if (mIsActivated.getState() == 6) {//已激活
                    if (!TextUtils.isEmpty(mIsActivated.getCode())){
                        SettingsStore.getInstance(context).setCode(mIsActivated.getCode());
                    }
                    mView.showActivated();
                    mView.showErrorState(false, "");
                } else if (mIsActivated.getState() == 1 || mIsActivated.getState() == 2
                        || mIsActivated.getState() == 5 || mIsActivated.getState() == 7) {
                    // States 1, 2, 5 and 7 show status 100 together with the matching message; a
                    // state that no branch matches, such as 0 or 8, changes nothing in the view.
                    mView.showActivationStatus(100);
                    String errorStr = getErrorMessage(mIsActivated.getState());
                    mView.showErrorState(true, errorStr);
                }else if (mIsActivated.getState()==4){
                    mView.showActivationStatus(200);
                    // State 4 shows status 200 and the returned code, with no date list.
                    mView.showActivationResult(200, mIsActivated.getCode());
                    mView.showErrorState(false, "");
                } else if (mIsActivated.getState() == 3){
                    mView.showActivationStatus(300);
                    mView.showActivationResult(300, mIsActivated.getCode());
                    // getTclist must be non-null here, because formatDates calls size() on it.
                    mView.showDates(formatDates(mIsActivated.getTclist()));
                    mView.showErrorState(false, "");
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // A failure code of -1 is dropped silently; any other code shows the error text as
                // a short toast.
                if (code!=-1)
                    Toast.makeText(context,error,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each entry to a "yyyy/MM/dd-yyyy/MM/dd" range, keeping list order; an empty list gives
     * an empty result.
     */
    public List<String> formatDates(List<ActivationCodeInfo> infoList) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            ActivationCodeInfo info = infoList.get(i);
            String date = DateFormatter.formatRange(info.getStartTime(), info.getEndTime());
            result.add(date);
        }
        return result;
    }

    /**
     * Returns the empty string for any state other than 1, 2, 5 or 7, though the caller only
     * passes those four.
     */
    private String getErrorMessage(int state) {
        String errorStr = "";
        if (state == 1) {
            errorStr = context.getString(R.string.code_cant_expire);
        } else if (state == 2) {
            errorStr = context.getString(R.string.code_cant_disable);
        } else if (state == 5) {
            errorStr = context.getString(R.string.code_cant_conversion);
        } else if (state == 7) {
            errorStr = context.getString(R.string.code_cant_limit);
        }
        return errorStr;
    }

}
