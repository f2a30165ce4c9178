/*
 * Facade over the file_download_finish table. Each query and update method wraps its arguments in
 * a ReadTask or WriteTask from this package and passes it to the helper from
 * DownloadDbHelper.getInstance. It then either returns the helper's boolean or reads the task's
 * result field. PackageInstallReceiver calls an existence check before each single-row getter, so
 * those getters run only once a row is known to match.
 */
package com.raltetia.download;

import android.content.Context;

import com.ad.wall.db.DownloadDbHelper;

import common.db.ReadTask;
import common.db.WriteTask;

import java.util.ArrayList;

public class DownloadDao {
	private DownloadDbHelper dbHelper;
	
	public DownloadDao(Context mContext) {
		dbHelper=DownloadDbHelper.getInstance(mContext);
	}
	
	/**
	 * Returns true unless Md5ExistsQuery found a row. That query only ever sets result to false,
	 * so an md5 with no row leaves result null and this returns true.
	 */
	public boolean isNotDownloadedByMd5(String md5){
		ReadTask readTask=new Md5ExistsQuery(this, md5);
		
		dbHelper.execute(readTask);
		
		return readTask.result!=null?(Boolean) readTask.result:true;
	}
	
	/**
	 * Same rule as isNotDownloadedByMd5, but the match is on package name and version code
	 * together.
	 */
	public boolean isNotDownloadedByPackage(String packageName,int versionCode){
		ReadTask readTask=new PackageVersionExistsQuery(this, packageName, versionCode);
		
		dbHelper.execute(readTask);
		
		return readTask.result!=null?(Boolean) readTask.result:true;
	}
	
	public boolean updateState(String packageName,int versionCode,int state){
		WriteTask writeTask=new UpdateStateByPackageTask(this, state, packageName, versionCode);
		
		return dbHelper.execute(writeTask);
	}

	public boolean insertDownload(String url,String md5,String packageName,int versionCode,int apkId,int apkFrom,int state){
		WriteTask writeTask=new InsertDownloadTask(this, url, md5, packageName, versionCode, apkId, apkFrom, state);
		
		return dbHelper.execute(writeTask);
	}

	/**
	 * Null when no row has this md5; otherwise the first matching row as read by InfoByMd5Query.
	 */
	public RalteTiaDownloadInfo getInfoByMd5(String md5){
		ReadTask readTask=new InfoByMd5Query(this, md5);
		
		dbHelper.execute(readTask);
		
		return readTask.result!=null?(RalteTiaDownloadInfo) readTask.result:null;
	}
	
	/**
	 * UpdateByMd5Task picks rows by url, not by md5; md5 is only one of the values it writes.
	 */
	public boolean updateByMd5(String url,String md5,String packageName,int versionCode,int apkId,int apkFrom,int state){
		WriteTask writeTask=new UpdateByMd5Task(this, md5, packageName, versionCode, apkId, apkFrom, state, url);
		
		return dbHelper.execute(writeTask);
	}
	
	public boolean deleteByPackage(String packageName,int versionCode){
		WriteTask writeTask=new DeleteDownloadTask(this, packageName, versionCode);
		
		return dbHelper.execute(writeTask);
	}
	
	/**
	 * InfosByPackageQuery always stores an ArrayList, which is empty when no row has this package,
	 * whatever the version.
	 */
	public ArrayList getInfosByPackage(String packageName){
		ReadTask readTask=new InfosByPackageQuery(this, packageName);
		
		dbHelper.execute(readTask);
		
		return (ArrayList) readTask.result;
	}
	
	public boolean updateStateByMd5(String md5,int state){
		WriteTask writeTask=new UpdateStateByMd5Task(this, state, md5);
		
		return dbHelper.execute(writeTask);
	}
	
	/**
	 * The query stores 3 before reading any row. A url without a row therefore yields 3, and a url
	 * with rows yields the first row's file_state.
	 */
	public int getFileState(String url){
		ReadTask readTask=new FileStateQuery(this, url);
		
		dbHelper.execute(readTask);
		
		return (Integer) readTask.result;
	}
	
	/**
	 * Null when no row matches both package name and version code.
	 */
	public RalteTiaDownloadInfo getInfoByPackage(String packageName,int versionCode){
		ReadTask readTask=new InfoByPackageQuery(this, packageName, versionCode);
		
		dbHelper.execute(readTask);
		
		return readTask.result!=null?(RalteTiaDownloadInfo) readTask.result:null;
	}
}
