/*
 * Forwards login and logout to the BelnemexSDK singleton, which the constructor first initializes
 * with the ZTSDK parameters. When the SDK platform is 1, it also reports role creation and
 * level-ups to the analytics events.
 */
package com.zt.sdk;

import android.app.Activity;

import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.belnemex.game.sdk.ZTSDK;
import com.belnemex.game.sdk.ZTUserAdapter;
import com.belnemex.game.sdk.ZTUserExtraData;
import com.belnemex.game.sdk.utils.ZTArrays;
import com.belnemex.gamesdk.ZtApp;
import com.belnemex.gamesdk.log.Log;
import com.zt.sdk.control.BelnemexSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKUser extends ZTUserAdapter {
    private String[] supportedMethods;
    public SDKUser(Activity activity){
        // These three names are the only ones isSupportMethod accepts.
        supportedMethods = new String[]{"login","logout","submitExtraData"};
         BelnemexSDK.getInstance().initSDK(ZTSDK.getInstance().getSDKParams());
    }
    @Override
    public void login() {
        BelnemexSDK.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        BelnemexSDK.getInstance().logoutSDK();
    }

    @Override
    public void submitExtraData(ZTUserExtraData extraData) {
        // The base adapter handling runs first, whatever the platform or data type.
        super.submitExtraData(extraData);
        if (ZtApp.SDK_PLATFORM == 1){
            if(extraData.getDataType() == 2){
                // 角色创建成功以后调用此事件方法
                Log.i("zanta","创建了角色"+extraData);
                JSONObject jsonObject = new JSONObject();
                // If building the JSON fails, the stack trace is printed and no create_gamerole
                // event is sent.
                try {
                    jsonObject.put("gamerole_id",extraData.getRoleID());
                    AppLogNewUtils.onEventV3("create_gamerole", jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }else if (extraData.getDataType() == 4){
                // Data type 4 forwards the role level, converted to an Integer, as the new level.
                Log.i("zanta","等级提升了"+extraData);
                // 角色升级成功以后调用此事件方法
                EventUtils.setUpdateLevel(Integer.valueOf(extraData.getRoleLevel()));
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {

        // For example, "login" returns true and "pay" returns false.
        return ZTArrays.contain(supportedMethods,methodName);
    }
}
