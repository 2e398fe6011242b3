/*
 * Force-stops each package named on the command line through the system activity manager, which it
 * reaches by reflection, and reports progress as broadcasts. The first argument is a flag for
 * per-package reports, and the rest are package names. The constructor looks up the manager and
 * user id. Then main sends a start broadcast, calls killApp for each package, and collects the
 * names whose force-stop call did not throw. It ends with a finish broadcast carrying the count
 * and a JSON array, then calls cleanup. Reflected methods are looked up once, cached in fields and
 * chosen by SDK level, so cleanup must come last.
 */
package com.quadevik.easy.rootappkiller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

import org.json.JSONArray;

public class RootAppKillMain{

    private final static String LOG_TAG = "killer";
    /**
     * These three flags pick which reflected method signature and argument list are used, since
     * the hidden methods change shape across SDK levels.
     */
    private final boolean SDK_LESS_OR_EQUAL_16 = Build.VERSION.SDK_INT <= 16;
    private final boolean SDK_MORE_OR_EQUAL_18 = Build.VERSION.SDK_INT >= 18;
    private final boolean SDK_MORE_OR_EQUAL_23 = Build.VERSION.SDK_INT >= 23;
    /**
     * Stays null if the lookup failed. Then killApp returns false and sendBrocast sends nothing.
     */
    private Object mIActivityManager;
    private Method mForceStopPackageMethod;
    private Method mBroadcastIntentMethod;
    /**
     * Passed to forceStopPackage only above SDK 16. sendBrocast calls getUserId again on every
     * send instead of reading this field.
     */
    private int mUserId;

    public static void main(String[] args){
        Log.i(LOG_TAG, "main-----------------:" + args);
        // With fewer than two arguments there is no package to stop, so main returns before any
        // broadcast, even the start one.
        if(args == null || args.length < 2)
            return;
        // parseBoolean gives true only for "true" in any letter case. Any other text, such as "1",
        // turns per-package reports off.
        boolean notifySingle = Boolean.parseBoolean(args[0]);
        Log.i(LOG_TAG, "notifySingle-----------------:" + notifySingle);
        RootAppKillMain rootAppKillMain = new RootAppKillMain();
        rootAppKillMain.sendStartBrocast();
        // index is both the next free slot in the JSON array and the success count. For example,
        // with args false, a, b, c and only b failing, the array holds a and c and the count is 2.
        int index = 0;
        JSONArray jsonArray = new JSONArray();
        for(int i = 1; i < args.length; i ++){
            Log.i(LOG_TAG, "args[i]-----------------:" + args[i]);
            if(rootAppKillMain.killApp(notifySingle, args[i])){
                try{
                    jsonArray.put(index, args[i]);
                }catch(Exception e){
                    e.printStackTrace();
                }
                ++ index;
            }
        }
        rootAppKillMain.sendFinishBrocast(index, jsonArray.toString());
        rootAppKillMain.cleanup();
    }

    /**
     * Returns true only when the reflective invoke did not throw. With notifySingle set, the
     * result is broadcast whether it succeeded or failed, even when the manager is null.
     */
    private boolean killApp(boolean notifySingle, String pkgName){
        boolean res = false;
        try{
            if(mIActivityManager == null)
                return res;
            if(mForceStopPackageMethod == null){
                // Uses the runtime class of the manager object and caches the method, so the
                // lookup happens on the first call only.
                Class<?> iActivityClass = Class.forName(mIActivityManager.getClass().getName());
                // Up to SDK 16 forceStopPackage takes only the package. Later levels also take a
                // user id.
                if(SDK_LESS_OR_EQUAL_16){
                    mForceStopPackageMethod = iActivityClass.getMethod("forceStopPackage", String.class);
                }else{
                    mForceStopPackageMethod = iActivityClass.getMethod("forceStopPackage", String.class, int.class);
                }
            }
            if(SDK_LESS_OR_EQUAL_16){
                mForceStopPackageMethod.invoke(mIActivityManager, pkgName);
            }else{
                mForceStopPackageMethod.invoke(mIActivityManager, pkgName, mUserId);
            }
            res = true;
        }catch(Exception e){
            e.printStackTrace();
        }
        if(notifySingle)
            sendSingleAppKillBrocast(pkgName, res);
        return res;
    }

