package com.bravitor.pay.utils;

import android.content.Context;

import com.dataeye.ydaccount.util.ResourceIds;

/**
 * Resource lookup by name for the pay screens; the same lookup as ResourceIds.
 */
public class ResUtils {

    public static void setPkgName(Context context, String packageName) {
        ResourceIds.setPackageName(context, packageName);
    }

    public static int getLayout(String name) {
        return ResourceIds.getLayoutResId(name);
    }
}
