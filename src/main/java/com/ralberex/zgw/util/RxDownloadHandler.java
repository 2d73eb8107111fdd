/*
 * Drives one RxDownload download, identified by mUrl and saved as mSaveName under mSavePath, and
 * reflects its progress in the UI. initDownloader must run before the setters that touch the
 * library, and before any download, pause, delete or status call, because mRxDownload is null
 * until then. initDownloadController must run before receiveDownloadStatus, since each event goes
 * to that controller. Once a file is in place, notifyAlbumUpdate asks the media scanner to index
 * .jpg files, and doZipExtractorWork hands the file to a ZipExtractorTask.
 */
package com.ralberex.zgw.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberex.zgw.bean.ZipExtractorTask;
import com.ralberex.zgw.rxdownload.module.DownloadController;

import io.reactivex.functions.Consumer;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadEvent;
import zlc.season.rxdownload2.entity.DownloadFlag;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

public class RxDownloadHandler {
	private String mUrl = "";
	private String mSavePath = "";

	private Context context;
	private static final String tag ="RxDownloadHandler";
	private DownloadController mDownloadController;
	private RxDownload mRxDownload;

	private String mSaveName;
	/**
	 * This is static, so every instance shares the path last built by notifyAlbumUpdate or
	 * doZipExtractorWork.
	 */
	static String filePath = "";

	public RxDownloadHandler() {}

	public RxDownloadHandler(Context _context) {
		context = _context;
	}

	/**
	 * update mProgressBar
	 * @param pb 进度条
	 * @param event DownloadEvent
	 */
	private void updateProgress(ProgressBar pb, DownloadEvent event) {
		//获取最新的下载状态
		DownloadStatus status = event.getDownloadStatus();
		//设置进度条
		pb.setIndeterminate(status.isChunked);
		//设置进度条总进度位
		pb.setMax((int) status.getTotalSize());
		//设置当前进度
		pb.setProgress((int) status.getDownloadSize());
	}

	public void initDownloader() {
		mRxDownload = RxDownload.getInstance(context);
	}

	/**
	 * The controller starts in the Normal state until the first status event arrives.
	 */
	public void initDownloadController(Activity context,TextView tvPropress,Button btnContinue ) {
		mDownloadController = new DownloadController(context,tvPropress,btnContinue);
		//保存初始暂停或下载状态,并显示相应UI
		mDownloadController.setState(new DownloadController.Normal());
	}

	/**
	 * This applies the save path held at call time, up to 3 threads, 3 retries and 5 downloads at
	 * once, all global to the RxDownload instance.
	 */
	public void settingDownloader() {
		mRxDownload.defaultSavePath(mSavePath)
			// 设置默认保存路径
			.maxThread(3)//设置全局最大线程数量
			.maxRetryCount(3)// 设置超时重试次数
			.maxDownloadNumber(5);
		Log.e("RxDownload ClientPath", mSavePath.toString());
	}

	public String getmSavePath() {
		return mSavePath;
	}

	public void setmSavePath(String mSavePath) {
		this.mSavePath = mSavePath;
	    // This needs initDownloader first; otherwise mRxDownload is null and this line throws.
	    mRxDownload.defaultSavePath(mSavePath);
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmSaveName() {
		return mSaveName;
	}

	public void setmSaveName(String mSaveName) {
		this.mSaveName = mSaveName;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
/*
 * download method
 * */
	public void serviceDownload() {
		//添加到下载队列
		Log.d("path~~~~~~~~:",mSavePath);
		Log.d("name~~~~~~~~",mSaveName);
		// The success toast fires when the task is queued in the download service, not when the
		// download finishes.
		mRxDownload.serviceDownload(mUrl,mSaveName)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(Object o) throws Exception {
						Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show();
						Log.d("path:", mSavePath);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Log.w(tag, throwable);
						Toast.makeText(context, "添加任务失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Resuming re-adds the same url and name, which the service treats as the existing task.
	 */
	public void continueDownload() {
		serviceDownload();
	}

	public void pauseDownload() {
		//暂停下载
		mRxDownload.pauseServiceDownload(mUrl).subscribe();
	}

	public void deleteDownload() {
		//删除下载
		mRxDownload.deleteServiceDownload(mUrl,true).subscribe();
	}

	/**
	 * Pause, delete and status are all keyed only by mUrl, so mUrl must match the url given to
	 * serviceDownload.
	 */
	public void receiveDownloadStatus(final ProgressBar progressBar){
		//接收下载状态
		mRxDownload.receiveDownloadStatus(mUrl).subscribe(new Consumer<DownloadEvent>() {
			@Override
			public void accept(DownloadEvent downloadEvent) throws Exception {
				// A failure event is still passed on to the controller and progress bar after
				// being logged.
				if(downloadEvent.getFlag() == DownloadFlag.FAILED){
					//下载失败
					Throwable throwable = downloadEvent.getError();
					Utils.log(throwable);
				}
				//更新UI
				mDownloadController.setEvent(downloadEvent);
				updateProgress(progressBar, downloadEvent);
			}
		});
	}

	public void notifyAlbumUpdate() {
		//先更新相册
		filePath = mSavePath + "/" + mSaveName;
		// The check is case-sensitive and matches ".jpg" anywhere in the name, so "A.JPG" is
		// skipped and "a.jpg.zip" matches. The toast below is shown either way.
		if(mSaveName.indexOf(".jpg") != -1){
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.parse("file://" + filePath);
			intent.setData(uri);
			context.sendBroadcast(intent);
		}
		Toast.makeText(context, "图片保存在：" + filePath, Toast.LENGTH_SHORT).show();
	}

	public void doZipExtractorWork(){
		//将文件解压缩
		filePath = mSavePath + "/" + mSaveName;
		// filePath is passed as both of the task's first two arguments.
		ZipExtractorTask task = new ZipExtractorTask(filePath, filePath, context, true);
		task.execute();
	}
}
