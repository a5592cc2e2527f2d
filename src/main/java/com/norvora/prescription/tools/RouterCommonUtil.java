/*
 * Builds and sends local router requests. The full getResult overload assembles a RouterRequest
 * from a provider name, an action, an optional "do" value, an optional request object and optional
 * extra key-value data. It then routes the request through the LocalRouter instance and returns
 * its result. The three shorter overloads pass null for the arguments they omit.
 */
package com.norvora.prescription.tools;

import android.text.TextUtils;

import com.welletix.jkysbase.BaseCommonUtil;
import com.spinytech.macore.MaApplication;
import com.spinytech.macore.router.LocalRouter;
import com.spinytech.macore.router.MaActionResult;
import com.spinytech.macore.router.RouterRequest;
import com.spinytech.macore.router.RouterRequestUtil;

import java.util.HashMap;
import java.util.Map;

public class RouterCommonUtil {


    /**
     * The domain argument becomes the request's provider, while the request's own domain is always
     * BaseCommonUtil.demain; routing exceptions propagate to the caller.
     */
    public static MaActionResult getResult(String domain, String action, String doString, Object postParam, HashMap<String, String> variableMap) throws Exception {
        RouterRequest request = RouterRequestUtil.obtain(BaseCommonUtil.context)
                .action(action)
                .provider(domain)
                .domain(BaseCommonUtil.demain);
        // A null or empty doString adds no "do" entry at all.
        if (!TextUtils.isEmpty(doString))
            request.data("do", doString);
        if (null != postParam)
            request.reqeustObject(postParam);

        // Each map entry becomes one data pair, added after "do"; a null map adds nothing.
        if (null != variableMap)
            for (Map.Entry<String, String> entry : variableMap.entrySet())
                request.data(entry.getKey(), entry.getValue());

        return LocalRouter.getInstance(MaApplication.getMaApplication()).route(BaseCommonUtil.context, request);
    }

    public static MaActionResult getResult(String domain, String action, String doString) throws Exception {
        return getResult(domain, action, doString, null, null);
    }

    public static MaActionResult getResult(String domain, String action, String doString, Object postParam) throws Exception {
        return getResult(domain, action, doString, postParam, null);
    }

    public static MaActionResult getResult(String domain, String action, String doString, HashMap<String, String> variableMap) throws Exception {
        return getResult(domain, action, doString, null, variableMap);
    }
}
