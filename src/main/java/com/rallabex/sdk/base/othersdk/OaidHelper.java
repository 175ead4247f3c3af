/*
 * Obtains the device OAID and caches it in the sdk_info shared preferences. init loads any cached
 * value; when a listener is given and the cache is non-empty, it hands that value back at once.
 * Otherwise it asks MdidSdkHelper, whose OnSupport callback stores and forwards the result. Other
 * helpers read the current value through getOaid at any time.
 */
package com.rallabex.sdk.base.othersdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.rallabex.sdk.base.utils.LogUtil;

public class OaidHelper implements IIdentifierListener {

    private static final String TAG = "OaidHelper";

    private static final String SP_NAME ="sdk_info";
    public static final String STR_OAID ="oaid";

    /**
     * Static and shared by the single instance; getOaid turns a null into an empty string.
     */
    private static String oaid;

    private static SharedPreferences sharedPreferences;

    public String getOaid() {
        return oaid==null?"":oaid;
    }

    public static OaidHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final OaidHelper INSTANCE = new OaidHelper();
    }


    private OaidHelper() {
    }

    OnIdReturnListener onIdReturn;

    public void init(Context context, OnIdReturnListener onIdReturnListener){
        onIdReturn = onIdReturnListener;
        sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        oaid = sharedPreferences.getString(STR_OAID,"");
        // With a null listener the SDK is queried even when a cached value exists.
        if (onIdReturn!=null){
            if(!TextUtils.isEmpty(oaid)){
                setLog("oaid已存在："+ oaid);
                onIdReturn.idReturn(oaid);
                return;
            }
        }
        MdidSdkHelper.InitSdk(context, true, this);
    }


    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        if (idSupplier != null) {
            oaid = idSupplier.getOAID();
            LogUtil.e("oaid: "+ oaid);
            // An empty or null OAID is not written, so an earlier cached value survives in
            // preferences.
            setOaidSp(oaid);
        }
        // The listener fires even when idSupplier is null, receiving whatever value init loaded
        // from the cache.
        if (onIdReturn!=null){
            onIdReturn.idReturn(oaid);
        }
    }

    private static void setOaidSp(String oaidValue){
        if (sharedPreferences==null){
            return;
        }
        if (TextUtils.isEmpty(oaidValue)){
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(STR_OAID,oaidValue);
        editor.commit();
    }

    private static void setLog(String log){
        LogUtil.i(TAG+"-->"+log);
    }

    public interface OnIdReturnListener {
        void idReturn(String idValue);
    }
}
