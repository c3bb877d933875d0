/*
 * Supplies the update settings that UpdateProperty declares. The build reports the beta version
 * type. All three update paths return the same server address, with the channel and language read
 * from PreferencesUtil on each call. The downloaded APK is saved under FileUtil's update path with
 * a fixed file name.
 */
package com.briratec.momo.utils;

import android.content.Context;

public class ITMOUpdateProperty extends UpdateProperty
{
    /**
     * Only used to resolve the save directory.
     */
    private Context context;
    
    public ITMOUpdateProperty(Context context)
    {
        this.context = context;
    }
    
    @Override
    public int getVersionType()
    {
        return TYPE_BETA;
    }
    
    @Override
    public String getAlphaUpdatePath()
    {
        return "https://mobile.gamestore.example/client/update" + "?channel=" + PreferencesUtil.getChannel() + "&lang="
            + PreferencesUtil.getLanguage();
    }
    
    @Override
    public String getBateUpdatePath()
    {
        return "https://mobile.gamestore.example/client/update" + "?channel=" + PreferencesUtil.getChannel() + "&lang="
            + PreferencesUtil.getLanguage();
    }
    
    @Override
    public String getReleaseUpdatePath()
    {
        return "https://mobile.gamestore.example/client/update" + "?channel=" + PreferencesUtil.getChannel() + "&lang="
            + PreferencesUtil.getLanguage();
    }
    
    @Override
    public String getSDCardSavePath()
    {
        return FileUtil.getUpdatePath(context);
    }
    
    @Override
    public String getApkName()
    {
        return "MOMO.apk";
    }
    
}
