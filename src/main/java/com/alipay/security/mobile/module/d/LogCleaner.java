/*
 * Deletes old logs from one directory after giving the newest log that is not today's to the
 * reporter. File names are sorted and one file is chosen. The string b.a returns for that file is
 * wrapped in a small JSON object for the reporter, and then the older files are removed. Because
 * deleteOldLogs is synchronized, two runs never interleave.
 */
package com.alipay.security.mobile.module.d;

import com.alipay.security.mobile.module.http.v2.a;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志清理
 * 
 */
public final class LogCleaner {
	private File logDir = null;
	private a reporter = null;

	/**
	 * 
	 * @param logDir
	 *            , 日志目录
	 * @param reporter
	 *            , 日志上报器
	 */
	public LogCleaner(String logDir, a reporter) {
		this.logDir = new File(logDir);
		this.reporter = reporter;
	}

	/**
	 * 构造错误消息报文
	 */
	private static String buildErrorJson(String error) {
		// Any failure while filling the object yields an empty string.
		JSONObject errorJson = new JSONObject();
		try {
			errorJson.put("type", "id");
			errorJson.put("error", error);
		} catch (Exception e) {
			return "";
		}

		return errorJson.toString();
	}
	
	/**
	 * 清理旧的日志文件
	 * 
	 * @throws JSONException
	 */
	final synchronized void deleteOldLogs() throws JSONException {

		// Leaves when the directory is missing or empty, so the size()-1 lookup below cannot fail.
		if (this.logDir == null || !this.logDir.exists()
				|| !this.logDir.isDirectory() || this.logDir.list().length == 0) {
			return;
		}

		// 取得日志文件列表
		List<String> directoryFilesList = new ArrayList<String>();
		String[] filesArray = this.logDir.list();
		for (String i : filesArray) {
			directoryFilesList.add(i);
		}
		// 从小到大排序
		Collections.sort(directoryFilesList);

		// 取得日志列表最后一个文件
		String lastFileName = directoryFilesList
				.get(directoryFilesList.size() - 1);

		// 最后一个文件是否为当天日志文件
		int logListCount = directoryFilesList.size();
		Date currentDate = Calendar.getInstance().getTime();
		String currentDateStr = new SimpleDateFormat("yyyyMMdd")
				.format(currentDate) + ".log";
		// Today's log is never chosen or deleted. Example: with three files, the newest named for
		// today, the chosen file is the second one and the count is 2.
		if (lastFileName.equals(currentDateStr)) {
			if (directoryFilesList.size() < 2) {// 至少要有两个文件，否则，无法上传
				return;
			}
			lastFileName = directoryFilesList.get(directoryFilesList.size() - 2);
			logListCount -= 1;// 递减最后一个文件后的总数
		}

		String errorJson = "";
		String lastFileTxt = com.alipay.security.mobile.module.a.b.a(this.logDir.getAbsolutePath(),
				lastFileName);
		errorJson = buildErrorJson(lastFileTxt);

		boolean isUploadErrLog = this.reporter.a(errorJson);// 是否上报错误文件内容，是则删除
		// A false result keeps the chosen file as well. In the example, only the first file is
		// then deleted.
		if (!isUploadErrLog) {
			logListCount -= 1;// 递减上传失败上报日志文件
		}

		for (int i = 0; i < logListCount; ++i) {// 删除日志文件
			File toBeDeletedFile = new File(this.logDir,
					directoryFilesList.get(i));
			toBeDeletedFile.delete();
		}

	}

	/**
	 * 开始清理
	 */
	public final void startCleanup() {
		// Returns at once; the work runs on a new thread built around c.
		new Thread(new c(this)).start();
	}

}
