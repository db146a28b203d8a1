/*
 * Application object that starts the app's SDKs, links activity lifecycles to the Controller and
 * keeps small pieces of state in SharedPreferences. onCreate configures LYCore and the map SDK,
 * and registers callbacks that tell the Controller which activity is current and cancel its work
 * when one is destroyed. It then starts RecorderService; onTerminate unregisters the callbacks and
 * stops that service. The user profile is stored field by field. The classify, address and goods
 * lists are Java-serialized, turned into strings and kept each in its own preferences file, and
 * the getters reverse this, falling back to an empty list.
 */
package com.caldelix.dajia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.caldelix.dajia.config.Constants;
import com.caldelix.dajia.model.ActivityClassify;
import com.caldelix.dajia.model.ActiviveTypeClassify;
import com.caldelix.dajia.model.Address;
import com.caldelix.dajia.model.Goods;
import com.caldelix.dajia.model.NeedClassify;
import com.caldelix.dajia.model.User;
import com.dordero.core.LYCore;
import com.dordero.core.RecorderService;
import com.dordero.core.utils.LogUtils;
import com.youshixiu.VPlayerLib.VPlayerLibInstance;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class GameShowApp extends Application {

    /** Maps every byte to one char and back, so serialized lists survive as preference strings. */
    private static final Charset SERIALIZED_CHARSET = Charset.forName("ISO-8859-1");

    /**
     * Assigned in the constructor, so getInstance works as soon as the framework has built this
     * object, even before onCreate. Before that it is null.
     */
    private static GameShowApp thiz;

    public String imgurl;
    public boolean isLogin = false;// false表示没有登入，true表示已经登入
    public boolean isLoad = false;

    /**
     * Keeps the exact intent that started the service, so onTerminate stops the same component.
     */
    private Intent service;

    public GameShowApp() {
        thiz = this;
    }


    public static GameShowApp getInstance() {
        return thiz;
    }

    /**
     * Gives the same object typed as Context, for code that only needs a Context and has no
     * activity to hand.
     */
    public static Context getContext() {
        return getInstance();
    }

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        VPlayerLibInstance.registerAppContext(this);

        // LYCore gets its channel, token and platform before appInitialize is called.
        // USE_BAIDU_STAT is cleared only after initialization.
        LYCore.setChannel(this, "YOUR_CHANNEL_ID", "YOUR_CHANNEL_KEY");
        LYCore.setAppToken(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
        LYCore.setPlatform(this, "app");
        LYCore.appInitialize(this);
        LYCore.USE_BAIDU_STAT = false;

        /**
         * 初始化百度地图sdk
         */
        SDKInitializer.initialize(GameShowApp.this);

        // One Controller is captured and shared by every callback below, so all activities report
        // to the same instance.
        final Controller controller = Controller.getInstance(this);

        mActivityLifecycleCallback = new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtils.d("activity-" + activity.getLocalClassName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                LogUtils.d("activity-" + activity.getLocalClassName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                LogUtils.d("activity-" + activity.getLocalClassName());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Both the created and resumed callbacks set the Controller's activity. Returning
                // to an activity from the back stack therefore makes it current again, not only
                // opening a new one.
                controller.setActivity(activity);
                LogUtils.d("activity-" + activity.getLocalClassName());

            }

            @Override
            public void onActivityPaused(Activity activity) {
                LogUtils.d("activity-" + activity.getLocalClassName());
            }

            // This is the counterpart of setActivity: the Controller learns of each activity as it
            // is created and is told to abort that activity's work when it is destroyed.
            @Override
            public void onActivityDestroyed(Activity activity) {
                // 取消与该activity关联的请求
                controller.abort(activity);
                LogUtils.d("activity-" + activity.getLocalClassName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                controller.setActivity(activity);
                LogUtils.d("activity-" + activity.getLocalClassName());
            }
        };
        registerActivityLifecycleCallbacks(mActivityLifecycleCallback);
        // super.onCreate runs last, after SDK setup, callback registration and the service start.
        startService(service = new Intent(GameShowApp.this, RecorderService.class));
        super.onCreate();
    }

    /**
     * Kept in a field so onTerminate can unregister the exact callback object that was registered.
     */
    private ActivityLifecycleCallbacks mActivityLifecycleCallback;

    @Override
    public void onTerminate() {
        // Null only when onCreate never ran, so unregistering is skipped in that case.
        if (mActivityLifecycleCallback != null)
            unregisterActivityLifecycleCallbacks(mActivityLifecycleCallback);

        stopService(service);
        super.onTerminate();
    }


    /**
     * Builds a new User from the USER_PREF file each time it is called. Missing keys yield empty
     * strings and zeros, so a user that was never saved comes back with uid 0 and empty names, not
     * null.
     */
    public User getSavedUser() {

        SharedPreferences libsp = getSharedPreferences(Constants.USER_PREF,
                MODE_PRIVATE);

        User user = new User();
        user.setOpenid(libsp.getString("qq_open_id", ""));
        user.setUid(libsp.getInt("uid", 0));
        user.setUsername(libsp.getString("username", ""));
        user.setUserpwd(libsp.getString("userpwd", ""));
        user.setUsername(libsp.getString("username", ""));
        user.setNick(libsp.getString("nick", ""));
        user.setNature(libsp.getInt("nature", 0));
        user.setSex(libsp.getInt("sex", 0));
        user.setBirthday(libsp.getLong("birthday", 0));
        user.setHead_image_url(libsp.getString("head_image_url", ""));
        user.setSignature(libsp.getString("signature", ""));
        user.setAnchor_id(libsp.getInt("anchor_id", 0));
        user.setUser_type(libsp.getInt("user_type", 0));
        user.setHas_bussiness_card(libsp.getInt("has_bussiness_card", 0));

        return user;
    }

    public void setUser(User user) {
        // A null user is ignored and leaves the stored profile as it was; it does not clear
        // anything.
        if (user != null) {
            LogUtils.i("tag", "=====================>>>>set user");
            SharedPreferences libsp = getSharedPreferences(Constants.USER_PREF,
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = libsp.edit();
            editor.putString("qq_open_id", user.getOpenid());
            editor.putInt("uid", user.getUid());
            editor.putString("username", user.getUsername());
            String userpwd = user.getUserpwd();
            // A null or empty password is not written, so the previously stored userpwd is kept.
            // Saving a User whose password field is empty leaves the old password in place.
            if (!TextUtils.isEmpty(userpwd))
                editor.putString("userpwd", userpwd);
            editor.putString("nick", user.getNick());
            editor.putInt("nature", user.getNature());
            editor.putInt("sex", user.getSex());
            editor.putLong("birthday", user.getBirthday());
            editor.putString("head_image_url", user.getHead_image_url());
            editor.putString("signature", user.getSignature());
            editor.putInt("anchor_id", user.getAnchor_id());
            editor.putInt("user_type", user.getUser_type());
            editor.putInt("has_bussiness_card", user.getHas_bussiness_card());
            // commit writes the values synchronously and blocks the calling thread until they are
            // stored.
            editor.commit();
        }
    }


    public void setActiveClassify(
            ArrayList<ActivityClassify> classifyList) {
        if (classifyList != null) {
            LogUtils.i("tag", "=====================>>>>set classifyList");
            SharedPreferences libsp = getSharedPreferences(
                    "active_classify_list", MODE_PRIVATE);
            SharedPreferences.Editor editor = libsp.edit();
            // The whole list goes through Java serialization, so its elements must be
            // Serializable. A write failure is only logged, and the commit below still runs.
            ByteArrayOutputStream toByte = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(toByte);
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (oos != null) {
                LogUtils.e("tag", "oos != null");
                try {
                    oos.writeObject(classifyList);
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            } else {
                LogUtils.e("tag", "oos == null");
            }
            // Every byte becomes exactly one char here, and getActiveClassify turns the string
            // back with getBytes and the same charset. A byte such as 0xAC therefore returns as
            // 0xAC.
            String classify = new String(toByte.toByteArray(), SERIALIZED_CHARSET);
            // File active_classify_list and key classifylist are the names that getActiveClassify
            // reads, so the two must change together.
            editor.putString("classifylist", classify);
            editor.commit();
        }
    }

    public ArrayList<ActivityClassify> getActiveClassify() {
        // This empty list is returned when nothing was stored or when opening or reading the
        // stream throws one of the caught exceptions.
        ArrayList<ActivityClassify> classifies = new ArrayList<ActivityClassify>();
        SharedPreferences libsp = getSharedPreferences("active_classify_list",
                MODE_PRIVATE);
        String classifylistStr = libsp.getString("classifylist", null);
        if (classifylistStr != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    classifylistStr.getBytes(SERIALIZED_CHARSET));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
            } catch (StreamCorruptedException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (ois != null) {
                try {
                    // The cast checks only that the object is an ArrayList; the element type is
                    // unchecked, so a wrong element type fails later, where the elements are used.
                    classifies = (ArrayList<ActivityClassify>) ois
                            .readObject();
                } catch (OptionalDataException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (ClassNotFoundException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            }
        }
        return classifies;
    }

    /**
     * Uses the same byte-to-string scheme as setActiveClassify, stored in preferences file
     * mTypeClassifies under key mTypeClassifies.
     */
    public void setActiveTypeClassifies(
            ArrayList<ActiviveTypeClassify> mTypeClassifies) {
        if (mTypeClassifies != null) {
            LogUtils.i("tag", "=====================>>>>set mTypeClassifies");
            SharedPreferences libsp = getSharedPreferences("mTypeClassifies",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = libsp.edit();
            ByteArrayOutputStream toByte = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(toByte);
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (oos != null) {
                LogUtils.e("tag", "oos != null");
                try {
                    oos.writeObject(mTypeClassifies);
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            } else {
                LogUtils.e("tag", "oos == null");
            }
            String classify = new String(toByte.toByteArray(), SERIALIZED_CHARSET);
            editor.putString("mTypeClassifies", classify);
            editor.commit();
        }
    }

    /**
     * Reads what setNeedClassify writes, from file mDemandClassifies and key needClassifies. Both
     * methods must keep these names in step.
     */
    public ArrayList<NeedClassify> getNeedClassify() {
        ArrayList<NeedClassify> classifies = new ArrayList<NeedClassify>();
        SharedPreferences libsp = getSharedPreferences("mDemandClassifies",
                MODE_PRIVATE);
        String classifylistStr = libsp.getString("needClassifies", null);
        if (classifylistStr != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    classifylistStr.getBytes(SERIALIZED_CHARSET));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
            } catch (StreamCorruptedException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (ois != null) {
                try {
                    classifies = (ArrayList<NeedClassify>) ois
                            .readObject();
                } catch (OptionalDataException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (ClassNotFoundException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            }
        }
        return classifies;
    }

    /**
     * A null list leaves the stored value untouched. Otherwise the serialized list replaces the
     * previous value under needClassifies.
     */
    public void setNeedClassify(ArrayList<NeedClassify> needClassifies) {
        if (needClassifies != null) {
            LogUtils.i("tag", "=====================>>>>set mTypeClassifies");
            SharedPreferences libsp = getSharedPreferences("mDemandClassifies",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = libsp.edit();
            ByteArrayOutputStream toByte = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(toByte);
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (oos != null) {
                LogUtils.e("tag", "oos != null");
                try {
                    oos.writeObject(needClassifies);
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            } else {
                LogUtils.e("tag", "oos == null");
            }
            String classify = new String(toByte.toByteArray(), SERIALIZED_CHARSET);
            editor.putString("needClassifies", classify);
            editor.commit();
        }
    }

    /**
     * Reads file mAddresses, key mAddresses, and decodes it with the same charset scheme as the
     * other lists. When the key is absent or decoding throws a caught exception, an empty list is
     * returned.
     */
    public ArrayList<Address> getAddresses() {
        ArrayList<Address> addresses = new ArrayList<Address>();
        SharedPreferences libsp = getSharedPreferences("mAddresses",
                MODE_PRIVATE);
        String classifylistStr = libsp.getString("mAddresses", null);
        if (classifylistStr != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    classifylistStr.getBytes(SERIALIZED_CHARSET));
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
            } catch (StreamCorruptedException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (ois != null) {
                try {
                    addresses = (ArrayList<Address>) ois
                            .readObject();
                } catch (OptionalDataException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (ClassNotFoundException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            }
        }
        return addresses;
    }

    /**
     * Stored in preferences file goods under key goods, serialized the same way as the classify
     * lists, and only when the list is not null.
     */
    public void setGoods(ArrayList<Goods> goods) {
        if (goods != null) {
            LogUtils.i("tag", "=====================>>>>set GOODS");
            SharedPreferences libsp = getSharedPreferences("goods",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = libsp.edit();
            ByteArrayOutputStream toByte = new ByteArrayOutputStream();
            ObjectOutputStream oos = null;
            try {
                oos = new ObjectOutputStream(toByte);
            } catch (IOException e) {
                LogUtils.e("tag", "===>>>" + e.toString());
            }
            if (oos != null) {
                LogUtils.e("tag", "oos != null");
                try {
                    oos.writeObject(goods);
                } catch (IOException e) {
                    LogUtils.e("tag", "===>>>" + e.toString());
                }
            } else {
                LogUtils.e("tag", "oos == null");
            }
            String classify = new String(toByte.toByteArray(), SERIALIZED_CHARSET);
            editor.putString("goods", classify);
            editor.commit();
        }
    }
}
