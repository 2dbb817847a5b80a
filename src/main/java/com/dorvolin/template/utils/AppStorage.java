/*
 * Persists login and session data. Token, channel user id, user id and the pending notify-order
 * list go through SharedPrefsHelper into the "min77_sp" store. State, open type and open id are
 * written directly to the "user" SharedPreferences file with commit(). A RoleParam is stored by
 * Java serialization in a file named roleParam inside the app-private "min77" directory. Notify
 * orders are kept as a single string of order ids joined by "&&", newest first.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvolin.template.bean.RoleParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AppStorage {

    public static String getToken(Context context){
        return SharedPrefsHelper.getString(context,"min77_sp","min77_token");
    }

    public static void setToken(Context context,String token){
        SharedPrefsHelper.putString(context,"min77_sp","min77_token",token);
    }

    public static String getChannelUserId(Context context){
        return SharedPrefsHelper.getString(context,"min77_sp","channel_user_id");
    }

    public static void setChannelUserId(Context context,String channelUserId){
        SharedPrefsHelper.putString(context,"min77_sp","channel_user_id",channelUserId);
    }


    public static String getUserId(Context context){
        return SharedPrefsHelper.getString(context,"min77_sp","min77_user_id");
    }

    public static void setUserId(Context context,String userId){
        SharedPrefsHelper.putString(context,"min77_sp","min77_user_id",userId);
    }


    /**
     * Overwrites the roleParam file with the serialized object, so RoleParam must be Serializable.
     * getDir creates the directory when it is absent, and I/O errors are only printed, so a failed
     * save is silent to the caller.
     */
    public static void saveRoleParam(Context context, RoleParam roleParam){
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try{
            File file = context.getDir("min77", context.MODE_PRIVATE);
            if(file!=null && file.exists()){
                fos = new FileOutputStream(new File(file.getAbsolutePath(),"roleParam"));//获取输出流
                oos = new ObjectOutputStream(fos);// 利用对象流写出对象
                oos.writeObject(roleParam);
                oos.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the object stream before the file stream it wraps.
            try {
                if(oos!=null)
                    oos.close();
                if(fos!=null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no roleParam file exists yet or when it cannot be read or deserialized,
     * because FileNotFoundException and the other I/O and class-lookup failures are caught and
     * printed.
     */
    public static RoleParam getRoleParam(Context context){
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        RoleParam roleParam = null;
        try{
            File file = context.getDir("min77", context.MODE_PRIVATE);
            if(file!=null && file.exists()){
                fis = new FileInputStream(new File(file.getAbsolutePath(),"roleParam"));//获取输入流
                ois = new ObjectInputStream(fis);// 利用对象流读取对象
                roleParam = (RoleParam) ois.readObject();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if(ois!=null)
                    ois.close();
                if(fis!=null)
                    fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return roleParam;
    }


    /**
     * commit() writes synchronously on the calling thread, and its boolean result is ignored.
     */
    public static void setState(Context context, String state) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("state", state);
        editor.commit();
    }

    /**
     * Defaults to "-1" when no state has ever been saved.
     */
    public static String getState(Context context) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("state", "-1");
    }

    public static void setOpenType(Context context, String openType) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("opentype", openType);
        editor.commit();
    }

    /**
     * Open type and open id both default to the empty string.
     */
    public static String getOpenType(Context context) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("opentype", "");
    }

    public static void setOpenId(Context context, String openId) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("openid", openId);
        editor.commit();
    }

    public static String getOpenId(Context context) {
        context.getApplicationContext();
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return sp.getString("openid", "");
    }

    /**
     * Prepends orderId so the newest order comes first. For example, stored "b&&a" plus "c"
     * becomes "c&&b&&a", and an empty store simply becomes "c". If the stored string already
     * contains orderId, it is written back unchanged.
     */
    public static void addNotifyOrder(Context context,String orderId){
        String notify_orders = SharedPrefsHelper.getString(context,"min77_sp","notify_orders");
        StringBuffer stringBuffer = new StringBuffer();
        if(TextUtils.isEmpty(notify_orders)){
            stringBuffer.append(orderId);
        }else{
            if(!notify_orders.contains(orderId)){
                stringBuffer.append(orderId);
                stringBuffer.append("&&");
                stringBuffer.append(notify_orders);
            }else{
                // 已存在时保留原有订单
                stringBuffer.append(notify_orders);
            }
        }
        SharedPrefsHelper.putString(context,"min77_sp","notify_orders",stringBuffer.toString());
    }


    /**
     * Rebuilds the list from every non-empty id not equal to orderId, each followed by "&&". For
     * example, with stored "c&&a", removing "c" builds "a&&", and that buffer is what the final
     * write stores. getNotifyOrders still yields only "a" because String.split drops trailing
     * empty strings. Nothing is written when the store is empty.
     */
    public static void removeNotifyOrder(Context context,String orderId){
        String notify_orders = SharedPrefsHelper.getString(context,"min77_sp","notify_orders");
        StringBuffer stringBuffer = new StringBuffer();
        if(TextUtils.isEmpty(notify_orders)){
            return;
        }else{
            String[] orders = notify_orders.split("&&");
            for (String order:orders){
                if(!TextUtils.isEmpty(order) && !order.equals(orderId)){
                    stringBuffer.append(order);
                    stringBuffer.append("&&");
                }
            }
            if(!TextUtils.isEmpty(stringBuffer.toString())){
                if(stringBuffer.toString().length()>=3){
                    String s = stringBuffer.toString().substring(0,stringBuffer.toString().length()-2);
                    SharedPrefsHelper.putString(context,"min77_sp","notify_orders",s);
                }
            }else{
                SharedPrefsHelper.putString(context,"min77_sp","notify_orders","");
            }

        }
        SharedPrefsHelper.putString(context,"min77_sp","notify_orders",stringBuffer.toString());
    }

    /**
     * Returns null rather than an empty array when no orders are stored, so callers must check for
     * null.
     */
    public static String[] getNotifyOrders(Context context){
        String notify_orders = SharedPrefsHelper.getString(context,"min77_sp","notify_orders");
        if(!TextUtils.isEmpty(notify_orders)){
            String[] orders = notify_orders.split("&&");
            return orders;
        }
        return null;
    }
}
