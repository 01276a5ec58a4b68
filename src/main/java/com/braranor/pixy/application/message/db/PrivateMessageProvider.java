package com.braranor.pixy.application.message.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.braranor.pixy.application.message.db.provider.SqlContentProvider;
import com.braranor.pixy.application.message.db.provider.VersionedDbHelper;
import com.braranor.pixy.biz.service.session.UserSession;

/**
 * 用于提供私聊消息的ContentProvider，每个用户使用单独的数据库
 */
public class PrivateMessageProvider extends SqlContentProvider {
    private final String dbNamePrefix = "msg";
    private final int dbVersion = 1;

    private SQLiteOpenHelper dbHelper;


    //缓存当前的uid，用以在uid切换的情况下重新获取db
    private long cachedUserId = -1;

    private void createTable(String tableName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT , uuid TEXT NOT NULL, type INTEGER, time INTEGER, fromuid INTEGER, fromname TEXT, avatar TEXT, content TEXT, giftid INTEGER, constraint un_uuid_time unique (uuid,time))";

        db.execSQL(sql);
    }

    @Override
    public SQLiteOpenHelper getDbHelper() {
    	try{
	        if(UserSession.getCurrentUser().getUserId() != cachedUserId || dbHelper == null) {
	            cachedUserId = UserSession.getCurrentUser().getUserId();
	            dbHelper = new VersionedDbHelper(getContext(), dbNamePrefix+"_"+cachedUserId, null, dbVersion) {
					@Override
					public void onCreate(SQLiteDatabase db) {
	                    db.execSQL(MessageContracts.ConversationColumns.SQL_CREATE_ENTRIES);
	                    db.execSQL(MessageContracts.FriendRequestColumns.SQL_CREATE_ENTRIES);
					}

					@Override
					public void dropAllTables() {
						
					}
	        	};
	        }
    	}catch(Exception e){
    		e.printStackTrace();
    	}

        return dbHelper;
    }

    /**
     * 处理"exesql"（执行更新语句）和"query_number"（查询单个数值），其余调用交给父类
     */
    @Override
    public Bundle call(@NonNull String method, @Nullable String sql, @Nullable Bundle extras) {
        if("exesql".equals(method)) {
        	Bundle result = new Bundle();
        	SQLiteOpenHelper helper= getDbHelper();
        	if(helper==null)
        	{
        		result.putInt("code", 0);
        		return result;
        	}
            SQLiteDatabase db = helper.getWritableDatabase();
            SQLiteStatement statement = null;
            String[] paramater = (String[]) extras.getSerializable("paramater");
            try {
                statement = db.compileStatement(sql);
                statement.bindAllArgsAsStrings(paramater);
                int ret = statement.executeUpdateDelete();
                result.putInt("code", 1);
                result.putInt("data", ret);
            } catch (SQLiteException e) {
                e.printStackTrace();
                result.putInt("code", 0);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }

            return result;
        } else if("query_number".equals(method)) {
        	Bundle result = new Bundle();
            //数据库不可用时返回code=0
            result.putInt("code", 0);
        	SQLiteOpenHelper helper= getDbHelper();
        	if(helper==null)
        	{
        		return result;
        	}
        	
            SQLiteDatabase db = helper.getWritableDatabase();
            SQLiteStatement statement = null;
            String[] paramater=null;
            
            try
            {
            	paramater=(String[])extras.getSerializable("paramater");
            }catch(Exception e)
            {
            	e.printStackTrace();
            }
            
            
            try {
                statement = db.compileStatement(sql);
                statement.bindAllArgsAsStrings(paramater);
                long ret = statement.simpleQueryForLong();
                
                result.putInt("code", 1);//code=0 异常，code=1 成功
                result.putLong("data", ret);
            } catch (SQLiteException e) {
                e.printStackTrace();
                result.putInt("code", 0);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }

            return result;
        } else {
            return super.call(method, sql, extras);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri res = super.insert(uri, initialValues);
        if(res != null) {
            return res;
        }

        //new create table
        UriArgs args = new UriArgs(uri);
        createTable(args.table);
        return super.insert(uri, initialValues);
    }

}