    /**
     * Returns null if any reflective step fails, because the exception is swallowed.
     */
    private Object getIActivityManager(){
        Object iActivityManager = null;
        try{
            Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
            Method getDefaultMethod = activityManagerNativeClass.getMethod("getDefault");
            // getDefault is static, so the receiver passed to invoke is ignored.
            iActivityManager = getDefaultMethod.invoke(activityManagerNativeClass);
        }catch(Exception e){
        }
        return iActivityManager;
    }

    private int getUserId(){
        // Falls back to 1 if the UserHandle lookup fails.
        int userId = 1;
        try{
            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method myUserIdMethod = userHandleClass.getMethod("myUserId");
            userId = (Integer)myUserIdMethod.invoke(userHandleClass);
        }catch(Exception e){
        }
        return userId;
    }

    public RootAppKillMain(){
        mIActivityManager = getIActivityManager();
        mUserId = getUserId();
    }

    public void sendSingleAppKillBrocast(String pkg, boolean res){
        Intent intent = new Intent();
        intent.setAction("com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_SINGLE_APP_KILL");
        intent.putExtra("key_pkg", pkg);
        intent.putExtra("key_result", res);
        sendBrocast(intent);
    }


    public void sendStartBrocast(){
        Intent intent = new Intent();
        intent.setAction("com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_APP_KILL_START");
        sendBrocast(intent);
    }

    /**
     * count is the number of entries in pkgSet, the JSON array text built in main.
     */
    public void sendFinishBrocast(int count, String pkgSet){
        Intent intent = new Intent();
        intent.setAction("com.quadevik.easy.rootappkiller.app.AppsControler.ACTION_APP_KILL_FINISH");
        intent.putExtra("key_pkg_set", pkgSet);
        intent.putExtra("key_count", count);
        sendBrocast(intent);
    }

    /**
     * Any reflection failure is only printed, so a failed broadcast never stops main from going on
     * to the next package.
     */
    public void sendBrocast(Intent intent){
        if(mIActivityManager != null){
            try{
                if(mBroadcastIntentMethod == null){
                    Class<?> iActivityClass = Class.forName(mIActivityManager.getClass().getName());
                    Class iApplicationThreadClass = Class.forName("android.app.IApplicationThread");
                    Class iIntentReceiverClass = Class.forName("android.content.IIntentReceiver");
                    // From SDK 18 the signature has one more int before the two booleans; -1 is
                    // passed for it. From SDK 23 the permission is an array and an options
                    // Bundle follows the app op.
                    if(SDK_MORE_OR_EQUAL_23){
                        mBroadcastIntentMethod = iActivityClass.getMethod("broadcastIntent", iApplicationThreadClass,
                        Intent.class,
                        String.class,
                        iIntentReceiverClass,
                        int.class,
                        String.class,
                        Bundle.class,
                        String[].class,
                        int.class,
                        Bundle.class,
                        boolean.class,
                        boolean.class,
                        int.class);
                    }else if(SDK_MORE_OR_EQUAL_18){
                        mBroadcastIntentMethod = iActivityClass.getMethod("broadcastIntent", iApplicationThreadClass,
                        Intent.class,
                        String.class,
                        iIntentReceiverClass,
                        int.class,
                        String.class,
                        Bundle.class,
                        String.class,
                        int.class,
                        boolean.class,
                        boolean.class,
                        int.class);
                    }else{
                        mBroadcastIntentMethod = iActivityClass.getMethod("broadcastIntent", iApplicationThreadClass,
                        Intent.class,
                        String.class,
                        iIntentReceiverClass,
                        int.class,
                        String.class,
                        Bundle.class,
                        String.class,
                        boolean.class,
                        boolean.class,
                        int.class);

                    }
                }
                if(SDK_MORE_OR_EQUAL_23){
                    // Every optional argument is null or -1, the two booleans are false then true,
                    // and the user id is looked up fresh. The argument order must match the
                    // signature chosen above for the same SDK level.
                    mBroadcastIntentMethod.invoke(mIActivityManager, null, intent, null, null, -1, null, null, null, -1, null, false, true, getUserId());
                }else if(SDK_MORE_OR_EQUAL_18){
                    mBroadcastIntentMethod.invoke(mIActivityManager, null, intent, null, null, -1, null, null, null, -1, false, true, getUserId());
                }else{
                    mBroadcastIntentMethod.invoke(mIActivityManager, null, intent, null, null, -1, null, null, null, false, true, getUserId());
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * After this, killApp returns false and sendBrocast sends nothing until a new instance is
     * made.
     */
    public void cleanup(){
        mIActivityManager = null;
        mForceStopPackageMethod = null;
        mBroadcastIntentMethod = null;
    }

}
