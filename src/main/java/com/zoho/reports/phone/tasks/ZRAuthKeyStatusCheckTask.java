/*
 * When a network is available, asks the repository in the background whether the stored auth key
 * is still valid, and replaces the key if it is reported invalid. With a stored key a replacement
 * is fetched, otherwise a new one is created. The result is saved only if non-empty, so a failed
 * fetch or create leaves the old value. Errors from the check are ignored, and offline the task
 * does nothing.
 */
package com.zoho.reports.phone.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zoho.reports.phone.AppGlobal;
import com.zoho.reports.phone.data.DataSource;
import com.zoho.reports.phone.data.ReportsRepository;
import com.zoho.reports.phone.domain.models.AppError;
import com.zoho.reports.phone.util.APIUtil;
import com.zoho.reports.phone.util.AppUtil;

public class ZRAuthKeyStatusCheckTask extends AsyncTask<Void,Void,Void>{

    @Override
    protected Void doInBackground(Void... params) {
        if (AppUtil.isConnectedToNetwork()){
            ReportsRepository reportsRepository = ReportsRepository.getInstance(AppGlobal.appGlobalInstance);
            // Only a false result triggers replacement; a valid key leaves storage untouched.
            reportsRepository.checkAuthKeyStatus(new DataSource.BooleanCallBack() {
                @Override
                public void onSuccess(boolean isAuthKeyValid) {
                    if(!isAuthKeyValid){
                        String newAuthKey = null;
                        if(!TextUtils.isEmpty(AppUtil.instance.getZRAuthKey())){
                            newAuthKey = APIUtil.instance.fetchZRAuthKey();
                        }else{
                            // no stored key, so create a new one
                            newAuthKey = APIUtil.instance.createZRAuthKey();
                        }
                        if(!TextUtils.isEmpty(newAuthKey)){
                            AppUtil.instance.setZRAuthKey(newAuthKey);
                        }
                    }
                }

                @Override
                public void onError(AppError appError) {

                }
            });
        }

        return null;
    }

    public interface Callback{
        void sessionExpired();
    }


}
